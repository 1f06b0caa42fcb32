/*
 * Serves two POST endpoints under ti/repo, both marked with c_Auth_25_miSecuredAnotation, that
 * pass the raw JSON request body straight to the injected EJB_Repositorio. Each wraps the map the
 * bean returns with c_restUtils_HN.m_Response_Ok.
 */
package REST.TI;

import EJB.TI.EJB_Repositorio;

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

@Path("ti")
public class REST_Repositorio 
{
    
    @Context
    private UriInfo miContext;
    
    /**
     * The container injects the bean, and both endpoint methods rely on it being set.
     */
    @EJB
    EJB_Repositorio c_repo_ejb;

    public REST_Repositorio()
    {                
    }

    
    @POST
    @Path("/repo")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)    
    @c_Auth_25_miSecuredAnotation
    public Response m_Repositorio_MASTER_REST ( String arg_jSon_body    )
    {
        // The body goes through as an unparsed String, so the bean reads and validates the JSON
        // fields; its map is returned whole.
        Map<String, Object>  resp_map = c_repo_ejb.m_repositorio_MASTER_EJB( arg_jSon_body );
        
        return c_restUtils_HN.m_Response_Ok( resp_map ).build();
    }
    
    @POST
    @Path("/repo/blobbase64")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)    
    @c_Auth_25_miSecuredAnotation
    public Response m_Repositorio_getCampoBLOB_enBase64 ( String arg_jSon_body    )
    {
        // This follows the /repo flow, but the bean returns a BLOB field as Base64 text inside the
        // map.
        Map<String, Object>  resp_map = c_repo_ejb.m_Repositorio_getCampoBLOB_enCadBase64( arg_jSon_body );
        return c_restUtils_HN.m_Response_Ok( resp_map ).build();
    }
    

}
