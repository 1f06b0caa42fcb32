/*
 * Exposes one token-protected POST endpoint under db. It passes the raw JSON body to the injected
 * EJB_TI_BaseDatos for a bulk create and wraps the string it returns in an OK response.
 */
package REST.TI;

import EJB.TI.EJB_TI_BaseDatos;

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

@Path("db")
public class REST_BaseDatos 
{
    
    @Context
    private UriInfo context;
    
    @EJB    
    EJB_TI_BaseDatos ejb_db;
   
   
    // ============================================================================
    // 
    // /db/importardatos
    // 
        
    @POST
    @Path("/importardatos")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation    
    public Response m_importarDatos ( String arg_jSon_body )
    {
        // The body is forwarded without being parsed, so m_crear_Masivamente does all validation,
        // and its reply string, error text included, is sent unchanged.
        String resp = ejb_db.m_crear_Masivamente( arg_jSon_body );
        
        return c_restUtils_HN.m_Response_Ok( resp ).build();
    }

    
}
