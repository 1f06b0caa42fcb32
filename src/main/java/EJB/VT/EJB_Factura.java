/*
 * Handles invoice requests that arrive as JSON bodies: saving, opening, cancelling and stamping
 * CFDI invoices, checking cancellation status, listing invoices, and uploading an invoice XML over
 * HTTP. Each method reads fields with c_JSon_GET, usually turns the "docto" child into a
 * BN_SD_20_Factura_CAB, and delegates to SER_sd_Factura, DAO_SD_20_Factura or SER_LG_30_traslados.
 * It then reads that object's public result fields (v_msg1, v_msg2, bn_cab_fact, v_folioPoliza and
 * so on) straight after the call to build the reply with c_buid_Respuesta_Json. Issuer and seal
 * data and the posting setting come from the cached tenant configuration on each call.
 */
package EJB.VT;

import DBUtils.c_JSon_to_Cad_Where;
import DBUtils.c_verif_SQL_Inyeccion;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;

import meldeLia.c_Tenant_Cache_Consultar;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Map;

import lanreLix.vt.BN_SD_20_Factura_CAB;
import lanreLix.vt.reg_SD_SAT_Timbrar_EmisorYsellos_BN;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_parDB;
import renlaRio.vt.DAO_SD_20_Factura;

import cyroTo.lg.SER_LG_30_traslados;
import cyroTo.vtas.SER_sd_Factura;

import restutils.c_buid_Respuesta_Json;

/**
 * Stateless bean: the container may hand any pooled instance to a call, so the fields below live
 * as long as the instance, not one request.
 */
@Stateless
public class EJB_Factura  {

    /**
     * Tenant connection provider, handed to the service, the DAO and the transfer service so they
     * work against the current tenant's database.
     */
    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    /**
     * Cached tenant configuration; m_getConfig() supplies bn_emisorYSellos and the document
     * setting for the CxC or income posting.
     */
    @Inject   
    c_Tenant_Cache_Consultar          miC_consultarCache;
    /**
     * Built in init; its public fields hold the outcome of its last call and are read right after
     * each call.
     */
    SER_sd_Factura ser_factura;
    /**
     * Used to open one invoice and to run listing queries; results come back in v_BN, v_arrData,
     * v_titsCampos and v_msg1/v_msg2.
     */
    DAO_SD_20_Factura dao_facts; 
    
    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();
    /**
     * Not built in init: created on the first carta porte request and then reused by later calls
     * on the same instance.
     */
    SER_LG_30_traslados ser_traslados;	
    
	@PostConstruct
	public void init() {
            
             // Done here rather than in a constructor because injected fields such as
             // miTenantProvider are only set once construction is over and before @PostConstruct
             // runs.
             ser_factura = new SER_sd_Factura(miTenantProvider);           
             dao_facts = new DAO_SD_20_Factura(miTenantProvider);            
	}
         
        /**
         * Dispatches on "oper": 1 or 2 save, 4 opens, 16 cancels the CFDI, anything else returns
         * an error map. For example {"oper":4,"docto":{"factura":120,"serie":"A"}} goes to
         * m_factura_Abrir("120","A").
         */
        public  Map<String,Object> m_factura_MASTER_EJB(String arg_jSon_body){
            
            // These values are read for every oper, even those that do not use them.
            int    operReq=c_JSon_GET.m_getInt("oper", arg_jSon_body);
            
            String cad_json_docto=c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
            
            // The folio is read as an int; case 4 turns it back into text with ""+, so 120 becomes
            // "120".
            int folioFAct=c_JSon_GET.m_getNestedValue_Int(arg_jSon_body, new String[] {"docto", "factura"});
            String cad_serie=(String)c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[] {"docto", "serie"});
            
