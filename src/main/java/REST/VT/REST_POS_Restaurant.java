/*
 * Routes two POST endpoints, vtas/pos/restau/remision and vtas/pos/restau/operaciones, to
 * EJB_RemisionRestaurant. The raw JSON body is passed through unchanged, and the EJB's map is
 * returned through c_restUtils_HN.m_Response_Ok.
 */
package REST.VT;

import EJB.VT.EJB_RemisionRestaurant;

import REST.TI.TokenAuth.c_Auth_25_miSecuredAnotation;

import jakarta.ejb.EJB;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import java.util.Map;

import restutils.c_restUtils_HN;

@Path ("vtas/pos/restau")
public class REST_POS_Restaurant {

    @Context
    private UriInfo miContext;

    
    @EJB
    EJB_RemisionRestaurant c_RemisionRestau_ejb;
    
    @POST
    @Path ("/remision")
    @Consumes ("application/json")
    @Produces ("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_remision_MASTER_REST (String arg_jSon_body) {
        Map<String, Object> resp_map = c_RemisionRestau_ejb.m_remision_MASTER_EJB(arg_jSon_body);
       return c_restUtils_HN.m_Response_Ok(resp_map).build(); }
    
    @POST
    @Path ("/operaciones")
    @Consumes ("application/json")
    @Produces ("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_opercionesVarias_REST (String arg_jSon_body) {
        // This follows the same body-in, map-out pattern as the remision endpoint, but calls a
        // different entry point of the same injected bean. The two paths therefore reach separate
        // master methods.
        Map<String, Object> resp_map = c_RemisionRestau_ejb.m_MASTER_OperacionesRestaurant(arg_jSon_body);
       return c_restUtils_HN.m_Response_Ok(resp_map).build(); }    
}
