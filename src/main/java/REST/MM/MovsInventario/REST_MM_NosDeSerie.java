/*
 * Exposes serial-number operations under mm/no_serie. Each POST forwards the raw JSON body to
 * EJB_NosDeSerie and wraps the reply with c_restUtils_HN. The Map results from the master call and
 * the bulk save are always sent as success. The list's String result is routed by its "err"
 * prefix.
 */
package REST.MM.MovsInventario;

import EJB.MM.EJB_NosDeSerie;

import REST.TI.TokenAuth.c_Auth_25_miSecuredAnotation;

import jakarta.ejb.EJB;
import jakarta.enterprise.context.RequestScoped;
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

@Path("mm")
@RequestScoped
public class REST_MM_NosDeSerie {

    @Context
    private UriInfo context;
    @EJB EJB_NosDeSerie ejb_NosDeSerie;
    
    String v_msg = "";

    @POST
    @Path("/no_serie")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    @c_Auth_25_miSecuredAnotation
    public Response m_MASTER_REST(String arg_jSon_body) {
        Map <String, Object> resp_map = ejb_NosDeSerie.m_MASTER_EJB(arg_jSon_body); 
        return c_restUtils_HN.m_Response_Ok(resp_map).build();
    }

    @POST
    @Path("/no_serie/lista")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    @c_Auth_25_miSecuredAnotation
    public Response m_lista2(String arg_jSon_body) {
        // Because the text is lowercased first, "ERR", "Err" and "err" all select
        // m_Response_Error, and an empty reply passes as success.
        String resp = ejb_NosDeSerie.m_Lista(arg_jSon_body); 
        // The EJB reports failures as a text starting with "err"
        if (resp.toLowerCase().startsWith("err")) {
            return c_restUtils_HN.m_Response_Error(resp).build();
        } else {
            return c_restUtils_HN.m_Response_Ok(resp).build();
        }
    }

    @POST
    @Path("/no_serie/masivo")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    @c_Auth_25_miSecuredAnotation
    public Response m_grabarMasivo(String arg_jSon_body) {
        // The whole bulk payload goes to the EJB in one call; this layer neither splits it nor
        // checks the returned Map.
        Map <String, Object> resp_map = ejb_NosDeSerie.m_Grabar_Masivo(arg_jSon_body); 
        return c_restUtils_HN.m_Response_Ok(resp_map).build();
    }
}
