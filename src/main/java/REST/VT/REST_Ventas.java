/*
 * Groups the sales endpoints under vtas for the /cotiz, /pedido, /remision and /reportes paths,
 * each forwarding the raw request body to one of the injected EJBs. The master routes /cotiz,
 * /pedido and /remision return the EJB's Map, while list, metadata and report routes return a
 * String built by the EJB. Results go through c_restUtils_HN.m_Response_Ok and build(). Only
 * /remision/lisql inspects the result and may answer with m_Response_Error instead. No field holds
 * request data, so calls can arrive in any order.
 */
package REST.VT;

import EJB.VT.EJB_Cotizacion;
import EJB.VT.EJB_Ctes_BORRAR;
import EJB.VT.EJB_Pedido;
import EJB.VT.EJB_Remision;
import EJB.VT.EJB_VT_Reportes;
import EJB.VT.c_Vtas_ejb;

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

@Path ( "vtas" )
        
public class REST_Ventas {

    @Context
    private UriInfo miContext;

    // The container injects each EJB reference. The /cotiz routes use c_cotizacion_ejb, /pedido
    // uses c_pedido_ejb, /remision uses c_Remision_ejb and /reportes uses ejb_vt_reportes.
    @EJB
    c_Vtas_ejb c_Vtas_ejb;

    @EJB
    EJB_Cotizacion c_cotizacion_ejb;

    @EJB
    EJB_Pedido c_pedido_ejb;
    
    @EJB
    EJB_Remision c_Remision_ejb;
    
    @EJB
    EJB_VT_Reportes ejb_vt_reportes;
    
    @EJB
    EJB_Ctes_BORRAR c_Ctes_ejb;
    
    
    
    // -- cotiz ------------------
    //Usando Anotación para implementar Filtro de Auth Generico
    @POST @Path ("/cotiz") 
    @Consumes ("application/json") 
    @Produces ("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_Cotiz_Crear ( String arg_jSon_body) {
        // The method name says create, but the body is passed unchanged to
        // m_cotizacion_MASTER_EJB. This layer makes no choice, so which operation runs is decided
        // inside the EJB.
        Map<String, Object> resp_map = c_cotizacion_ejb.m_cotizacion_MASTER_EJB(arg_jSon_body);
       return c_restUtils_HN.m_Response_Ok(resp_map).build(); }
    
    @POST @Path ("/cotiz/lista") 
    @Consumes ("application/json") 
    @Produces ("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_Cotiz_lista ( String arg_jSon_body) {
        String resp = c_cotizacion_ejb.m_lista(arg_jSon_body);
       return c_restUtils_HN.m_Response_Ok(resp).build(); }        
    
    @POST @Path ("/cotiz/metadata") 
    @Consumes ("application/json") 
    @Produces ("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_cotizacion_meetadata ( String arg_jSon_body) {
        String resp = c_cotizacion_ejb.m_metadata_sql_Inyectado( arg_jSon_body );
       return c_restUtils_HN.m_Response_Ok(resp).build(); }        
        
    
    //-- pedidos ----------------------------
    @POST @Path ("/pedido") 
    @Consumes ("application/json") 
    @Produces ("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_Pedido_MAster ( String arg_jSon_body) {
        Map<String, Object> resp_map = c_pedido_ejb.m_Pedido_MASTER_EJB(arg_jSon_body);
       return c_restUtils_HN.m_Response_Ok(resp_map).build(); }
    
    @POST @Path ("/pedido/lista") 
    @Consumes ("application/json") 
    @Produces ("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_pedido_lista ( String arg_jSon_body) {
        String resp = c_pedido_ejb.m_Lista(arg_jSon_body);
       return c_restUtils_HN.m_Response_Ok(resp).build(); }            
    
    @POST @Path ("/pedido/entreparcabrir") 
    @Consumes ("application/json") 
    @Produces ("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_pedido_entreParc_abrir ( String arg_jSon_body) {
        // This is its own route on the /pedido bean: the body goes straight to
        // m_EntregasParciales_Abrir, and its map is returned with no check at this layer.
        Map<String, Object> resp_map = c_pedido_ejb.m_EntregasParciales_Abrir( arg_jSon_body );
       return c_restUtils_HN.m_Response_Ok(resp_map).build(); }     
    
    
    //-- remisión --------------------------------

    @POST @Path ("/remision") 
    @Consumes ("application/json") 
    @Produces ("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_remision_MASTER_REST ( String arg_jSon_body) {
        Map<String, Object> resp_map = c_Remision_ejb.m_remision_MASTER_EJB(arg_jSon_body);
       return c_restUtils_HN.m_Response_Ok(resp_map).build(); }
    
    @POST @Path ("/remision/caja_sincronizar") 
    @Consumes ("application/json") 
    @Produces ("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_remision_CajaSincronizar ( String arg_jSon_body) {
        // Like /remision/modifcampos below, this route calls one specific method on the same bean
        // as the /remision master and returns that call's map unchanged.
        Map<String, Object> resp_map = c_Remision_ejb.m_remision_CajaSincronizar(arg_jSon_body);
       return c_restUtils_HN.m_Response_Ok(resp_map).build(); }    
    
    //Modificar especificamente algunos campos
    @POST @Path ("/remision/modifcampos") 
    @Consumes ("application/json") 
    @Produces ("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_remision_Modificar_CamposEspecificos ( String arg_jSon_body) {
        Map<String, Object> resp_map = c_Remision_ejb.m_modificar_Campos_Especificos(arg_jSon_body);
       return c_restUtils_HN.m_Response_Ok(resp_map).build(); }  
    
    @POST @Path ("/remision/lista") 
    @Consumes ("application/json") 
    @Produces ("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_remision_lista_array ( String arg_jSon_body) {
        String resp = c_Remision_ejb.m_lista(arg_jSon_body);
       return c_restUtils_HN.m_Response_Ok(resp).build(); }         
    
    
    @POST @Path ("/remision/lisql") 
    @Consumes ("application/json") 
    @Produces ("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_remision_listaReporteSQLinyectado ( String arg_jSon_body) {
        String resp = c_Remision_ejb.m_SQL_Inyectado(arg_jSon_body);
        // Unlike the other endpoints, this one inspects the result. Any string whose first three
        // letters are "err" in any case, such as "Error: x" or "ERR-1", is sent through
        // m_Response_Error, and anything else goes out as a normal OK. A null result makes
        // toLowerCase throw before either response is built.
        if (resp.toLowerCase().startsWith("err") ) { return c_restUtils_HN.m_Response_Error(resp).build(); }                               
        return c_restUtils_HN.m_Response_Ok(resp).build(); }    
    
    //-- Reportes --------------------------
    @POST @Path ("/reportes") 
    @Consumes ("application/json") 
    @Produces ("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_Reportes_Master_Ventas (String arg_jSon_body) {
        // Every report shares this one route, so whatever selects the report has to travel in the
        // body. The String from m_MASTER_Reportes is relayed unchanged.
        String resp = ejb_vt_reportes.m_MASTER_Reportes(arg_jSon_body);
       return c_restUtils_HN.m_Response_Ok(resp).build(); }    
    
    
}
