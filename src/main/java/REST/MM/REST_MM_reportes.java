/*
 * Exposes one authenticated JSON POST endpoint, mm/reportes/master. It forwards the raw body to
 * EJB_MM_reportes.m_reportes_MASTER_EJB and returns the resulting string through m_Response_Ok.
 */
package REST.MM;

import EJB.MM.EJB_MM_reportes;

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

import restutils.c_restUtils_HN;

@Path("mm/reportes") public class REST_MM_reportes{
    @Context
    private UriInfo miContext;

    @EJB
    EJB_MM_reportes reg_mm_reportes_ejb;

    @POST
    @Path("/master")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_Reportes_Master_CO(String arg_jSon_body){
        // The returned string is not checked for an error prefix, unlike the lista endpoints
        // elsewhere under mm, so every result is wrapped by m_Response_Ok.
        String resp = reg_mm_reportes_ejb.m_reportes_MASTER_EJB(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok( resp ).build();
    }
}
