/*
 * Serves secondary units of measure under mm/umsecund, forwarding each raw JSON body to
 * EJB_UM_Secundarias and wrapping the result with c_restUtils_HN. All three endpoints answer
 * through m_Response_Ok, and none inspects the EJB reply.
 */
package REST.MM.Productos;

import EJB.MM.EJB_UM_Secundarias;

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

/**
 * With no scope annotation, JAX-RS by default creates a new instance of this resource for each
 * request.
 */
@Path("mm/umsecund")
public class Rest_MM_UM_Secundarias {

    @Context
    private UriInfo miContext;
    @EJB EJB_UM_Secundarias ejb_um_secund;

    @POST
    @Path("")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    @c_Auth_25_miSecuredAnotation
    public Response m_Proveedor_MASTER_REST(String arg_jSon_body) {
        Map <String, Object> resp_map = ejb_um_secund.m_UM_Secundarias_MASTER_EJB(arg_jSon_body); 
        return c_restUtils_HN.m_Response_Ok(resp_map).build();
    }
    @POST
    @Path("/lista")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    @c_Auth_25_miSecuredAnotation
    public Response m_lista(String arg_jSon_bodyFiltros) {
        // The reply text is passed to m_Response_Ok as is, with no "err" prefix check like the one
        // the other list endpoints use.
        String resp = ejb_um_secund.m_Lista(arg_jSon_bodyFiltros); 
        return c_restUtils_HN.m_Response_Ok(resp).build();
    }   
    
    @POST
    @Path("/metadata")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    @c_Auth_25_miSecuredAnotation
    public Response m_metadata(String arg_jSon_body) {
        // The metadata text is likewise returned as success whatever it contains.
        String resp = ejb_um_secund.m_metadata(arg_jSon_body); 
        return c_restUtils_HN.m_Response_Ok(resp).build();
    } 
    
}
