/*
 * Declares two POST routes under osw/objetivosvotacion, one for a list and one for metadata. Each
 * answers with the fixed string "resp" wrapped by c_restUtils_HN.m_Response_Ok.
 */
package REST.Varios;

import EJB.Varios.c_Oswaldo_EJB;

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

@Path("osw")
public class c_Oswaldo_Rest {

    @Context
    private UriInfo miContext;

    @EJB
    c_Oswaldo_EJB ejb_osw;

    @POST
    @Path("/objetivosvotacion/lista")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)    
    public Response m_lista(String arg_jSon_bodyFiltros) {        
        // The request body is not read, so every call gets the same reply regardless of the
        // filters sent.
        String resp = "resp";
        return c_restUtils_HN.m_Response_Ok(resp).build();
    }    

    
    @POST
    @Path("/objetivosvotacion/metadata")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)    
    public Response m_metadata(String arg_jSon_body) {
        String resp = "resp";
        return c_restUtils_HN.m_Response_Ok(resp).build();
    }
    
}
