/*
 * Serves save, open, delete and listing requests for bank statement movement records
 * (BN_FI_55_MovBancario). The master method reads an oper code, the docto object and its
 * main_index key from the JSON body, then routes to the private handlers. The listing methods run
 * SQL through the same DAO and return rows as JSON. One DAO field is built on first use from the
 * injected tenant connection provider and reused. After each DAO call, the handler reads the DAO's
 * result and message fields, which hold only that latest call's output.
 */
package EJB.FI;

import DBUtils.c_JSon_to_Cad_Where;

import com.valvotor.util.JSon.c_JSon;
import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;
import com.valvotor.util.util.c_StrToNum;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.fi.BN_FI_55_MovBancario;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.fi.DAO_FI_55_MovBancario;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_FI_55_EstadosCuentaBancos {
     
    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    
    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();
    /**
     * Lazily created by the first handler that needs it, then kept for later calls on this bean
     * instance.
     */
    DAO_FI_55_MovBancario dao_EdosDeCtaBancos;
    
    
    
     @PostConstruct
     public void init() {
       
    }  
    
    public Map<String, Object> m_EdosDeCtasBancos_MASTER_EJB(String arg_jSon_body) {
        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);

        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
        
        
        Object obj_int_mainIndex = c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto", "main_index"});
        // main_index may arrive as a JSON number or as a string, so both are accepted: 15 and "15"
        // both give 15. A missing key or any other type leaves 0, which is then passed on as "0".
        int folio =0;     
        if (obj_int_mainIndex instanceof Integer) {
             folio = (Integer) obj_int_mainIndex;
        }else if (obj_int_mainIndex instanceof String) {
             folio = c_StrToNum.m_StringToInt(obj_int_mainIndex.toString());
        }                
        // Oper 1 and 2 both go to m_Grabar, with the code passed to the DAO unchanged. Oper 4
        // opens and 8 deletes, using the numeric key converted back to text; any other code
        // returns an error naming it.
        switch (operReq) {
            case 1:
            case 2:
                BN_FI_55_MovBancario bn_recPago = (BN_FI_55_MovBancario) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_FI_55_MovBancario.class);
                return m_Grabar(operReq, bn_recPago);

            case 4:
                return m_Abrir("" + folio);
            case 8:
                return m_Borrar("" + folio);

            default:
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "", "");
        }
    }
    
    private Map<String, Object> m_Abrir(String a_idCtaBancaria) {
        if (dao_EdosDeCtaBancos == null)
            dao_EdosDeCtaBancos = new DAO_FI_55_MovBancario(miTenantProvider);
        boolean res = dao_EdosDeCtaBancos.m_Abrir(a_idCtaBancaria);
        if(res){
            // After a successful open, the first BN in the DAO's list is the record, converted to
            // a map for the response.
            Map<String, Object> docto_cliente = c_Map.m_BN_to_Map_2(dao_EdosDeCtaBancos.v_listaBNs.get(0));
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_idCtaBancaria, "", "", "", "", "",docto_cliente);
        }
        return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_EdosDeCtaBancos.v_msg1+"  "+a_idCtaBancaria, dao_EdosDeCtaBancos.v_msg2, "", "");
    }
    
     public Map<String, Object> m_Grabar(int a_operReq, BN_FI_55_MovBancario a_bn_edoCtaBanco) {
        // A null BN is rejected before any DAO is created or called.
        if (a_bn_edoCtaBanco == null) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: CtaBancaria BN es null", "", "", "");
        }

        if (dao_EdosDeCtaBancos == null)
            dao_EdosDeCtaBancos = new DAO_FI_55_MovBancario(miTenantProvider);

        boolean res = dao_EdosDeCtaBancos.m_Graba(a_operReq, a_bn_edoCtaBanco);
        if (res) {
            // The saved record's main_index is sent as both of the first two response values, with
            // the DAO message as the third.
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple("" + a_bn_edoCtaBanco.getMain_index(), "" + a_bn_edoCtaBanco.getMain_index(), dao_EdosDeCtaBancos.v_msg1);
        }
        return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_EdosDeCtaBancos.v_msg1,dao_EdosDeCtaBancos.v_msg2 , "", "");
    }
    
        private Map<String, Object> m_Borrar(String a_mainIndex) {
        if (dao_EdosDeCtaBancos == null)
            dao_EdosDeCtaBancos = new DAO_FI_55_MovBancario(miTenantProvider);
        boolean res = dao_EdosDeCtaBancos.m_Borra(a_mainIndex);
         if (res) {
            // A successful delete returns the key with no document map.
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_mainIndex, "", "", "", "", "", null);
        }
        return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_EdosDeCtaBancos.v_msg1,dao_EdosDeCtaBancos.v_msg2 , "", "");
    }
        
        

    public String m_Metadata (String arg_json) {
        c_JSon c_JSon = new c_JSon(); 
        Map<String,Object> miMap = c_JSon.m_Json_to_Map(arg_json);
        
        // sql_tipo and sql_cad come from the body and go straight to the DAO.
        int tipoCadSQL = c_Map.m_getInt("sql_tipo", miMap);
        String cad_SQL = c_Map.m_getString("sql_cad", miMap);
        
        if (dao_EdosDeCtaBancos == null)
            dao_EdosDeCtaBancos = new DAO_FI_55_MovBancario(miTenantProvider);
        
        boolean res = dao_EdosDeCtaBancos.m_Metadata_(tipoCadSQL, cad_SQL, false);
        // Both a failed call and a result with no rows produce the same "No hay datos" error
        // carrying the DAO message.
        if (!res || dao_EdosDeCtaBancos.v_arrData == null || dao_EdosDeCtaBancos.v_arrData.length == 0) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_EdosDeCtaBancos.v_msg1, "");
        }
        String cad_JSON_listado = "";
        cad_JSON_listado = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_EdosDeCtaBancos.v_titsCampos, dao_EdosDeCtaBancos.v_arrData);
        
        // An empty string from the JSON builder counts as a failure and is reported with the
        // builder's v_msg.
        if (cad_JSON_listado.length() > 0) {
            return cad_JSON_listado;
        }
        return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg , "");
    }


   
    
    public String m_lista(String arg_jSon_body){
        String campos = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_jSon_body);
        String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);
        String cad_Limit = c_JSon_to_Cad_Where.m_JSon_To_Limit_rensMostrar(arg_jSon_body);
        
        // The where and limit fragments are appended with no separator between them, so each must
        // carry its own leading space. If both fragments are empty, fields "main_index, fecha"
        // give "SELECT main_index, fecha FROM dbfi_finanzas.t_edosctabancarios ".
        String cadSQL = "SELECT "+campos+" FROM dbfi_finanzas.t_edosctabancarios "+ cad_Where + cad_Limit;
        
        if (dao_EdosDeCtaBancos == null)
            dao_EdosDeCtaBancos = new DAO_FI_55_MovBancario(miTenantProvider);
        
        // SQL type 1 is passed with the built statement, and a response needs both a true result
        // and at least one row in v_arrData.
        boolean res =dao_EdosDeCtaBancos.m_Metadata_(1, cadSQL, false);
        if (!res || dao_EdosDeCtaBancos.v_arrData == null || dao_EdosDeCtaBancos.v_arrData.length == 0) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_EdosDeCtaBancos.v_msg1, "");
        }
        
        return miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_EdosDeCtaBancos.v_titsCampos, dao_EdosDeCtaBancos.v_arrData);
    }
    
}
