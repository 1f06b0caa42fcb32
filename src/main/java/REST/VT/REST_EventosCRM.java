/*
 * Exposes the operations of EJB_Eventos as JSON POST endpoints under vtas/evt. Each method hands
 * the raw request body, as a String, to one EJB method and wraps what comes back with
 * c_restUtils_HN.m_Response_Ok, whose builder build() turns into the Response. The resource keeps
 * no request state of its own, so parsing, validation and persistence all happen in the EJB. Some
 * EJB methods return a Map and others a plain String, and both go through the same wrapper.
 */
package REST.VT;

import EJB.VT.EJB_Eventos;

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

@Path ("vtas")
           
public class REST_EventosCRM {

    @Context
    private UriInfo miContext;

    @EJB 
    EJB_Eventos miEJB_Eventos;
 
    @POST
    @Path ("/evt")
    @Consumes ("application/json")
    @Produces ("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_MASTER_REST (String arg_jSon_body) {
        // The String parameter has no annotation, so JAX-RS fills it with the whole request body.
        // Only requests whose Content-Type matches application/json are routed here.
        Map<String, Object> resp_map = miEJB_Eventos.m_evento_MASTER_EJB(arg_jSon_body);
       return c_restUtils_HN.m_Response_Ok(resp_map).build(); }
    
    
    //creación de Evento
    @POST @Path ("/evt/crear") 
    @Consumes ("application/json") 
    @Produces ("application/json")
    public Response m_Evento_Crear ( String arg_jSon_body ) {
        // The body is trimmed before the EJB sees it, so "  {...}\n" arrives as "{...}". Every
        // other endpoint in this class passes the body through untouched.
        Map<String, Object> resp_map = miEJB_Eventos.m_Crear(arg_jSon_body.trim());
       return c_restUtils_HN.m_Response_Ok(resp_map).build(); }        
    
    @POST @Path ("/evt/lista") 
    @Consumes ("application/json") 
    @Produces ("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_eventos_lista ( String arg_jSon_body ) {
        String resp = miEJB_Eventos.m_Lista(arg_jSon_body);
       return c_restUtils_HN.m_Response_Ok(resp).build(); }   
            
    
    @POST @Path ("/evt/metadata") 
    @Consumes ("application/json") 
    @Produces ("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_eventos_metadata ( String arg_jSon_body ) {
        String resp = miEJB_Eventos.m_metadata( arg_jSon_body );
       return c_restUtils_HN.m_Response_Ok(resp).build(); }             
    
    
    @POST @Path ("/evt/mult") 
    @Consumes ("application/json") 
    @Produces ("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_eventos_multiplesOperaciones ( String arg_jSon_body ) {
        Map<String, Object> resp_map = miEJB_Eventos.m_multiplesOperaciones(arg_jSon_body);
       return c_restUtils_HN.m_Response_Ok(resp_map).build(); }             
    
}
