/*
 * Turns a JSON request body into inventory-movement operations (create, modify, open, delete,
 * list, warehouse transfer and ad-hoc metadata queries) and returns response maps or JSON strings.
 * Each public method parses the body with c_JSon_GET, then hands off either to a fresh
 * SER_MM_movsInventario (create and transfer) or to the shared DAO_MM_22_movsInven (the rest).
 * Results and messages come back through fields of the service or DAO (v_BN, v_msg1, v_msg2,
 * v_arrData), which are read right after each call. The DAO is built in init once injection is
 * done, so every method but m_Lista relies on that callback having run.
 */
package EJB.MM;

import DBUtils.c_JSon_to_Cad_Where;
import DBUtils.c_verif_SQL_Inyeccion;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;

import meldeLia.c_Tenant_Cache_Consultar;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.mm.BN_MM_22_movsInven_CAB;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.mm.DAO_MM_22_movsInven;

import cyroTo.mm.SER_MM_movsInventario;

import restutils.c_buid_Respuesta_Json;

/**
 * Stateless bean, so one pooled instance serves many calls; ser_movInven and dao_movsIven keep
 * state between calls, and each method reads their result fields right after its own call.
 */
@Stateless
public class EJB_MM_movsInven   {  
    /**
     * Tenant connection provider, handed to both the DAO and every service this bean creates.
     */
    @Inject c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;    
    @Inject c_Tenant_Cache_Consultar miC_cacheVarsX_tenant;
      

    /**
     * Replaced by a new service on each create or transfer call, so its v_folioUlt and messages
     * describe only the latest call.
     */
    SER_MM_movsInventario ser_movInven;
    /**
     * Read after each call through v_BN, v_msg1, v_msg2, v_titsCampos and v_arrData.
     */
    DAO_MM_22_movsInven dao_movsIven;

    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();
    
    
    public EJB_MM_movsInven() {   
    }

    /**
     * The DAO needs miTenantProvider, which is injected only after the constructor has run, so it
     * is built here rather than in the constructor.
     */
    @PostConstruct
    public void init() {
        this.dao_movsIven = new DAO_MM_22_movsInven(this.miTenantProvider);     
    }



    /**
     *  Punto de entrada UNICO .  Tablas MM.
     **/    
    public Map<String, Object> m_movInventario_MASTER_EJB(String arg_jSon_body) { 
                          
        // extrae datos de JSON 
                int operReq = c_JSon_GET.m_getInt( "oper" , arg_jSon_body);
                // The docto subtree is deserialized only for opers 1 and 2; open and delete use
                // just its folio.
                String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body,"/docto");
                Object obj_folio = c_JSon_GET.m_getNestedValue(arg_jSon_body ,  new String[]{ "docto", "folio" });                
                // A missing or blank docto.folio becomes -1, so {"docto":{"folio":""}} gives -1
                // and {"docto":{"folio":12}} gives 12; non-numeric text makes Integer.parseInt
                // throw NumberFormatException.
                int folio = obj_folio == null || obj_folio.toString().isBlank() ? -1: Integer.parseInt(obj_folio.toString() );
        
