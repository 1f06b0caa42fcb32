/*
 * Exposes the invoice operations of EJB_Factura as JSON endpoints under vtas/factura and
 * vtas/facturacartaportefleteras. Every method is a one-line delegate: the request body, or for
 * the summary the folio from the URL, goes to one EJB method. The result is then wrapped by
 * c_restUtils_HN.m_Response_Ok and built into the Response. Calls that act on an invoice return a
 * Map, while list, metadata and summary calls return a String produced by the EJB. The class holds
 * only container-injected references, so requests share no state here.
 */
package REST.VT;

import EJB.VT.EJB_Factura;

import REST.TI.TokenAuth.c_Auth_25_miSecuredAnotation;

import jakarta.ejb.EJB;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import java.util.Map;

import restutils.c_restUtils_HN;

@Path ( "vtas" )
        
public class REST_VT_FacturaSellosYCFDI { 

    @Context
    private UriInfo miContext;

    @EJB
    EJB_Factura c_factura_ejb;
    
    @POST 
    @Path ("/factura") 
    @Consumes ("application/json") 
    @Produces ("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_Factura_MASTER_REST ( String arg_jSon_body) {
        // The master route hands the whole JSON body to the EJB and leaves it to the EJB to act
        // on. The routes below each call a single, narrower EJB operation.
        Map<String, Object> resp_map = c_factura_ejb.m_factura_MASTER_EJB(arg_jSon_body);
       return c_restUtils_HN.m_Response_Ok(resp_map).build(); }

    //Facturación por CartaPorteFleteras 
    @POST 
    @Path ("/facturacartaportefleteras") 
    @Consumes ("application/json") 
    @Produces ("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_Factura_mas_CartaPorte_FleterasT ( String arg_jSon_body) {
        Map<String, Object> resp_map = c_factura_ejb.m_factura_CFDIingresoMasCartaPorte_Fleteras(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp_map).build(); 
    }        
    
    
    @POST 
    @Path ("/factura/timbrar") 
    @Consumes ("application/json") 
    @Produces ("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_factura_CFDI_Timbrar ( String arg_jSon_body) {
        Map<String, Object> resp_map = c_factura_ejb.m_CFDI_soloTimbrar(arg_jSon_body);
       return c_restUtils_HN.m_Response_Ok(resp_map).build(); }    
    
    @POST 
    @Path ("/factura/estatuscancelar") 
    @Consumes ("application/json") 
    @Produces ("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_factura_estatus_cancelar ( String arg_jSon_body) {
        Map<String, Object> resp_map = c_factura_ejb.m_FActura_EstatusCancelar(arg_jSon_body);
       return c_restUtils_HN.m_Response_Ok(resp_map).build(); }    
    
    @GET 
    @Path ("/factura/resumen/{folio}") 
    @Consumes ("application/json") 
    @Produces ("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_Factura_Resumen ( @PathParam(value="folio") String arg_foliosFAct) {
        // GET carries no body, so the folio comes from the last path segment. For example, GET
        // vtas/factura/resumen/A12 calls m_Factura_Resumen("A12").
        String  resp = c_factura_ejb.m_Factura_Resumen(arg_foliosFAct );
       return c_restUtils_HN.m_Response_Ok(resp).build(); }        
    
    
 
    
    // -----------------------------------------------
    // --------------------- LISTAS
    // ------------------------------------------------
    @POST @Path ("/factura/lista") 
    @Consumes ("application/json") 
    @Produces ("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_factura_lista ( String arg_jSon_body) {
        String resp = c_factura_ejb.m_lista(arg_jSon_body);
       return c_restUtils_HN.m_Response_Ok(resp).build(); }        

    @POST @Path ("/factura/listaql") 
    @Consumes ("application/json") 
    @Produces ("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_factura_listaQL ( String arg_jSon_body) {
        // The body goes to m_metadata_sql_Inyectado rather than m_lista, and the ready-made String
        // it returns is wrapped unchanged.
        String resp = c_factura_ejb.m_metadata_sql_Inyectado( arg_jSon_body );
       return c_restUtils_HN.m_Response_Ok(resp).build(); }            
   

    //Deprecated.
    //Por el momento, la metadata es la misma lista.
    //Todas las búsquedas de campos es /factura/listaql
    @POST @Path ("/factura/metadata") 
    @Consumes ("application/json") 
    @Produces ("application/json")
    @c_Auth_25_miSecuredAnotation
    @Deprecated
    public Response m_metadata ( String arg_jSon_body) {
        // @Deprecated only warns Java callers at compile time. JAX-RS still serves
        // vtas/factura/metadata, and for the same body it returns exactly what
        // vtas/factura/listaql returns.
        String resp = c_factura_ejb.m_metadata_sql_Inyectado( arg_jSon_body );
       return c_restUtils_HN.m_Response_Ok(resp).build(); }             
    

    
    @POST @Path ("/factura/aws_subir_xml") 
    @Consumes ("application/json") 
    @Produces ("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_factura_AWS_subir_XML (String arg_jSon_body) {
        // The XML upload to S3 happens inside the EJB. This layer only forwards the body and
        // returns the EJB's map.
        Map<String, Object> resp_map = c_factura_ejb.m_AWS_S3_subir_XML(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp_map).build(); 
    }
    
}
