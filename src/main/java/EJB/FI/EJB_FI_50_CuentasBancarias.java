/*
 * Serves save, open, delete and listing requests for bank account records.
 * m_cuentaBancaria_MASTER_EJB reads an oper code and a docto object from the JSON body and routes
 * to the private save, open or delete handler. The listing methods build or receive SQL and return
 * rows as JSON. All paths share one DAO field that is created on first use from the injected
 * tenant connection provider and then reused. Each method reads the DAO's result fields
 * (v_listaBNs, v_arrData, v_titsCampos, v_msg1, v_msg2) right after the DAO call that filled them.
 */
package EJB.FI;

import DBUtils.c_JSon_to_Cad_Where;

import com.valvotor.util.JSon.c_JSon;
import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.fi.BN_fi_50_cuentaBancaria;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.fi.DAO_FI_50_cuentasBancarias;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_FI_50_CuentasBancarias {
     
    @Inject     
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    
    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();
    /**
     * Created lazily by whichever method runs first and kept for later calls on this bean
     * instance; its result fields reflect only the most recent DAO call.
     */
    DAO_FI_50_cuentasBancarias dao_ctaBancaria;
    
    
    
     @PostConstruct
     public void init() {
       
    }  
    
    public Map<String, Object> m_cuentaBancaria_MASTER_EJB(String arg_jSon_body) {
        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);

        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
        
        // The id is read from docto.id_cuenta as an object, and a missing value becomes an empty
        // folio instead of the text "null".
        Object obj_String_folio = c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto", "id_cuenta"});
        String folio = obj_String_folio == null ? "" : obj_String_folio.toString();
                
        // Oper codes: 1 and 2 both save, with the code passed unchanged to m_Graba; 4 opens and 8
        // deletes. For example, oper 4 with id_cuenta "BAN01" opens BAN01, while oper 3 returns an
        // error naming 3.
        switch (operReq) {
            case 1:
            case 2:
                BN_fi_50_cuentaBancaria bn_recPago = (BN_fi_50_cuentaBancaria) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_fi_50_cuentaBancaria.class);
                return m_Grabar(operReq, bn_recPago);
                
            case 4:
                return m_Abrir(folio);
            case 8:
                return m_Borrar(folio);

            default:
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "", "");
        }
    }
    
    private Map<String, Object> m_Abrir(String a_idCtaBancaria) {
        if (dao_ctaBancaria == null)
            dao_ctaBancaria = new DAO_FI_50_cuentasBancarias(miTenantProvider);
        boolean res = dao_ctaBancaria.m_Abrir(a_idCtaBancaria);
        if(res){
            // After a successful open, the first BN in the DAO's list is the record returned,
            // converted to a map for the response.
            Map<String, Object> docto_cliente = c_Map.m_BN_to_Map_2(dao_ctaBancaria.v_listaBNs.get(0));
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_idCtaBancaria, "", "", "", "", "",docto_cliente) ;
        }
        // The requested id is appended to the DAO message so the error shows which account was
        // asked for.
        return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_ctaBancaria.v_msg1+"  "+a_idCtaBancaria, dao_ctaBancaria.v_msg2, "", "");
    }
    
     public Map<String, Object> m_Grabar(int a_operReq, BN_fi_50_cuentaBancaria a_bn_recPago) {
        // A null BN is rejected before any DAO is created or called.
        if (a_bn_recPago == null) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: CtaBancaria BN es null", "", "", "");
        }

        if (dao_ctaBancaria == null)
            dao_ctaBancaria = new DAO_FI_50_cuentasBancarias(miTenantProvider);

        boolean res = dao_ctaBancaria.m_Graba(a_operReq, a_bn_recPago);
        if (res) {
            // The account id is sent as both of the first two response values, with the DAO's
            // message as the third.
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple("" + a_bn_recPago.getId_cuenta(), "" + a_bn_recPago.getId_cuenta(), dao_ctaBancaria.v_msg1);
        }
        return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_ctaBancaria.v_msg1,dao_ctaBancaria.v_msg2 , "", "");
    }
    
        private Map<String, Object> m_Borrar(String a_idCtaBanc) {
        if (dao_ctaBancaria == null)
            dao_ctaBancaria = new DAO_FI_50_cuentasBancarias(miTenantProvider);
        boolean res = dao_ctaBancaria.m_Borra(a_idCtaBanc);
         if (res) {
            // A successful delete returns the id with no document map.
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_idCtaBanc, "", "", "", "", "", null);
        }
        return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_ctaBancaria.v_msg1,dao_ctaBancaria.v_msg2 , "", "");
    }
        
        
        
      public String m_Lista_PENDIENTESS(String arg_json_body) {
          
 
        if (dao_ctaBancaria == null)
            dao_ctaBancaria = new DAO_FI_50_cuentasBancarias(miTenantProvider);
        
       // When the body asks for no specific fields, the select list falls back to "*". The field
       // list is parsed twice: once for the length test and once for the value.
       String cad_camposDeseados = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_json_body).length() == 0 ? "*" : c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_json_body);
        String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_json_body);

        // For example, no requested fields and a where fragment "WHERE estatus=1" give "SELECT *
        // FROM " + the DAO table name + " WHERE estatus=1".
        String cadSQL = "SELECT " + cad_camposDeseados + " FROM " + dao_ctaBancaria.v_tableName + " " + cad_Where;        
        
        
        // Success here is judged from v_listaBNs after the call, not from a returned flag; a null
        // or empty list gives a "No hay datos" error.
        dao_ctaBancaria.m_Metadata_(1, cadSQL, true);
        if (dao_ctaBancaria.v_listaBNs == null || dao_ctaBancaria.v_listaBNs.isEmpty()) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_ctaBancaria.v_msg1, "");
        }

        return miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_ctaBancaria.v_titsCampos, dao_ctaBancaria.v_arrData);
    }
       
      
       
       
    public String m_Metadata (String arg_json) {
        c_JSon c_JSon = new c_JSon(); 
        Map<String,Object> miMap = c_JSon.m_Json_to_Map(arg_json);
        
        // sql_tipo and sql_cad are taken from the body and passed straight to the DAO's
        // m_Metadata_.
        int tipoCadSQL = c_Map.m_getInt("sql_tipo", miMap);
        String cad_SQL = c_Map.m_getString("sql_cad", miMap);
        
        if (dao_ctaBancaria == null)
            dao_ctaBancaria = new DAO_FI_50_cuentasBancarias(miTenantProvider);
        
        boolean res = dao_ctaBancaria.m_Metadata_(tipoCadSQL, cad_SQL, false);
        // A failed call and a call with zero rows both return the same "No hay datos" error
        // carrying the DAO message.
        if (!res || dao_ctaBancaria.v_arrData == null || dao_ctaBancaria.v_arrData.length == 0) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_ctaBancaria.v_msg1, "");
        }
        String cad_JSON_listado = "";
        cad_JSON_listado = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_ctaBancaria.v_titsCampos, dao_ctaBancaria.v_arrData);
        
        // An empty string from the JSON builder is treated as a build failure and reported with
        // the builder's own v_msg.
        if (cad_JSON_listado.length() > 0) {
            return cad_JSON_listado;
        }
        return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg , "");
    }


    public String m_lista(String arg_json){
        
        c_JSon c_JSon = new c_JSon(); 
        Map<String,Object> miMap = c_JSon.m_Json_to_Map(arg_json);
        
        // estatus is read as an int and is the only filter handed to the DAO's list query.
        int estatus = c_Map.m_getInt("estatus", miMap);
         
        if (dao_ctaBancaria == null)
            dao_ctaBancaria = new DAO_FI_50_cuentasBancarias(miTenantProvider);
        
        boolean res =  dao_ctaBancaria.m_lista_cuentasBancarias(estatus);
        if (!res || dao_ctaBancaria.v_arrData == null || dao_ctaBancaria.v_arrData.length == 0) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_ctaBancaria.v_msg1, "");
        }
        String cad_JSON_listado = "";
        cad_JSON_listado = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_ctaBancaria.v_titsCampos, dao_ctaBancaria.v_arrData);
        
        if (cad_JSON_listado.length() > 0) {
            return cad_JSON_listado;
        }
        return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg , "");
    }
    
}
