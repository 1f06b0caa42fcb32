/*
 * Serves tax groups under mm/grupoimptos. The root POST sends the JSON body to
 * m_grupoImptos_MASTER_EJB, and /replacetodos sends it to m_grabar_replace_Todos. Both replies are
 * returned through m_Response_Ok without inspection.
 */
package REST.MM.Productos;

import EJB.MM.c_MM_grupoImptos_ejb;

import REST.TI.TokenAuth.c_Auth_25_miSecuredAnotation;

import jakarta.ejb.EJB;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import java.util.Map;

import restutils.c_restUtils_HN;

@Path("mm/grupoimptos")
public class c_MM_gpoImpuestos_Rest {

    @Context
    private UriInfo context;

    @EJB c_MM_grupoImptos_ejb ejb_imptos;

    @POST
    @Path("")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    @c_Auth_25_miSecuredAnotation
    public Response m_grupoImptos_MASTER_REST(String arg_jSon_body) {
        Map <String, Object> resp_map = ejb_imptos.m_grupoImptos_MASTER_EJB(arg_jSon_body); 
        return c_restUtils_HN.m_Response_Ok(resp_map).build();
    }

    @POST
    @Path("/replacetodos")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    @c_Auth_25_miSecuredAnotation
    public Response m_GrabarTodos(String arg_jSon_body) {
        // The whole body goes to the EJB in one call, and its String reply is sent as success
        // whatever it contains.
        String resp = ejb_imptos.m_grabar_replace_Todos(arg_jSon_body); 
        return c_restUtils_HN.m_Response_Ok(resp).build();
    }
}
