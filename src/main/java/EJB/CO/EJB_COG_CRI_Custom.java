/*
 * Serves create, update, open, delete, list and metadata requests for catalogue entries keyed by
 * tipo_catalogo and codigo, using a single DAO_CO_cog_cri built once the tenant connection
 * provider is injected. m_COG_CRI_Custom_MASTER_EJB reads an oper code and the docto object from
 * the JSON body and routes to m_Grabar, m_Abrir or m_Borrar, which return Maps from
 * c_buid_Respuesta_Json; m_Lista and m_metadata return JSON strings instead. Every method reads
 * its outcome from DAO fields (v_listaBNs, v_arrData, v_titsCampos, v_msg1, v_msg2) right after
 * the DAO call that filled them, so those reads must stay after that call.
 */
package EJB.CO;

import DBUtils.c_JSon_to_Cad_Where;

import com.valvotor.util.JSon.c_JSon;
import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.co.BN_CO_COG_CRI_personalizado;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.co.DAO_CO_cog_cri;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_COG_CRI_Custom {
    /**
     * The container sets this after construction, so it is still null in field initializers; that
     * is why the DAO is built in init rather than beside this field.
     */
    @Inject c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();
    /**
     * Shared by all methods of this pooled instance; each DAO call overwrites its result fields,
     * which the caller reads immediately afterwards.
     */
    DAO_CO_cog_cri      dao_cog_cri_custom;

    /**
     * Runs once per bean instance after injection, so the DAO always receives a non-null tenant
     * provider.
     */
    @PostConstruct
    public void init() {
      this.dao_cog_cri_custom   =  new DAO_CO_cog_cri(this.miTenantProvider);
    }
    /**
     * Codes 1 and 2 both deserialize docto into a BN and go to m_Grabar, which tells them apart; 4
     * opens and 8 deletes using only tipo_catalogo and codigo; any other value, e.g. 3, returns
     * the error Map "Err-Ejb: Oper no reconocida 3".
     */
    public Map<String, Object> m_COG_CRI_Custom_MASTER_EJB(String arg_jSon_body) {
            int operReq                        = c_JSon_GET.m_getInt("oper", arg_jSon_body);
            String cad_json_docto              = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");

            // Extraccion de valores clave
            String obj_cog_o_cri    = (String) c_JSon_GET.m_getNestedValue(arg_jSon_body, "docto", "codigo");
            // A missing codigo becomes "" so that m_Borrar's empty check catches it; tipo_catalogo
            // gets no such default and may stay null.
            String codigo_cog_o_cri     = (obj_cog_o_cri == null) ? "" : obj_cog_o_cri.toString();
            String tipo_catalogo            = (String) c_JSon_GET.m_getNestedValue(arg_jSon_body, "docto", "tipo_catalogo");
            
            switch (operReq) {
                  case 1: case 2://Grabar                        
                        // The body is only deserialized for the save codes; a null BN is handled
                        // by m_Grabar.
                        BN_CO_COG_CRI_personalizado bn_cog_cri = (BN_CO_COG_CRI_personalizado) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_CO_COG_CRI_personalizado.class);
                        return this.m_Grabar(operReq, bn_cog_cri);
                  case 4: // Abrir                  
                        return this.m_Abrir(tipo_catalogo, codigo_cog_o_cri);                  
                  case 8: // Borrar
                        return this.m_Borrar(tipo_catalogo, codigo_cog_o_cri);                              
                  default:                                     
                        return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq                                                                                 , "", "", "");                     
            }

      }

      /**
       * Asks the DAO to load one record by both keys; on success only the first entry of
       * v_listaBNs is returned, turned into a Map and wrapped with the code as key. On failure the
       * code is appended directly to v_msg1 with no separator.
       */
      private Map<String, Object> m_Abrir(String a_tipo_COG_o_CRI, String a_codigo) {
          
          boolean res = this.dao_cog_cri_custom.m_Abrir(a_tipo_COG_o_CRI, a_codigo, true);
          
          if (res) {
              // Convertir el BN encontrado a MAP
              Map<String, Object> map_ceco_encontrado = c_Map.m_BN_to_Map_2(this.dao_cog_cri_custom.v_listaBNs.get(0));
              
              return  miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(  a_codigo, "", "", "","", "", map_ceco_encontrado);
          } else {
              // Si falla, devolver Map de error
              return  miC_build_Resp_Json.m_resp_MAP_ERR_simple(this.dao_cog_cri_custom.v_msg1 + a_codigo, this.dao_cog_cri_custom.v_msg2, "", "");              
          }
      }

      /**
       * Public, so it can be called without the master's oper check: 1 calls m_Crear, 2 calls
       * m_Graba with mode 2, and any other value leaves res false, so the error branch reports
       * whatever v_msg1 and v_msg2 the DAO last held. On success the BN's codigo fills both key
       * slots of the response.
       */
      public Map<String, Object> m_Grabar(int a_operReq, BN_CO_COG_CRI_personalizado a_bn_cog_cri) {

            if (a_bn_cog_cri == null){            
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: BN es null", "", "", "");         
            }          
                  
             boolean res = false;
             switch (a_operReq) {
                  case 1: // Crear                   
                        res   = this.dao_cog_cri_custom.m_Crear(a_bn_cog_cri); 
                        break;
                  case 2: // Graba 
                        res   = this.dao_cog_cri_custom.m_Graba(2, a_bn_cog_cri);                        
                        break;
              }
              if (res){
                  return miC_build_Resp_Json.m_resp_MAP_Ok_simple(a_bn_cog_cri.getCodigo(), a_bn_cog_cri.getCodigo(), this.dao_cog_cri_custom.v_msg1);
              }else{
                  return miC_build_Resp_Json.m_resp_MAP_ERR_simple(this.dao_cog_cri_custom.v_msg1, this.dao_cog_cri_custom.v_msg2, "", "");
              }      
      }



      /**
       * Both keys must be non-null and non-empty before any SQL is built, and the DELETE goes
       * through m_executeUpdate rather than a dedicated DAO delete method. Single quotes are
       * doubled, so codigo A'1 appears as 'A''1' in the WHERE clause.
       */
      private Map<String, Object> m_Borrar(String a_tipo_catalogo, String a_codigo_cog_o_cri) {
            // Validaciones de las claves requeridas
            if (a_tipo_catalogo == null || a_tipo_catalogo.isEmpty()) {
                  return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err: tipo_catalogo es requerido", "", "", "");
            }
            
            if (a_codigo_cog_o_cri == null || a_codigo_cog_o_cri.isEmpty()) {
                  return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err: codigo es requerido", "", "", "");
            }
            
            // Construir SQL DELETE con las 2 claves primarias (comillas escapadas)
            String cadSQL = "DELETE FROM " + this.dao_cog_cri_custom.v_tableName + 
                              " WHERE tipo_catalogo = '" + a_tipo_catalogo.replace("'", "''") + "'" +
                              " AND codigo = '" + a_codigo_cog_o_cri.replace("'", "''") + "'";
            
            // Ejecutar el DELETE usando executeUpdate
            boolean res = this.dao_cog_cri_custom.m_executeUpdate(cadSQL);
            
            // Devolver respuesta
            if (res) {
                  // The code fills both key slots, and a fixed confirmation text replaces the DAO
                  // message.
                  return miC_build_Resp_Json.m_resp_MAP_Ok_simple(a_codigo_cog_o_cri, a_codigo_cog_o_cri, "Concepto eliminado");
            } else {
                  return miC_build_Resp_Json.m_resp_MAP_ERR_simple(this.dao_cog_cri_custom.v_msg1 , this.dao_cog_cri_custom.v_msg2, "", "");
            }
      }

      //Getter Panel Lista
      public String m_Lista(String arg_json_body){
            // When the body selects no fields, all columns are requested with "*"; otherwise the
            // helper runs a second time to get the non-empty list.
            String cad_camposDeseados  =  c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_json_body).isEmpty()? "*" : c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_json_body);  
            // This is appended after a space exactly as returned, so any WHERE keyword must come
            // from the helper.
            String cad_Where              =  c_JSon_to_Cad_Where.m_JSon_To_Where(arg_json_body);
                           
            String cadSQL  = "SELECT " + cad_camposDeseados + " FROM " + this.dao_cog_cri_custom.v_tableName + " " + cad_Where;
            // The boolean result is not read; success is judged only by v_listaBNs having at least
            // one entry, while the response itself is built from v_titsCampos and v_arrData.
            this.dao_cog_cri_custom.m_Metadata_(1, cadSQL, true, true );
            
            if((this.dao_cog_cri_custom.v_listaBNs != null && !this.dao_cog_cri_custom.v_listaBNs.isEmpty())  ) {
                  String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(this.dao_cog_cri_custom.v_titsCampos, this.dao_cog_cri_custom.v_arrData);
            
                  return  cad_JSON;   
            }else {
                  return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + this.dao_cog_cri_custom.v_msg1 ,""); 
            }
      }      


