/*
 * Exposes a single authenticated JSON POST endpoint, gral/doctossigs. It forwards the raw body to
 * EJB_general.m_dosctosSiguientes and returns the string it gets back as the response entity.
 */
package REST.GEN;

import EJB.GRAL.EJB_general;

import REST.TI.TokenAuth.c_Auth_25_miSecuredAnotation;

import jakarta.ejb.EJB;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

@Path("gral")
public class c_General_Rest {
    @EJB
    EJB_general ejb_gral ;

    @POST @Path("/doctossigs") 
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_executeUpdate(String arg_jSon_body){
        // The result string is sent unchanged as a JSON entity, with no check on its content.
        String resp = ejb_gral.m_dosctosSiguientes(arg_jSon_body);
        return Response.ok(resp, MediaType.APPLICATION_JSON).build();
    }
}
