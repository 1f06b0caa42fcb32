/*
 * Exposes one token-checked POST endpoint, co/cat/catalogo, that hands the raw JSON body to the
 * accounting-catalog bean and returns its string result as a JSON OK response.
 */
package REST.CO;

import EJB.CO.Catalogos.EJB_CO_15_catalogosContab;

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

@Path("/co/cat")
public class REST_CO_15_catalogosContab {

    @Context
    private UriInfo context;

    @EJB
    EJB_CO_15_catalogosContab  ejb_cat_contab;
    
    public REST_CO_15_catalogosContab() { }


    /**
     * NOTE : POST Request
     * Catalogos contables.
     * @param arg_jSon_body
     * @return Response
     */
    @POST
    @Path("/catalogo")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_lista_matricesConversion_contab( String arg_jSon_body) {
        // The body is forwarded unparsed; this method does no validation of its own.
        String resp = ejb_cat_contab.m_MASTER_Catalogos_Contables(arg_jSon_body);
        // Whatever string comes back, error text included, is sent through the OK builder.
        return c_restUtils_HN.m_Response_Ok(resp).build();
    }

}