//Getter Combo / Listados -->
      public String m_metadata(String arg_json) {      
            c_JSon c_json = new c_JSon();
            Map<String, Object> miMap = c_json.m_Json_to_Map(arg_json);
            
            int tipoCadSQL    = c_Map.m_getInt("sql_tipo", miMap);
            String cad_SQL    = c_Map.m_getString("sql_cad", miMap);
                  
            // The SQL type and text come from the request's sql_tipo and sql_cad; unlike m_Lista,
            // the third flag is false, and the call fails when either it returns false or
            // v_arrData is null or has no rows.
            boolean res =  this.dao_cog_cri_custom.m_Metadata_(tipoCadSQL, cad_SQL, false, true);
            
            // Verificacion de datos (manejo de arrData, no listaBNs)
            if (!res || this.dao_cog_cri_custom.v_arrData == null || this.dao_cog_cri_custom.v_arrData.length == 0) {
                  return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + this.dao_cog_cri_custom.v_msg1 , ""); 
            }
      
            // Generar el JSON final
            String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(this.dao_cog_cri_custom.v_titsCampos, this.dao_cog_cri_custom.v_arrData);
            
            // Verificar que el JSON generado no este vacio
            if (!cad_JSON.isEmpty()) {
                  return cad_JSON;
            } else {
                  // Error de creacion de JSON (fallo de c_buid_Respuesta_Json)
                  return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg ,""); 
            }
      }

}
