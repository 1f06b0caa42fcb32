/*
 * Manages FamiliaProds records, keyed by an integer clave_familia, through DAO_MM_07_FamiliaProds.
 * The master method reads oper from the JSON body: codes 1 and 2 go to save, 4 to open and 8 to
 * delete. Two list methods build or accept SQL and return titles plus rows as JSON. With no
 * post-construct hook here, every path creates the DAO on first use. Each path then reads the
 * DAO's public result fields right after the call that filled them.
 */
package EJB.MM;

import DBUtils.c_JSon_to_Cad_Where;

import com.valvotor.util.JSon.c_JSon;
import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;

import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.mm.BN_MM_07_FamiliaProds;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.mm.DAO_MM_07_FamiliaProds;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_FamiliaProds {
    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();
    DAO_MM_07_FamiliaProds dao_famProds;

    public Map<String, Object> m_FamiliaProds_MASTER_EJB(String arg_jSon_body) {
        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);
        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
        Integer obj_int_claveFam = (Integer) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto", "clave_familia"});
        // A missing clave_familia becomes 0, so open or delete then runs with key 0 rather than
        // failing here.
        int clave_familia = obj_int_claveFam == null ? 0 : obj_int_claveFam;

        switch (operReq) {
            case 1 -> {
                return m_familiaProds_Grabar(operReq, (BN_MM_07_FamiliaProds) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_MM_07_FamiliaProds.class));
            }
            case 2 -> {
                return m_familiaProds_Grabar(operReq, (BN_MM_07_FamiliaProds) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_MM_07_FamiliaProds.class));
            }
            case 4 -> {
                return m_familiaProds_Abrir(clave_familia);
            }
            case 8 -> {
                return m_FamProds_Borrar(clave_familia);
            }
            default -> {
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "", "");
            }
        }
    }

    private Map<String, Object> m_familiaProds_Abrir(int a_claveFam) {
        if (dao_famProds == null) {
            dao_famProds = new DAO_MM_07_FamiliaProds(miTenantProvider);
        }
        boolean res = dao_famProds.m_Abrir(a_claveFam, true);
        if (res) {
            Map<String, Object> docto_cliente = c_Map.m_BN_to_Map_2(dao_famProds.v_BN);
            // The key is the family number as text, so 12 gives "12". The payload is the DAO's
            // v_BN converted to a map.
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir("" + a_claveFam, "", "", "", "", "", docto_cliente);
        } else {
            // The key is appended to the DAO's v_msg1 with no separator.
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_famProds.v_msg1 + a_claveFam, dao_famProds.v_msg2, "", "");
        }
    }

    public Map<String, Object> m_familiaProds_Grabar(int a_operReq, BN_MM_07_FamiliaProds a_bn_famProds) {
        if (a_bn_famProds == null) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: FamiliaProds-BN es null", "", "", "");
        }
        if (dao_famProds == null) {
            dao_famProds = new DAO_MM_07_FamiliaProds(miTenantProvider);
        }
        // res starts false, so a code other than 1 or 2 skips the switch and returns the error map
        // with whatever v_msg1 the DAO last held.
        boolean res=false;
        switch (a_operReq) {
            case 1 -> {
                res = dao_famProds.m_Grabar(1, a_bn_famProds);
            }
            case 2 -> {
                res = dao_famProds.m_Grabar(2, a_bn_famProds);
            }
        }
        // On success the family key fills both leading positions, followed by the DAO message.
        if (res) return miC_build_Resp_Json.m_resp_MAP_Ok_simple("" + a_bn_famProds.getClave_Familia(), "" + a_bn_famProds.getClave_Familia(), dao_famProds.v_msg1);
        else   return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_famProds.v_msg1, dao_famProds.v_msg2, "", "");

       
    }  
    private Map<String, Object> m_FamProds_Borrar(int a_idFAmilia) {
        if (dao_famProds == null) {
            dao_famProds = new DAO_MM_07_FamiliaProds(miTenantProvider);
        }        boolean res=dao_famProds.m_Borrar(a_idFAmilia);
                
        if (res) {
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir("" + a_idFAmilia, "", "", "", "", "", null);
        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_famProds.v_msg1, dao_famProds.v_msg2, "", "");
        }
        
    }
    
//------------------ lista    ---------------------------
    public String m_FamProds_Lista(String arg_json_body) {
        if (dao_famProds == null) dao_famProds = new DAO_MM_07_FamiliaProds(miTenantProvider);
        // When the body requests no columns the query selects *, giving "SELECT * FROM <table>
        // <where>". Otherwise the text from m_JSon_To_CamposDeseados is used.
        String cad_camposDeseados = (c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_json_body).length() == 0) ? "*" : c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_json_body);
        String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_json_body);
        // The table name comes from the DAO's v_tableName, so the list follows whatever table the
        // DAO is bound to.
        String cadSQL = "SELECT " + cad_camposDeseados + " FROM " + dao_famProds.v_tableName + " " + cad_Where;
        dao_famProds.m_Metadata_(1, cadSQL.toString(), true);
        // The empty check reads v_listaBNs, while the reply is built from v_titsCampos and
        // v_arrData of the same query.
        if (dao_famProds.v_listaBNs == null || dao_famProds.v_listaBNs.isEmpty()) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_famProds.v_msg1, "");
        }
        return miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_famProds.v_titsCampos, dao_famProds.v_arrData);
    }    
    /**
     * Runs SQL taken from the body: sql_tipo and sql_cad go straight to m_Metadata_ with false as
     * the third argument. A failure and an empty result both give the same "No hay datos." error.
     */
    public String m_metadata(String arg_json) {
        new c_JSon();
        Map<String, Object> miMap = c_JSon.m_Json_to_Map(arg_json);
        int tipoCadSQL = c_Map.m_getInt("sql_tipo", miMap);
        String cad_SQL = c_Map.m_getString("sql_cad", miMap);


        if (dao_famProds == null) {
            dao_famProds = new DAO_MM_07_FamiliaProds(miTenantProvider);
        }
        boolean res = dao_famProds.m_Metadata_(tipoCadSQL, cad_SQL, false);
        if (!res) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_famProds.v_msg1, "");
        }
        if (dao_famProds.v_arrData == null || dao_famProds.v_arrData.length == 0) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_famProds.v_msg1, "");
        }

        String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_famProds.v_titsCampos, dao_famProds.v_arrData);
        // An empty string from the builder counts as failure, and the builder's own v_msg explains
        // it.
        if (cad_JSON.length() > 0) {
            return cad_JSON;
        } else {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg, "");
        }
    }    
}
