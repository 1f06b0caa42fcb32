/*
 * Exposes the client operations of EJB_Ctes_BORRAR under vtas/cte as a master route, a list route
 * and a metadata route. Each passes the raw JSON body to one EJB method and wraps the result with
 * c_restUtils_HN.m_Response_Ok.
 */
package REST.VT;

import EJB.VT.EJB_Ctes_BORRAR;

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

@Path ( "vtas/cte")           
public class c_Clientes_Rest {

    @Context
    private UriInfo miContext;

    @EJB EJB_Ctes_BORRAR ejb_ctes;
   
    
    // An empty @Path maps this method to the class path itself, so a POST to vtas/cte with a JSON
    // body reaches it. Requests to vtas/cte/lista and vtas/cte/metadata go to the methods below.
    @POST @Path ("") 
    @Consumes ("application/json") 
    @Produces ("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_ciente_MASTER_REST ( String arg_jSon_body ) {
        Map<String, Object> resp_map = ejb_ctes.m_cliente_MASTER_EJB(arg_jSon_body);
       return c_restUtils_HN.m_Response_Ok(resp_map).build(); }        
    
    
    @POST @Path ("/lista") 
    @Consumes ("application/json") 
    @Produces ("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_lista ( String arg_jSon_bodyFiltros ) {
        String resp = ejb_ctes.m_Clientes_Lista( arg_jSon_bodyFiltros );
       return c_restUtils_HN.m_Response_Ok(resp).build(); }           
    
    @POST @Path ("/metadata") 
    @Consumes ("application/json") 
    @Produces ("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_clientes_metadata ( String arg_jSon_body ) {
        String resp = ejb_ctes.m_metadata( arg_jSon_body );
        return c_restUtils_HN.m_Response_Ok(resp).build(); }               
    
    
}
