/*
 * Login and password-recovery endpoints under usuarios, none behind c_Auth_25_miSecuredAnotation.
 * Both credential endpoints follow the same steps: reject an empty Authorization header or body,
 * split the header on whitespace, Base64-decode the second token, then split it once at the first
 * colon into user and password. Both values then go, with the raw body, to EJB_LoginUser. Login
 * sends a c_resp_Login_BN reply as its own JSON and any other reply through the four-field form.
 * Recovery reads only "usuario" from the body.
 */
package REST.TI;

import EJB.TI_Login.EJB_LoginUser;
import EJB.TI_Login.c_resp_Login_BN;

import com.valvotor.util.JSon.c_JSon_GET;

import jakarta.ejb.EJB;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import java.util.Base64;

import restutils.c_resp_BN;
import restutils.c_restUtils_HN;

@Path("usuarios")
public class REST_Login {
    
    @Context
    private UriInfo context;
    
    @EJB    
    EJB_LoginUser ejb_user;

    // ============================================================================
    // 
    // /usuarios/login
    // 
    // Recibo en el Header el User y Password y en BODY el JSon con los datos del
    //    Tenant
    // Respondo en el Body un Cadena JSon con el Token para autenticar a los otros 
    //    WebServices Rest
    
    // NOTA: este ENDPOINT NO lleva la anotacion de seguridad
    // tipo:
    //     @c_Auth_25_miSecuredAnotation
    // para que se pueda autenticar por User y Password.
    
    // NOTA#2: no lleva Consumes, ya que toma el User y el 
    // Password del Header
    
    @POST
    @Path("login")
    @Produces( MediaType.APPLICATION_JSON)

    public Response m_Login ( 
                                @HeaderParam("authorization") String arg_authString
                                ,String arg_body_jsonRecibido )
    {
        c_resp_BN c_resp;
        
        // The header is checked before the body, so a request missing both reports the header
        // error.
        if ( arg_authString == null || arg_authString.length() == 0 )
        {
            return  c_restUtils_HN.m_Response_Error( "Error, no se recibio User/Pass en Header" )
                                .build();
        }

        if ( arg_body_jsonRecibido == null || arg_body_jsonRecibido.length() == 0 )
        {
            return  c_restUtils_HN.m_Response_Error( "Error, no se recibio Body" )
                                .build();        
        }
        
        
        // "authorization": "Basic <base64 de user:pass>"
        String[] vector = arg_authString.split( "\\s+" );
        // The header is expected to hold a scheme word and then the encoded pair, as in "Basic
        // <token>", which splits into ["Basic", "<token>"]. Only the second element is used, and
        // the scheme word itself is never compared.
        String cad_userYpass = vector[1];
        
        byte[] bytes = Base64.getDecoder().decode ( cad_userYpass );
        // new String(bytes) uses the platform default charset, so how non-ASCII user or password
        // characters come out depends on the server's settings.
        String cad_decoded = new String ( bytes );

        // A limit of 2 splits only at the first colon, so the password may contain colons:
        // "ana:a:b" gives user "ana" and password "a:b".
        vector = cad_decoded.split( ":", 2 );
        
        // A decoded value with no colon gives a one-element array and is rejected here, while
        // "ana:" still passes with an empty password.
        if ( vector.length <= 1 )
            return  c_restUtils_HN.m_Response_Error( "Error: No se recibio User y Password (user:pass)" ).build();
        
        String cad_user = vector[0];
        String cad_pass = vector [1];

        try
        {
            c_resp = ejb_user.m_Login( cad_user, cad_pass, arg_body_jsonRecibido );

            // A c_resp_Login_BN reply is sent in its own form from m_json() instead of the generic
            // resp, message and document fields used for every other reply.
            if ( c_resp instanceof c_resp_Login_BN )
            {
                return  c_restUtils_HN.m_Response_Ok( ((c_resp_Login_BN) c_resp).m_json() ).build();
            }
            
            return  c_restUtils_HN.m_Response_Ok (
                                                        c_resp.isResp() 
                                                       ,c_resp.getMsg_1()
                                                       ,c_resp.getMsg_2()
                                                       ,c_resp.getDocto_json() 
                                                 ).build();
        }
        catch ( Exception e )
        {   return c_restUtils_HN.m_Response_Error( e.getMessage() + 
                                                    " [" + 
                                                    e.getClass().getSimpleName() 
                                                    + "]" ).build();
        }
    
    }


    // ============================================================================
    // 
    // /usuarios/recuperar_password
    //   
    
    @POST
    @Path("recuperar_password")
    @Produces( MediaType.APPLICATION_JSON)

    public Response m_RecuperarPassword ( String arg_body_jsonRecibido )
    {
        String cad_usuario = "";
                
        try
        {
            cad_usuario = c_JSon_GET.m_getString("usuario", arg_body_jsonRecibido);            
        }
        catch ( Exception e )
        {
            // sin "usuario" en el body se sigue con la cadena vacia
        }
        
        // What an empty user name leads to is decided by m_RecuperarPassword, and this endpoint
        // answers through the four-field OK helper whatever the EJB reports.
        c_resp_BN c_resp = ejb_user.m_RecuperarPassword( cad_usuario );

        return  c_restUtils_HN.m_Response_Ok (
                                                    c_resp.isResp() 
                                                   ,c_resp.getMsg_1()
                                                   ,c_resp.getMsg_2()
                                                   ,c_resp.getDocto_json() 
                                             ).build();
    }
    
    
    // ============================================================================
    // 
    // /usuarios/token_descargas_xml
    // Se llama igual que el login pero devuelve un Token para la App de
    // descargas de XMLs.
    //   
    
    @POST
    @Path("token_descargas_xml")
    @Produces( MediaType.APPLICATION_JSON)

    public Response m_getToken_para_appDescargasXMLs (
                                @HeaderParam("authorization") String arg_authString
                                ,String arg_body_jsonRecibido )
    {
        c_resp_BN c_resp;
        
        if ( arg_authString == null || arg_authString.length() == 0 )
        {
            return  c_restUtils_HN.m_Response_Error( "Error, no se recibio User/Pass en Header" )
                                .build();
        }

        if ( arg_body_jsonRecibido == null || arg_body_jsonRecibido.length() == 0 )
        {
            return  c_restUtils_HN.m_Response_Error( "Error, no se recibio Body" )
                                .build();        
        }
        
        
        // "authorization": "Basic <base64 de user:pass>"
        String[] vector = arg_authString.split( "\\s+" );
        String cad_userYpass = vector[1];
        
        byte[] bytes = Base64.getDecoder().decode ( cad_userYpass );
        String cad_decoded = new String ( bytes );

        vector = cad_decoded.split( ":", 2 );
        
        if ( vector.length <= 1 )
            return  c_restUtils_HN.m_Response_Error( "Error: No se recibio User y Password (user:pass)" ).build();
        
        String cad_user = vector[0];
        String cad_pass = vector [1];

        
        // Header and body handling match m_Login, but this EJB call has no try/catch, and the
        // reply always goes through the four-field form with no c_resp_Login_BN case.
        c_resp = ejb_user.m_getToken_para_AppDescargas_XMLs( cad_user
                                                              ,cad_pass
                                                              ,arg_body_jsonRecibido );

        return  c_restUtils_HN.m_Response_Ok (
                                                    c_resp.isResp() 
                                                   ,c_resp.getMsg_1()
                                                   ,c_resp.getMsg_2()
                                                   ,c_resp.getDocto_json() 
                                             ).build();

    }

}