           switch(operReq){

               case 1: case 2:
               // A failed conversion gives null, which m_factura_GRABAR rejects with the
               // converter's message.
               BN_SD_20_Factura_CAB bn_fact= (BN_SD_20_Factura_CAB)c_JSon_to_X.m_Json_to_BN(cad_json_docto,BN_SD_20_Factura_CAB.class);
               return m_factura_GRABAR(operReq,bn_fact);
               
               case 4:
               return m_factura_Abrir(""+folioFAct, cad_serie);   
               
               case 16:  //cancelar CFDI  
                // Reason and substitute UUID come from the top level of the body, not from
                // "docto".
                String cad_motivoCancel=(String)c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[] {"motivo_cancelacion"});                  
                String cad_uuidSustituyente=(String)c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[] {"uuid_sustituyente"});                  
                
               // A null bean or folio 0 is rejected in m_factura_Cancelar_CFDI before the service
               // is called.
               BN_SD_20_Factura_CAB bn_factCancelar= (BN_SD_20_Factura_CAB)c_JSon_to_X.m_Json_to_BN(cad_json_docto,BN_SD_20_Factura_CAB.class);
               return m_factura_Cancelar_CFDI(bn_factCancelar, cad_motivoCancel,cad_uuidSustituyente);
               
               default: 
               // The unknown code is echoed, so oper 3 produces "Err-Ejb: Oper no reconocida 3".
               return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "", "");
           }
        }       
        
    /**
     * Saves a header bean; the oper code (1 or 2) is passed through unchanged to the service,
     * which decides what it means.
     */
    private  Map<String,Object> m_factura_GRABAR(int a_operReq,BN_SD_20_Factura_CAB a_BN_factura ){
        
        if ( a_BN_factura==null){
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb:" + c_JSon_to_X.v_msg.get(),"","","");  
        }
        
        
        // Configured document setting that the service uses for the financial posting of CxC or
        // income.
        String cad_docto_afectaCxC_RemoFact = miC_consultarCache.m_getConfig().getK_VT_DoctoVtas_Para_PolizaFinanciera_CxC_o_Ingreso();
        // On success the reply carries the service messages and its bn_cab_fact; the key joins
        // folio and serie, so 120 and "A" give "120A".
        if ( ser_factura.m_GRABAR_Factura_MACRO(a_operReq,a_BN_factura,miC_consultarCache.m_getConfig().bn_emisorYSellos,cad_docto_afectaCxC_RemoFact)){
           return m_conPoliza(miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_BN_factura.getFactura() + a_BN_factura.getSerie(), "", 
                                                                 ser_factura.v_msg1, ser_factura.v_msg2, ser_factura.v_msg3, ser_factura.v_msgTec, ser_factura.bn_cab_fact));
        }
        else{
            // The failure reply also passes through m_conPoliza, so both outcomes carry a "poliza"
            // key.
            return m_conPoliza(miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_factura.v_msg1, ser_factura.v_msg2, "", "")); 
        }
        
    }

    /** La respuesta de grabar la factura, con el numero de la poliza que grabo (vacio si no grabo). */
    private Map<String,Object> m_conPoliza(Map<String,Object> a_resp) {
        // Overwrites any existing "poliza" entry with the value the service set during the save
        // just made.
        a_resp.put("poliza", ser_factura.v_folioPoliza);
        return a_resp;
    }      
    
    /**
     * Saves an income CFDI tied to a transfer document for carta porte; only oper 1 is accepted,
     * and "folio_docto_traslado" must name the transfer to open first.
     */
    public  Map<String,Object> m_factura_CFDIingresoMasCartaPorte_Fleteras(String arg_jSon_body){
            
            int   operReq=c_JSon_GET.m_getInt("oper", arg_jSon_body);
            
            String cad_json_docto=c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
            
            int folioFAct=c_JSon_GET.m_getNestedValue_Int(arg_jSon_body, new String[] {"docto", "factura"});
            String cad_serie=(String)c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[] {"docto", "serie"});
            String cad_folioYSerie_doctoTraslado= c_JSon_GET.m_getString("folio_docto_traslado", arg_jSon_body);       
            
           switch(operReq){

               case 1: 
                   
               BN_SD_20_Factura_CAB bn_fact= (BN_SD_20_Factura_CAB)c_JSon_to_X.m_Json_to_BN(cad_json_docto,BN_SD_20_Factura_CAB.class);
                
                if ( bn_fact==null){
                    return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb:" + c_JSon_to_X.v_msg.get(),"","","");  
                }else                if ( cad_folioYSerie_doctoTraslado.isEmpty()){
                    return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: No se recibio el Folio de DoctoTraslado ","","","");  
                }                
                   
                // Splits the combined text into folio (index 0) and serie (index 1) for m_abrir.
                String[] vec_folioSerie = c_parDB.m_separaFolioDeSerie(cad_folioYSerie_doctoTraslado);                
                
               if (ser_traslados==null)
               {ser_traslados=new SER_LG_30_traslados(miTenantProvider);};
               
               
               // The transfer must open first; its header v_BN_CAB_Traslado is then passed to the
               // save overload below. On failure the transfer service's messages are returned.
               if (ser_traslados.m_abrir(vec_folioSerie[0], vec_folioSerie[1]) == false)  {                     
                    return  miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_traslados.v_msg1,ser_traslados.v_msg2,"",""); 
               }
               
		reg_SD_SAT_Timbrar_EmisorYsellos_BN bnEmisorYSellos = miC_consultarCache.m_getConfig().bn_emisorYSellos;
                String cad_docto_afectaCxC_RemoFact = miC_consultarCache.m_getConfig().getK_VT_DoctoVtas_Para_PolizaFinanciera_CxC_o_Ingreso();                
                   
                // Same save as m_factura_GRABAR but with the transfer header as an extra argument.
                if ( ser_factura.m_GRABAR_Factura_MACRO(operReq,bn_fact,bnEmisorYSellos,cad_docto_afectaCxC_RemoFact,
                                                        ser_traslados.v_BN_CAB_Traslado)){
                    return m_conPoliza(miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(bn_fact.getFactura() + bn_fact.getSerie(), "", 
                                                                        ser_factura.v_msg1, ser_factura.v_msg2, ser_factura.v_msg3, ser_factura.v_msgTec, ser_factura.bn_cab_fact));
                }
                else{
                    return m_conPoliza(miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_factura.v_msg1, ser_factura.v_msg2, "", "")); 
                }
               
               default: 
               // Here oper 2 also ends in this error, unlike in m_factura_MASTER_EJB.
               return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida pra CFDI + Carta Porte" + operReq, "", "", "");
           }
        }       
         
  
    /**
     * Abre la factura indicada por folio y serie y la regresa como mapa
     * dentro de la respuesta.
     */
	private Map<String, Object> m_factura_Abrir( String a_folio,String a_serie){
		
                if (a_folio.equals("")) miC_build_Resp_Json.m_resp_JSON_ERROR("errEjb: Debe indicar el Folio de Factura", "");
                
                // Folio and serie are checked together as one string before reaching the DAO; on
                // rejection the checker's message is returned.
                if (c_verif_SQL_Inyeccion.m_verifSQL((a_folio+a_serie),false)==false)
                    return miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: " + c_verif_SQL_Inyeccion.v_msg.get(), "", "", "");
                
                // On success the DAO leaves the loaded invoice in v_BN, which is converted to a
                // map for the reply.
                boolean res = dao_facts.m_Abrir(a_folio,a_serie,true);  
                
                if (res){   
                    Map<String,Object> map_fact = c_Map.m_BN_to_Map_2(dao_facts.v_BN);
                    return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_folio + a_serie, "", "", "", "", "",map_fact); 
                } else{
                    // The folio and serie are appended to the DAO message so the reply names the
                    // invoice that failed.
                    return  miC_build_Resp_Json.m_resp_MAP_ERR_simple( dao_facts.v_msg1 + a_folio + a_serie, dao_facts.v_msg2, "","");
                }              
		                
	}			
    
        private Map<String, Object>m_factura_Cancelar_CFDI(BN_SD_20_Factura_CAB a_bnFactCancelar,String a_motivoCancel, String a_uuidSustituyente){
		
                // Folio 0 counts as "no folio", the same as a missing bean.
                if (a_bnFactCancelar == null || a_bnFactCancelar.getFactura()==0) return miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: Debe indicar el Folio de Factura", "", "", "");
                
                // Cancellation uses the issuer and seal data from the tenant configuration with
                // the given reason and substitute UUID.
                boolean res = ser_factura.m_Cancelar_CFDI(miC_consultarCache.m_getConfig().bn_emisorYSellos,a_bnFactCancelar,a_motivoCancel,a_uuidSustituyente);  
                
                if (res){   
                    // The success reply carries messages only; the data argument is null.
                    return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_bnFactCancelar.getFactura() + a_bnFactCancelar.getSerie(), "", 
                                                                         ser_factura.v_msg1, ser_factura.v_msg2, "", "", null); 
                } else{
                    return  miC_build_Resp_Json.m_resp_MAP_ERR_simple( ser_factura.v_msg1, ser_factura.v_msg2, "","");
                }              
		                
	}	        
     
    /**
     * Stamps the invoice in "docto" without saving it first; null goes as the third argument to
     * m_Timbrar_CFDI.
     */
    public Map<String, Object> m_CFDI_soloTimbrar(String arg_jSon_body) {
       
        BN_SD_20_Factura_CAB bn_fact;          
        
        String cad_json_docto=c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");           
            
        bn_fact= (BN_SD_20_Factura_CAB)c_JSon_to_X.m_Json_to_BN(cad_json_docto,BN_SD_20_Factura_CAB.class);
        if ( bn_fact==null) 
          return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb:" + c_JSon_to_X.v_msg.get(),"","","");  


        if (ser_factura.m_Timbrar_CFDI(bn_fact, miC_consultarCache.m_getConfig().bn_emisorYSellos,null) ) {
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple(ser_factura.v_msg1,ser_factura.v_msg1, ser_factura.v_msg2, ser_factura.v_msg3);
        }
        else{
            // Unlike the other error replies, this one also passes v_msg3 and the technical
            // message v_msgTec.
            return  miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_factura.v_msg1, ser_factura.v_msg2, ser_factura.v_msg3,ser_factura.v_msgTec);        
        }
                
    }

        /**
         * Asks the service for the cancellation status of the invoice in "docto"; no configuration
         * data is passed.
         */
        public Map<String, Object> m_FActura_EstatusCancelar(String arg_jSon_body) {
       
        BN_SD_20_Factura_CAB bn_fact;          
        
        String cad_json_docto=c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");           
            
        
        bn_fact= (BN_SD_20_Factura_CAB)c_JSon_to_X.m_Json_to_BN(cad_json_docto,BN_SD_20_Factura_CAB.class);
        if ( bn_fact==null) 
          return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb:" + c_JSon_to_X.v_msg.get(),"","","");  


        if (ser_factura.m_Estatus_Cancelar(bn_fact) ) {
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple(ser_factura.v_msg1,ser_factura.v_msg1, ser_factura.v_msg2,ser_factura.v_msg3);
        }
        else{
            return  miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_factura.v_msg1, ser_factura.v_msg2,"","");        
        }
                
    }
	      
	
	public String m_Factura_Resumen(String arg_folioFAct) {
		
		return miC_build_Resp_Json.m_resp_JSON_ERROR("errEjb: TEMP HN", "HN");
	}
        
        /**
         * Builds a SELECT on the invoice tables from the body's fields, filter, grouping and
         * order, runs it through the DAO and returns a listing JSON string. Report format "14" and
         * "10" use fixed queries; any other id uses the requested fields.
         */
        public String m_lista(String arg_jSon_body){
	
            String cad_campos = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_jSon_body);
            String cad_Where= c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);
            String cad_GroupBy= c_JSon_to_Cad_Where.m_JSon_To_GroupBy_mysql(arg_jSon_body);
            String cad_OrderBy= c_JSon_to_Cad_Where.m_JSon_To_OrderBy_mysql(arg_jSon_body);
            boolean incluirPartidasCpo =c_JSon_to_Cad_Where.m_JSon_incluirCuerpoDetalle(arg_jSon_body);
             String IdFormatoDeReporte=c_JSon_to_Cad_Where.m_JSon_idFormatoDeReporte(arg_jSon_body,true);  

            String sub_sql_cpo;                        
                        
                        switch(IdFormatoDeReporte){
                            case "14":
                            // Format 14: one row per detail line; the left join on factura =
                            // id_factura and matching serie still yields a header row with null
                            // detail columns when an invoice has no lines.
                            cadSQL="SELECT factura,t_facturas_cab.serie,fecha, estatus, UUID, id_cliente, cliente_nombre ,Forma_de_Pago, forma_entrega,almacen,sucursal , t_facturas_det.* " +
                                    " FROM dbsd_ventas.t_facturas_cab " +
                                    " left join dbsd_ventas.t_facturas_det " +
                                    " on t_facturas_cab.factura = t_facturas_det.id_factura and t_facturas_cab.serie = t_facturas_det.serie " + cad_Where ; 
                            break;
                                case "10": // totales agrupados por factura
                                    // Format 10: one row per invoice with quantity, subtotal, VAT
                                    // and total summed over its lines, grouped by factura and
                                    // serie.
                                    cadSQL="SELECT factura,t_facturas_cab.serie,fecha, estatus, UUID, id_cliente, cliente_nombre ,Forma_de_Pago, forma_entrega,almacen,sucursal " +
                                            ",sum(cantidad) as cantidad, sum(subtotal_1) as subtotal, sum(iva) as iva, sum(total) as total, Autor " +
                                          " FROM dbsd_ventas.t_facturas_cab " +
                                          " left join dbsd_ventas.t_facturas_det " +
                                          " on t_facturas_cab.factura = t_facturas_det.id_factura and t_facturas_cab.serie = t_facturas_det.serie " + cad_Where + " group by factura,t_facturas_cab.serie " ;
                                            break;
                                default:                               

                                        // The detail join is added only when the body asks for
                                        // detail lines.
                                        if(incluirPartidasCpo){ sub_sql_cpo=" left join dbsd_ventas.t_facturas_det " +
                                                                              " on t_facturas_cab.factura = t_facturas_det.id_factura and t_facturas_cab.serie = t_facturas_det.serie ";

                                }else{ sub_sql_cpo="";};          

                                // The body's GROUP BY is used only in this branch; the fixed
                                // formats ignore it.
                                cadSQL="SELECT " + cad_campos + " FROM dbsd_ventas.t_facturas_cab " + sub_sql_cpo + cad_Where + cad_GroupBy;                
                                break;
                        } 


                        // ORDER BY is added after any GROUP BY, the order SQL requires; for format
                        // 10 the result ends "... group by factura,t_facturas_cab.serie " plus the
                        // order clause.
                        cadSQL = cadSQL + cad_OrderBy;
           		boolean res = dao_facts.m_Metadata_(1,cadSQL,false);                

                if(res){
                      // A successful query that returns no rows (null or empty array) is reported
                      // with the same "No hay datos" error as a failed query.
                      if(dao_facts.v_arrData!= null && dao_facts.v_arrData.length!=0){      
                          String cad_JSON=miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_facts.v_titsCampos,dao_facts.v_arrData);
                          // An empty string from the builder means it could not build the listing;
                          // its v_msg explains why.
                          if ( cad_JSON.length()>0) {
                              return cad_JSON;
                          }else{
                              return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg,"");
                          }
                      }else {
                         return miC_build_Resp_Json.m_resp_JSON_ERROR("Jav56Err: No hay datos. ",dao_facts.v_msg1);  
                      }
                }
                else{
                    return miC_build_Resp_Json.m_resp_JSON_ERROR("Jav56Err: No hay datos. ",dao_facts.v_msg1);  
                }        
        }	            
           
	
	/**
	 * Query text for m_lista; every switch branch assigns it before ORDER BY is appended, so an
	 * earlier query never carries over.
	 */
	String cadSQL="";
    
        
    public String m_metadata_sql_Inyectado(String arg_jSon_body) {
		
                                                      
            String cad_SQL = c_JSon_GET.m_getString("sql_cad", arg_jSon_body);
            int tipo_SQL = c_JSon_GET.m_getInt("sql_tipo", arg_jSon_body);

            cad_SQL = cad_SQL.replace("var-maines-where", c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body));
            boolean res = dao_facts.m_Metadata_(tipo_SQL,cad_SQL,false);                            
            
                if(res){
                      // Same reply handling as m_lista, except the DAO message is joined to the
                      // first argument of the error.
                      if(dao_facts.v_arrData!= null && dao_facts.v_arrData.length!=0){      
                          String cad_JSON=miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_facts.v_titsCampos,dao_facts.v_arrData);
                          if ( cad_JSON.length()>0) {
                              return cad_JSON;
                          }else{
                              return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg,"");
                          }
                      }else {
                         return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_facts.v_msg1,"");  
                      }
                }
                else{
                    return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_facts.v_msg1,"");  
                }
        }    
    
		
	
      /**
       * Downloads nothing: it returns an OK map whose message points to the mainesApiAWS service.
       */
      public  Map<String,Object> m_AWS_S3_descargar_XML_RESPLADO(String arg_jSon_body){
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple("MainesInterno,  invocar mainesApiAWS en su lugar" ,"","");
      }
	
		
      /**
       * Reads the XML, UUID, issuer RFC and date from "docto" and posts them as an oper 3 request
       * to the backend's aws_subir_xml endpoint, whose base URL comes from the MAINES_BACKEND_URL
       * system property.
       */
      public  Map<String,Object> m_AWS_S3_subir_XML(String arg_jSon_body){
                                          
            String cad_XML=(String)c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[] {"docto","xml"});  
            String cad_uuid=(String)c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[] {"docto","uuid"});  
            String cad_RFC_emisor=(String)c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[] {"docto","rfc_emisor"});
            String cad_fecha=(String)c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[] {"docto","fecha"});
            
                  // Cliente HTTP con timeout de conexion
        HttpClient client = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10))
            .build();

        // Template whose placeholders are replaced by escaped values below; a null value becomes
        // an empty JSON string.
        String jsonBody="{   \"oper\": 3,\n" +
