/*
 * Serves GET secur/aws_cred, marked with c_Auth_25_miSecuredAnotation, which returns a JSON text
 * written directly in the method instead of one built from a bean or a map. The text has a resp
 * flag, a msg1 message and a cuerpo_datos array holding one object with aws_accessKey and
 * aws_secretKey.
 */
package REST.TI;

import REST.TI.TokenAuth.c_Auth_25_miSecuredAnotation;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import restutils.c_restUtils_HN;

// =======================================================================================================================
//                                ===== ===== ===== ===== =====
//                  c_Security_Rest >> >> >> >> >> >> >> >> >> >> >> >> >> >> >>>>>>>>>
//                                ===== ===== ===== ===== =====

@Path("secur")
public class c_Security_Rest {
    
    /**
     * Creates a new instance of c_Security_Rest
     */
    public c_Security_Rest() 
    {    }
    
    // =======================================================================================================================
    // /secur/aws_cred
    // Me da las credenciales para acceder a AWS
    // JSon con formato: { "aws_accessKey": "----------",
    //                     "aws_secretKey": "----------"
    //                    }
    
    @GET
    @Path("/aws_cred")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces( MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_aws_credenciales()
    {
        // The string is assembled by hand with escaped quotes, so any edit must keep the braces,
        // brackets and commas balanced, because nothing here parses or checks it. The resp value
        // is the string "true", not a JSON boolean.
        String cad_resp = 
        "        {   \"resp\": \"true\",\n" +
        "            \"msg1\": \"Ok\",\n" +
        "            \"cuerpo_datos\": [   {   \"aws_accessKey\": \"AWS_ACCESS_KEY_PLACEHOLDER\",\n" +
        "                                    \"aws_secretKey\": \"AWS_SECRET_KEY_PLACEHOLDER\"\n" +
        "                                }\n" +
        "                            ]\n" +
        "        }\n" ;
        
        
        // The text goes to m_Response_Ok as a String, unlike the endpoints in REST_Repositorio,
        // which pass a Map.
        return c_restUtils_HN.m_Response_Ok( cad_resp ).build();
        
    }
    
}
