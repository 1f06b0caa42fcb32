/*
 * Exposes two authenticated POST endpoints under vtas/crm/oport. Each one hands the raw JSON
 * request body straight to EJB_VT_crm_Oportunidades and wraps whatever the EJB returns in the
 * shared c_restUtils_HN success response. No parsing or validation happens here; the EJB decides
 * what the body means.
 */
package REST.VT.CRM;

import EJB.VT.CRM.EJB_VT_crm_Oportunidades;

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

@Path("vtas")
public class REST_crm_Oportunidades {

    @Context
    private UriInfo miContext;

    @EJB
    EJB_VT_crm_Oportunidades ejb_oport;

    @POST
    @Path("/crm/oport")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_Master_Oportunidades(String arg_jSon_body) {
        // The master call returns a map, which m_Response_Ok wraps as the response entity without
        // inspecting it.
        Map<String, Object> resp_map = ejb_oport.m_Oportunidad_MASTER_EJB(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp_map).build();
    }    

    @POST
    @Path("/crm/oport/lista")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_Lista_Oportunidades(String arg_jSon_body) {
        // The list call already yields a string, which is passed through unchanged as the response
        // body.
        String resp = ejb_oport.m_Lista(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp).build();
    }       
}
