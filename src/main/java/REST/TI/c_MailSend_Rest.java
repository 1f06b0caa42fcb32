/*
 * Serves POST ti/mailjava, marked with c_Auth_25_miSecuredAnotation. It hands the raw JSON body to
 * EJB_MailJava.m_EnviarCorreo_MASTER, which does the reading and sending. The returned c_resp_BN
 * is then unpacked into its result flag, two messages and JSON document, and c_restUtils_HN builds
 * the response from them.
 */
package REST.TI;

import EJB.TI.EJB_MailJava;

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

import restutils.c_resp_BN;
import restutils.c_restUtils_HN;

@Path("ti")
public class c_MailSend_Rest {
    
    @Context
    private UriInfo context;
    
    @EJB    
    EJB_MailJava ejb_mailJava;

    public  String v_msg = "";
    

    public c_MailSend_Rest() 
    {
    }

    // ===========================================================================
    // /ti/mailjava - Envia un correo con los datos del JSon recibido
    //

    @POST
    @Path("mailjava")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces( MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response  m_enviarCorreo_java( String arg_jSon_body )
    {
        c_resp_BN c_resp;
        
        // The JSON is neither parsed nor checked here, so field rules and failures belong to the
        // bean and show up in the c_resp_BN it returns.
        c_resp = ejb_mailJava.m_EnviarCorreo_MASTER( arg_jSon_body );
        
        // The same m_Response_Ok builder is called whatever isResp() returns; the flag is passed
        // as the first argument beside both messages and the document, so callers read the outcome
        // from the response body.
        return c_restUtils_HN.m_Response_Ok (
                                                    c_resp.isResp() 
                                                   ,c_resp.getMsg_1()
                                                   ,c_resp.getMsg_2()
                                                   ,c_resp.getDocto_json() 
                                             ).build();
    } 

    
}
