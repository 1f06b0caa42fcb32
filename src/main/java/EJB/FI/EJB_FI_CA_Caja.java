/*
 * Serves cash-box records. A master entry point reads "oper" from the JSON body and routes it to
 * save/modify, open or delete. The list and metadata methods run queries through the same DAO and
 * turn its column titles and data array into JSON. Every method creates the DAO lazily with the
 * injected tenant connection provider. Each method then reads its outcome from the DAO's public
 * fields (v_listaBNs, v_arrData, v_msg1, v_msg2), so those reads must come after the call that
 * fills them. Master paths return maps, and list paths return JSON strings.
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

import lanreLix.fi.BN_fi_ca_Caja;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.fi.DAO_FI_CA_70_CajaChica;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_FI_CA_Caja {

    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

    /**
     * Shared by all methods to shape ok and error responses; when it returns an empty string,
     * m_Metadata and m_lista report its v_msg.
     */
    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();

    /**
     * Not injected: it stays null until the first method that needs it builds it, then it is
     * reused by later calls on this bean instance, so its result fields always hold the latest
     * call's output.
     */
    DAO_FI_CA_70_CajaChica dao_caja;

    /**
     * Does nothing; each method builds dao_caja on demand instead.
     */
    @PostConstruct
    public void init() {
    }

    // MASTER
    public Map<String, Object> m_FI_Caja_MASTER_EJB(String arg_jSon_body) {

        // Codes are 1, 2, 4 and 8; any other value falls to the default error branch.
        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);

        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");

        // Only open and delete use this id; save and modify deserialize the whole docto object
        // instead.
        String cad_id_caja = c_JSon_GET.m_getNestedValue_String(arg_jSon_body, new String[]{"docto", "id_caja"});

        // 1 = grabar, 2 = modificar, 4 = abrir, 8 = eliminar
        switch (operReq) {
            case 1:
            case 2:
                // Save and modify share this path; operReq is passed on so the DAO can tell them
                // apart, and m_Grabar rejects a null result from the conversion.
                BN_fi_ca_Caja bn_caja = (BN_fi_ca_Caja) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_fi_ca_Caja.class);
                return m_Grabar(operReq, bn_caja);
            case 4:
                return m_Abrir(cad_id_caja);
            case 8:
                return m_Borrar(cad_id_caja);
            default:
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "", "");
        }

    }

    private Map<String, Object> m_Abrir(String a_idCaja) {

        if (dao_caja == null) {
            dao_caja = new DAO_FI_CA_70_CajaChica(miTenantProvider);
        }
        boolean res = dao_caja.m_Abrir(a_idCaja);

        if (res) {

            // On success the first element of v_listaBNs is taken as the opened record, so this
            // relies on m_Abrir filling that list whenever it returns true.
            Map<String, Object> docto_caja = c_Map.m_BN_to_Map_2(dao_caja.v_listaBNs.get(0));

            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_idCaja, "", "", "", "", "", docto_caja);

        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_caja.v_msg1 + "  " + a_idCaja, dao_caja.v_msg2, "", "");
        }

    }

    public Map<String, Object> m_Grabar(int a_operReq, BN_fi_ca_Caja a_bn_caja) {

        if (a_bn_caja == null) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Caja BN es null", "", "", "");
        }

        if (dao_caja == null) {
            dao_caja = new DAO_FI_CA_70_CajaChica(miTenantProvider);
        }
        boolean res = dao_caja.m_Graba(a_operReq, a_bn_caja);

        if (res) {
            // The record id fills both of the first two response slots, and the DAO's message goes
            // third.
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple(a_bn_caja.getId_caja(), a_bn_caja.getId_caja(), dao_caja.v_msg1);
        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_caja.v_msg1, dao_caja.v_msg2, "", "");
        }

    }

    private Map<String, Object> m_Borrar(String a_idCtaBanc) {

        if (dao_caja == null) {
            dao_caja = new DAO_FI_CA_70_CajaChica(miTenantProvider);
        }

        boolean res = dao_caja.m_Borra(a_idCtaBanc);

        if (res) {
            // No document is returned because the record no longer exists.
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_idCtaBanc, "", "", "", "", "", null);
        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_caja.v_msg1, dao_caja.v_msg2, "", "");
        }

    }

    public String m_Lista_PENDIENTESS(String arg_json_body) {

        if (dao_caja == null) {
            dao_caja = new DAO_FI_CA_70_CajaChica(miTenantProvider);
        }

        // An empty field list becomes "*"; the helper runs twice, once to test and once to use.
        String cad_camposDeseados = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_json_body).isEmpty() ? "*" : c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_json_body);

        String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_json_body);

        // With no requested fields and an empty where string, this yields "SELECT * FROM " plus
        // the table name and a trailing space.
        String cadSQL = "SELECT " + cad_camposDeseados + " FROM " + dao_caja.v_tableName + " " + cad_Where;

        // The boolean result is ignored here; success is judged by whether v_listaBNs has rows,
        // while m_Metadata and m_lista check v_arrData.
        dao_caja.m_Metadata_(1, cadSQL, true);

        if (dao_caja.v_listaBNs != null && !dao_caja.v_listaBNs.isEmpty()) {

            return miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_caja.v_titsCampos, dao_caja.v_arrData);

        } else {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_caja.v_msg1, "");
        }

    }

    public String m_Metadata(String arg_json) {

        // Query type and text come from the caller's sql_tipo and sql_cad keys and go unchanged to
        // the DAO.
        Map<String, Object> miMap = c_JSon.m_Json_to_Map(arg_json);

        int tipoCadSQL = c_Map.m_getInt("sql_tipo", miMap);
        String cad_SQL = c_Map.m_getString("sql_cad", miMap);

        if (dao_caja == null) {
            dao_caja = new DAO_FI_CA_70_CajaChica(miTenantProvider);
        }

        boolean res = dao_caja.m_Metadata_(tipoCadSQL, cad_SQL, false);

        // A true result alone is not enough; an empty data array is also reported as "No hay
        // datos".
        if (res && dao_caja.v_arrData != null && dao_caja.v_arrData.length != 0) {
            String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_caja.v_titsCampos, dao_caja.v_arrData);

            // The builder signals a failure by returning an empty string, with the reason left in
            // its v_msg.
            if (cad_JSON.length() > 0) {
                return cad_JSON;
            } else {
                return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg, "");
            }
        } else {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_caja.v_msg1, "");
        }

    }

    public String m_lista(String arg_json) {

        c_JSon miJson = new c_JSon();

        Map<String, Object> miMap = c_JSon.m_Json_to_Map(arg_json);

        int estatus = c_Map.m_getInt("estatus", miMap);

        if (dao_caja == null) {
            dao_caja = new DAO_FI_CA_70_CajaChica(miTenantProvider);
        }

        // Status filtering is done inside m_lista_Cajas; this method only forwards the estatus
        // value from the body.
        boolean res = dao_caja.m_lista_Cajas(estatus);

        if (res && dao_caja.v_arrData != null && dao_caja.v_arrData.length != 0) {
            String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_caja.v_titsCampos, dao_caja.v_arrData);

            if (cad_JSON.length() > 0) {
                return cad_JSON;
            } else {
                return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg, "");
            }
        } else {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_caja.v_msg1, "");
        }

    }
}
