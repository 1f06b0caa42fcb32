/*
 * Exposes one token-checked POST endpoint, co/reportes, that forwards the raw JSON body to the
 * reports and financial-statements bean and returns its string as a JSON OK response.
 */
package REST.CO;

import EJB.CO.EJB_CO_ReportesYEdosFin;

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

@Path("co")
public class REST_CO_Reportes {

    @Context
    private UriInfo    miContext;

    @EJB
    EJB_CO_ReportesYEdosFin  ejb_reportes;

    public REST_CO_Reportes() { }

    /**
     * NOTE : POST Request
     * Cualquier metodo que quieras checar los tokens agregales una URL al metodo.
     * @param arg_jSon_body
     * @return Response
     */
    @POST
    @Path("/reportes")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_Reportes_Master_CO( String arg_jSon_body) {
        // The body reaches the bean unparsed and unvalidated by this method.
        String resp = ejb_reportes.m_reportes_MASTER_EJB(arg_jSon_body);
        // No error-prefix check is made here, so any returned text is sent as OK.
        return c_restUtils_HN.m_Response_Ok(resp).build();
    }

}