"     \"docto\": {\n" +
"         \"rfc_emisor\":\"VAR_RFC_EMISOR\",\n" +
"         \"uuid\": \"VAR_UUID\",        \n" +
"         \"fecha\": \"VAR_FECHA\",\n" +
"         \"xml\": \"VAR_XML\"\n" +
"     }\n" +
" }\n" +
"";
        jsonBody=jsonBody.replace("VAR_RFC_EMISOR", m_escapaJson(cad_RFC_emisor));
        jsonBody=jsonBody.replace("VAR_UUID", m_escapaJson(cad_uuid));
        jsonBody=jsonBody.replace("VAR_FECHA", m_escapaJson(cad_fecha));
        // The XML is replaced last; its escaped text can be long and contain quotes and line
        // breaks.
        jsonBody=jsonBody.replace("VAR_XML", m_escapaJson(cad_XML));
        
                  
        try {
            HttpRequest request = HttpRequest.newBuilder()
                .uri(new URI(System.getProperty("MAINES_BACKEND_URL", "https://backend.example") + "/mainesApiAWS/rec/cfdi/aws_subir_xml"))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(jsonBody))
                .build();

            // send blocks the calling thread until the backend answers or an exception is thrown.
            HttpResponse<String> miResponse = client.send(request, HttpResponse.BodyHandlers.ofString());

            int NoResp= miResponse.statusCode();
            // Statuses 200 through 210 count as success: 201 gives an OK map keyed by the UUID,
            // while 404 gives an error carrying the response body.
            if (NoResp >= 200 && NoResp <= 210) {
                return miC_build_Resp_Json.m_resp_MAP_Ok_simple(cad_uuid,"Se subio XML a AWS-S3","");           
            } else {
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Error al subir XML a AWS-S3, codigo: " + NoResp,
                                                                 "Error: " + miResponse.body(),"","");  
            }
        } catch (Exception e) {
            // Any exception (bad URI, I/O failure, interruption) is printed and its text returned
            // as the second message.
            e.printStackTrace();
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Error al subir XML a AWS-S3", e.toString(),"",""); 
        }

		
      }		 

      // Escapa un valor para insertarlo dentro de una cadena JSON
      private static String m_escapaJson(String a_valor){
            // Null becomes an empty string, so the template still yields valid JSON.
            if (a_valor == null) return "";
            StringBuilder sb = new StringBuilder();
            for (char c : a_valor.toCharArray()) {
                // Quote, backslash, newline, carriage return and tab get their short JSON escapes;
                // for example a"b followed by a newline becomes a\"b\n.
                switch (c) {
                    case '"':  sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            return sb.toString();
      }
      
}
