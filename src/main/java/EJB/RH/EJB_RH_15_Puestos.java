/*
 * Handles job positions over JSON. A dispatcher routes "oper" codes 1 and 2 to a save, 4 to an
 * open and 8 to a delete, and separate methods return a listing or the result of a caller-supplied
 * query as JSON text. All operations share one DAO built in init from the injected tenant
 * provider. Each method reads the DAO's v_msg1, v_listaBNs, v_arrData or v_titsCampos right after
 * the call that fills them.
 */
package EJB.RH;

import DBUtils.c_JSon_to_Cad_Where;

import com.valvotor.util.JSon.c_JSon;
import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.rh.BN_RH_15_Puestos;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.rh.DAO_RH_15_Puestos;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_RH_15_Puestos {

    //---- injectar
    @Inject 
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    
   
    //--- DAOS
    DAO_RH_15_Puestos dao_puestos;
    
    //---- fabricar
    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();

    @PostConstruct
    public void init() {
        
        dao_puestos= new DAO_RH_15_Puestos(miTenantProvider);
        
    }

         
    public Map<String, Object> m_departamento_MASTER_EJB(String arg_jSon_body){

        int operReq= c_JSon_GET.m_getInt("oper", arg_jSon_body);

        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
        
        Integer obj_int_clavePuesto= (Integer ) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto","clave_puesto"});
        // An absent key becomes 0, so for example {"oper":4,"docto":{}} opens position "0".
        int clave_puesto = obj_int_clavePuesto == null ? 0 : obj_int_clavePuesto.intValue();
                
        
        switch (operReq) {
            case 1:     // grabar (1)
            case 2:
               
                    
                BN_RH_15_Puestos  bn_cte = (BN_RH_15_Puestos ) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_RH_15_Puestos.class);

                 
               return  m_Grabar(operReq, bn_cte);
               
            // The default only breaks, so unknown codes reach the error after the switch. Code 8
            // is the only branch that passes the JSON document instead of the parsed key.
            default:
                break;
                
            case 4:
                return m_Abrir("" +clave_puesto);
               
                
            case 8:
                // m_BORRAR reads clave_puesto from a JSON document
                return m_BORRAR(cad_json_docto);

        }

        return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "", "");
    }
    
    
   public Map<String, Object> m_Grabar(int a_operReq, BN_RH_15_Puestos a_bn_depto){

         if (a_bn_depto == null){
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple( "Err-Ejb: Puesto BN es null", "", "", ""); 
         }
        
         // The shared DAO's message is cleared so an earlier call's text is not reported. For
         // codes other than 1 and 2, res stays false and the error carries this empty message.
         dao_puestos.v_msg1="";
         boolean res = false;
         switch (a_operReq) {
             case 1:
                 res = dao_puestos.m_Grabar(1, a_bn_depto);
                 break;
             case 2:    
                 res = dao_puestos.m_Grabar(2, a_bn_depto);
                 break;
         }
    
           if (!res) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_puestos.v_msg1, "", "", "");
        } else {

            // The position key is reported both as the id and as the second field, followed by the
            // DAO's message.
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple("" + a_bn_depto.getClave_puesto(), "" + a_bn_depto.getClave_puesto(), dao_puestos.v_msg1);
        }
    }
    
   
  private  Map<String, Object> m_Abrir(String a_idDepto) {

        // On success the first bean of the DAO's list becomes the returned document. On failure
        // the DAO's message is followed by the requested key.
        boolean res   = dao_puestos.m_Abrir(a_idDepto, true);
        if (res) {
            
             Map<String, Object> docto_Puesto = c_Map.m_BN_to_Map_2(dao_puestos.v_listaBNs.get(0));
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_idDepto, "", "", "", "", "", docto_Puesto);
              }

        
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_puestos.v_msg1 + a_idDepto, "", "", "");
    }
    

    public String m_Lista(String arg_jSon_body) {

        String cad_camposDeseados = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_jSon_body);

        String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);


        // For example, fields "clave_puesto" and an empty filter give "SELECT clave_puesto FROM "
        // plus the DAO's table name plus a trailing space.
        String cadSQL = "SELECT " + cad_camposDeseados + " FROM " + dao_puestos.v_tableName + " " + cad_Where;

        boolean res = dao_puestos.m_Metadata_(1, cadSQL, false);

        // A failed query, a null array and an empty result all give the same "No hay datos" error.
        if (!res || dao_puestos.v_arrData == null || dao_puestos.v_arrData.length == 0) {

            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos" + dao_puestos.v_msg1, dao_puestos.v_msg1);
        }

        String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_puestos.v_titsCampos, dao_puestos.v_arrData);

        return cad_JSON;
    }
    
    public  Map<String, Object> m_BORRAR(String arg_jSon_body) {

        String id_depto= c_JSon_GET.m_getString("clave_puesto", arg_jSon_body);

         // Only the empty string is rejected here. Unlike the employee delete, there is no check
         // that the key is a positive number.
         if  (id_depto.equals("")) {
             return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Clave Puesto recibido es vacio", "", "", "");
         }

        // Checking that the position exists first means a missing key gets its own "not found"
        // message.
        boolean res = dao_puestos.m_Abrir(id_depto, false);
        if (!res) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Puesto a borrar no encontrado: "+id_depto, "", "", "");
        }

        // The position key is passed to the DAO's m_Borra_IdDepto, and the DAO's v_msg1 is
        // reported on both success and failure.
        res = dao_puestos.m_Borra_IdDepto(id_depto);
        if (res) {
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple(id_depto, dao_puestos.v_msg1, "");
        }
        else{
          return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_puestos.v_msg1, "", "", "");
        }
    }

      
      /**
       * "sql_tipo" and "sql_cad" from the body go unchanged to m_Metadata_ with true as the third
       * argument, as in the employee bean.
       */
      public String m_metadata(String arg_json) {  
       
       c_JSon miC_jSon = new c_JSon();
       
       Map<String, Object> miMap = miC_jSon.m_Json_to_Map(arg_json);
       
       int tipoCadSQL = c_Map.m_getInt("sql_tipo", miMap);
       
       String cad_SQL = c_Map.m_getString("sql_cad", miMap);
       
       
       boolean res = dao_puestos.m_Metadata_(tipoCadSQL, cad_SQL, true);
       
       if (!res || dao_puestos.v_arrData == null || dao_puestos.v_arrData.length== 0 )
       {
           return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_puestos.v_msg1, "");
       }
       
      String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_puestos.v_titsCampos, dao_puestos.v_arrData);
      // An empty string from the response builder counts as failure, and the builder's v_msg is
      // then reported.
      if (cad_JSON.length() > 0)
       {
           return cad_JSON;
       }
       
        return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. "+ miC_build_Resp_Json.v_msg, "");
}
}
