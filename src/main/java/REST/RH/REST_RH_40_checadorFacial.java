/*
 * Forwards facial time-clock submissions at rh/checador/enviar to EJB_RH_40_ChecadorFacial. Unlike
 * the other resources, it lets the EJB choose the HTTP status: the returned map carries it under
 * "http". That key is removed before the rest of the map is serialized to JSON and sent as the
 * body.
 */
package REST.RH;

import EJB.RH.EJB_RH_40_ChecadorFacial;

import REST.TI.TokenAuth.c_Auth_25_miSecuredAnotation;

import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.ejb.EJB;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.Map;

@Path("rh/checador")
public class REST_RH_40_checadorFacial
{
    @EJB
    EJB_RH_40_ChecadorFacial ejb_checador;
    
    /**
     * One ObjectMapper is shared by all requests; Jackson's ObjectMapper can be used for
     * serialization from many threads once configured, so no instance is built per request.
     */
    private static final ObjectMapper JSON = new ObjectMapper();
    
    
    
    @POST
    @Path("/enviar")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_enviar(String arg_jSon_body) 
    {
        Map<String, Object>  map = ejb_checador.m_enviar(arg_jSon_body);
        // remove both reads the status and keeps it out of the JSON body, so {http=200, ok=true}
        // yields status 200 with body {"ok":true}.
        Object http = map.remove("http");
        int code = 500;
        // Only an Integer is accepted: a missing key, the String "200" or a Long value all leave
        // the default of 500.
        if (http instanceof Integer) { code = (Integer) http; }
 
        try
        {
            // Serialization happens here rather than through the JAX-RS provider, so any failure
            // is caught below instead of escaping the method.
            return Response.status(code).type(MediaType.APPLICATION_JSON).entity(JSON.writeValueAsString(map)).build();            
        }
        catch (Exception e)
        {
             // 500 por default si algo falla serializando la respuesta
            return Response.status(500).build();  
        }        
     }    

}