        // oper: 1 = crear, 2 = modificar, 4 = abrir, 8 = borrar
        switch (operReq) {
                    // Falls through to case 2, so create and modify share one deserialization and
                    // differ only inside m_GRABAR.
                    case  1:  
                    case  2:      
                        {
                        // m_Json_to_BN yields null when conversion fails, and m_GRABAR then
                        // reports c_JSon_to_X.v_msg.
                        BN_MM_22_movsInven_CAB bn_movInven_cab = (BN_MM_22_movsInven_CAB)   c_JSon_to_X.m_Json_to_BN( cad_json_docto, BN_MM_22_movsInven_CAB.class );    
                        return m_GRABAR(operReq, bn_movInven_cab );      
                        }
                    // With no folio in the body this passes the string "-1", not an empty string.
                    case  4: { return m_Abrir("" + folio); }
                    case  8: { return m_Borrar("" + folio); }
            
                    default : {
                                    // Any other oper, for example 3 or 0, returns an error map
                                    // that quotes the number received.
                                    return miC_build_Resp_Json.m_resp_MAP_ERR_simple( "Err-Ejb: Oper no reconocida " + operReq   , "", "" , "");                                                     
                    }
     
                }}

            
    
            /**
             * Oper 1 goes through the service, which builds the complete movement and assigns a
             * new folio; any other oper (2 from the dispatcher) writes straight through the DAO
             * and answers with the folio already in the bean.
             */
            private Map<String, Object> m_GRABAR(int a_operReq, BN_MM_22_movsInven_CAB a_BN) {       
                      if (a_BN == null) {
                          return miC_build_Resp_Json.m_resp_MAP_ERR_simple( "Err-Ejb:" +  c_JSon_to_X.v_msg.get() , "", "" , "");  
                      }

                      // INVOCA SERVICIOS  MOV  COMPLETO
                      if (a_operReq == 1) {
                          // la configuracion es la del tenant de esta llamada (el bean del pool sirve a todos)
                          this.ser_movInven = new SER_MM_movsInventario(this.miTenantProvider, this.miC_cacheVarsX_tenant.m_getConfig());
                          // On success the response carries the folio the service just assigned
                          // and the bean kept in the service's own DAO, not in this bean's
                          // dao_movsIven.
                          if (this.ser_movInven.m_CrearMovimiento(a_BN )) 
                              return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir( "" + this.ser_movInven.v_folioUlt, ""  , this.ser_movInven.v_msg1,  this.ser_movInven.v_msg2 , ""  ,  "", this.ser_movInven.dao_movsInven.v_BN);
                          return miC_build_Resp_Json.m_resp_MAP_ERR_simple( this.ser_movInven.v_msg1 ,  this.ser_movInven.v_msg2 , "" , "" );              
                      }

                      // The null third argument is passed as is; the saved bean then comes back
                      // from dao_movsIven.v_BN.
                      if ( this.dao_movsIven.m_Grabar( a_operReq, a_BN, null) ) 
                              return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir( "" + a_BN.getFolio() , ""  , this.dao_movsIven.v_msg1,  this.dao_movsIven.v_msg2 , ""  ,  "", this.dao_movsIven.v_BN); 
                      return miC_build_Resp_Json.m_resp_MAP_ERR_simple( this.dao_movsIven.v_msg1 ,  this.dao_movsIven.v_msg2 , "" , "" );              
                 } // ()

                
            
            private Map<String, Object> m_Abrir( String a_folio) {
                        if ( a_folio.equals(""))
                            miC_build_Resp_Json.m_resp_JSON_ERROR("errEjb: Debe indicar el Folio", "" );
                        // The folio string must pass m_verifSQL before it reaches the DAO; on
                        // rejection the checker's message is returned.
                        if ( !c_verif_SQL_Inyeccion.m_verifSQL( a_folio,  false ) )
                            return miC_build_Resp_Json.m_resp_MAP_ERR_simple( "errEjb: " + c_verif_SQL_Inyeccion.v_msg.get(), "" , "", "" );

                        // The DAO loads the document into v_BN, which is returned along with the
                        // folio that was asked for.
                        if ( this.dao_movsIven.m_Abrir(a_folio, true ) ) 
                            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir( a_folio , ""  , "" , ""  , ""  ,  "", this.dao_movsIven.v_BN); 
                        // The folio is appended to the DAO's first message so the caller can see
                        // which document failed.
                        return miC_build_Resp_Json.m_resp_MAP_ERR_simple( this.dao_movsIven.v_msg1 + a_folio ,  this.dao_movsIven.v_msg2 , "" , "" );
                     }

            
            
            private Map<String, Object> m_Borrar( String a_folio) { 
                        if ( a_folio.equals(""))
                            miC_build_Resp_Json.m_resp_JSON_ERROR("errEjb: Debe indicar el Folio  a Eliminar", "" );
                        if ( !c_verif_SQL_Inyeccion.m_verifSQL( a_folio,  false ) )
                            return miC_build_Resp_Json.m_resp_MAP_ERR_simple( "errEjb: " + c_verif_SQL_Inyeccion.v_msg.get(), "" , "", "" );
                        
                        // On success the DAO's first message is returned with the folio and no
                        // data.
                        if ( this.dao_movsIven.m_Borrar(a_folio, true ) ) 
                            return miC_build_Resp_Json.m_resp_MAP_Ok_simple( a_folio , this.dao_movsIven.v_msg1, null 
                                                                                        ); 
                        return miC_build_Resp_Json.m_resp_MAP_ERR_simple( this.dao_movsIven.v_msg1 + a_folio  ,  this.dao_movsIven.v_msg2 , ""   , "" );
                     }
            
            
            
        /**
         *  retorna Datos   DB
         */
        public String m_Lista( String arg_jSon_body) {   // "campos" ,  "where" , "order by"
                    // Builds the DAO on demand if init has not set it, so this is the one method
                    // that does not depend on the callback.
                    if (this.dao_movsIven == null) { this.dao_movsIven = new DAO_MM_22_movsInven(this.miTenantProvider); } 
                     
                    // arma el SQL con los Json
                    String cad_Campos = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(  arg_jSon_body);
                    String cad_Where  = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);
                    // Fields and WHERE come from the body and the table is the DAO's header table,
                    // for example SELECT folio FROM <v_tableDB_cab> WHERE ....
                    String cadSQL = "SELECT " + cad_Campos + " FROM " + this.dao_movsIven.v_tableDB_cab + " " + cad_Where;

                    // Query type 1 fills v_titsCampos with column titles and v_arrData with rows.
                    boolean res =  this.dao_movsIven.m_Metadata_( 1, cadSQL, false);
                    // A failed query and a query with zero rows both end in the "No hay datos"
                    // error.
                    if (res && this.dao_movsIven.v_arrData != null && this.dao_movsIven.v_arrData.length != 0) {
                        String   cad_JSON = this.miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(   this.dao_movsIven.v_titsCampos,
                                                                                                            this.dao_movsIven.v_arrData  );
                        // The builder signals failure with an empty string and puts the reason in
                        // its v_msg.
                        if (!cad_JSON.equals(""))
                            return cad_JSON;
                        return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg , "" );
                    } else {            
                           return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + this.dao_movsIven.v_msg1, this.dao_movsIven.v_msg2 );
                       }    
             }



            /**
             * Builds a transfer from the docto header to sucursal_destino and almacen_destino as
             * one document through a new service, and answers like a create, with the assigned
             * folio.
             */
            public Map<String, Object>  m_Traspaso_Crear(  String arg_jSon_body   ) {

                 c_JSon_GET.m_getInt( "oper" , arg_jSon_body);
                 String cad_almacen_destino = (String) c_JSon_GET.m_getString( "almacen_destino",  arg_jSon_body);
                 String cad_sucursal_destino = (String) c_JSon_GET.m_getString( "sucursal_destino",  arg_jSon_body);
                 
                 String cad_json_docto_Movinven = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body,"/docto");                                     

                 // optener del atributo anidado padre/hijo'attrib'
                 Object obj_folio = c_JSon_GET.m_getNestedValue(arg_jSon_body ,  new String[]{ "docto", "folio" });                
                 int folio = obj_folio == null || obj_folio.toString().isBlank() ? -1: Integer.parseInt(obj_folio.toString() );

                        BN_MM_22_movsInven_CAB bn_movInven_cab = (BN_MM_22_movsInven_CAB)   c_JSon_to_X.m_Json_to_BN( cad_json_docto_Movinven, BN_MM_22_movsInven_CAB.class );       
                        if (bn_movInven_cab == null) {
                            return miC_build_Resp_Json.m_resp_MAP_ERR_simple( "Err-Ejb:" +  c_JSon_to_X.v_msg.get() , "", "" , "");  
                        }

                          // INVOCA SERVICIO  mas datos para traspaso
                          // la configuracion es la del tenant de esta llamada (el bean del pool sirve a todos)
                          this.ser_movInven = new SER_MM_movsInventario(this.miTenantProvider, this.miC_cacheVarsX_tenant.m_getConfig());
                          // Destination branch and warehouse are passed as read from the body.
                          if (this.ser_movInven.m_CREAR_TRASPASOS_un_solo_DOCTO( bn_movInven_cab , cad_sucursal_destino,  cad_almacen_destino )) 
                              return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir( "" + this.ser_movInven.v_folioUlt, ""  , this.ser_movInven.v_msg1,  this.ser_movInven.v_msg2 , ""  ,  "", this.ser_movInven.dao_movsInven.v_BN);
                          return miC_build_Resp_Json.m_resp_MAP_ERR_simple( this.ser_movInven.v_msg1 ,  this.ser_movInven.v_msg2 , "" , "" );              
             
                       }




    /**
     * Runs caller-supplied SQL text (sql_cad) with query type sql_tipo through the shared DAO and
     * returns the rows as a listing JSON string.
     */
    public String m_metadata_sql_Inyectado(  String arg_jSon_body   ) {
        
                 String cad_SQL = (String)  c_JSon_GET.m_getString("sql_cad",  arg_jSon_body);
                 int tipo_SQL = (int)  c_JSon_GET.m_getInt("sql_tipo",  arg_jSon_body);
                 
                // Each var-maines-where token is replaced by the WHERE clause built from the same
                // body; SQL without the token runs unchanged.
                cad_SQL = cad_SQL.replace("var-maines-where", c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body));
                // Uses dao_movsIven as init left it, with no on-demand creation as in m_Lista.
                boolean res =  this.dao_movsIven.m_Metadata_( tipo_SQL, cad_SQL, false);

                // Same outcome as m_Lista: rows become a listing, and no rows or a failed query
                // become "No hay datos".
                if (res && this.dao_movsIven.v_arrData != null && this.dao_movsIven.v_arrData.length != 0) {
                    String      cad_JSON = this.miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(   this.dao_movsIven.v_titsCampos,
                            this.dao_movsIven.v_arrData  );
                    if (!cad_JSON.equals(""))
                        return cad_JSON;
                    return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg , "" );
                } else {            
                    return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + this.dao_movsIven.v_msg1, this.dao_movsIven.v_msg2 );
                } 
         }
    
}
