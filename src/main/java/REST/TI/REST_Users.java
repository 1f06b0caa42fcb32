/*
 * Token-protected user-management endpoints under usuarios, sharing that path prefix with
 * REST_Login. Both forward the raw JSON body to EJB_LoginUser and wrap its result in an OK
 * response.
 */
package REST.TI;

import EJB.TI_Login.EJB_LoginUser;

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

@Path("usuarios")
public class REST_Users {
    

    
    @Context
    private UriInfo context;

    
    @EJB    
    EJB_LoginUser ejb_user;

    
    
    // ============================================================================
    // 
    // /usuarios
    // Funciones: CONSULTA y AGREGAR / MODIFICAR, BORRAR
    
    @POST
    @Path("")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
        
    public Response m_User_MASTER_REST ( String arg_jSon_body    )
    {
        // Query, add/modify and delete all arrive on this one path, so the operation depends on
        // what m_User_MASTER_EJB reads from the body. The returned map is sent unchanged.
        Map<String, Object>  resp_map = ejb_user.m_User_MASTER_EJB( arg_jSon_body );
        
        return c_restUtils_HN.m_Response_Ok( resp_map ).build();
    }
    
    
    
    // ============================================================================
    // 
    // /usuarios/lista
    //

    @POST
    @Path("/lista")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_lista2( String arg_jSon_body )
    {
        // Unlike /config/lista, the string is never checked for an error prefix, so every reply
        // goes out through the OK helper.
        String resp = ejb_user.m_Usuarios_ListaLista( arg_jSon_body );

        return c_restUtils_HN.m_Response_Ok( resp ).build();
    }
    
    
}
