/*
 * Handles proyectoFI folio requests through a DAO_CO_FI_proyectoFI that is created lazily. Every
 * entry point that uses the DAO first builds it from the injected tenant provider if it is still
 * null, because init leaves it unset. m_proyectoFI_MASTER_EJB reads "oper", the "docto" subtree
 * and "docto.folio" and routes to save, open or delete. m_Lista and m_metadata run queries and
 * return listing JSON. Each response is read from the DAO's public fields just after the call that
 * fills them.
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

import lanreLix.co.BN_CO_FI_proyectoFI;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.co.DAO_CO_FI_proyectoFI;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_proyectoFI {

    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();

    DAO_CO_FI_proyectoFI dao_proyectoFI;

    /**
     * Nothing is built here, so any new method that uses dao_proyectoFI must repeat the null check
     * seen in the others.
     */
    @PostConstruct
    public void init() {

    }

    public Map<String, Object> m_proyectoFI_MASTER_EJB(String arg_jSon_body) {

        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);
        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");

        Integer obj_int_folio = (Integer) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto", "folio"});
        // A missing folio maps to 0, so open and delete receive "0" rather than "null".
        int clave_folio = obj_int_folio == null ? 0 : obj_int_folio;

        switch (operReq) {

            case 1: // crear
            case 2: // modificar
                BN_CO_FI_proyectoFI bn_folioProFI = (BN_CO_FI_proyectoFI) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_CO_FI_proyectoFI.class);
                return this.m_Grabar(operReq, bn_folioProFI);

            case 8: // eliminar
                return this.m_Borrar("" + clave_folio);

            case 4: // abrir
                return this.m_Abrir("" + clave_folio);

            default:
                return this.miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "", "");
        }

    }

    private Map<String, Object> m_Abrir(final String a_folio) {

        if (this.dao_proyectoFI == null) {
            this.dao_proyectoFI = new DAO_CO_FI_proyectoFI(this.miTenantProvider);
        }

        boolean res = this.dao_proyectoFI.m_Abrir(a_folio);

        if (res) {
            // A successful open is read as the first BN of v_listaBNs.
            Map<String, Object> docto_folio = c_Map.m_BN_to_Map_2(this.dao_proyectoFI.v_listaBNs.get(0));

            return this.miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_folio, "", "", "", "", "", docto_folio);

        } else {
            return this.miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_proyectoFI.v_msg1 + a_folio, dao_proyectoFI.v_msg2, "", "");
        }
    }

    public Map<String, Object> m_Grabar(int a_operReq, BN_CO_FI_proyectoFI a_bn_prov) {

        if (a_bn_prov == null) {
            return this.miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: BN es null", "", "", "");
        }

        if (this.dao_proyectoFI == null) {
            this.dao_proyectoFI = new DAO_CO_FI_proyectoFI(this.miTenantProvider);
        }

        // Codes other than 1 and 2 leave res false, and the DAO's current messages are returned as
        // an error.
        boolean res = false;

        switch (a_operReq) {
            case 1: // crear
                // The folio is forced to 0 before create, so any folio sent by the client is
                // discarded. The response then reads getFolio from the same BN after m_Crear.
                a_bn_prov.setFolio(0);
                res = dao_proyectoFI.m_Crear(a_bn_prov);
                break;

            case 2: // modificar
                res = dao_proyectoFI.m_Graba(2, a_bn_prov);
                break;
        }

        if (res) {
            // For folio 12 the response fields are "12" and "Se grabo 12", followed by the DAO's
            // first message.
            return this.miC_build_Resp_Json.m_resp_MAP_Ok_simple("" + a_bn_prov.getFolio(), "Se grabo " + a_bn_prov.getFolio(), dao_proyectoFI.v_msg1);
        } else {
            return this.miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_proyectoFI.v_msg1, dao_proyectoFI.v_msg2, "", "");
        }

    }

    private Map<String, Object> m_Borrar(final String a_idCliente) {
        return this.miC_build_Resp_Json.m_resp_MAP_ERR_simple("Not implemented", "", "", "");
    }

    public String m_Lista(String arg_json_body) {

        if (this.dao_proyectoFI == null) {
            this.dao_proyectoFI = new DAO_CO_FI_proyectoFI(this.miTenantProvider);
        }

        // An empty field list selects every column, e.g. "SELECT * FROM " + v_tableName + " " +
        // where.
        String cad_camposDeseados = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_json_body).isEmpty()
                ? "*"
                : c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_json_body);

        String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_json_body);

        String cadSQL = "SELECT " + cad_camposDeseados + " FROM " + this.dao_proyectoFI.v_tableName + " " + cad_Where;

        this.dao_proyectoFI.m_Metadata_(1, cadSQL, true);

        // The return value of m_Metadata_ is ignored; only a null or empty v_listaBNs produces the
        // "No hay datos." error.
        if (this.dao_proyectoFI.v_listaBNs == null || this.dao_proyectoFI.v_listaBNs.isEmpty()) {
            return this.miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + this.dao_proyectoFI.v_msg1, "");
        } else {

            return this.miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(this.dao_proyectoFI.v_titsCampos, this.dao_proyectoFI.v_arrData);
        }

    }

    public String m_metadata(String arg_json) {

        c_JSon miC_JSon = new c_JSon();

        Map<String, Object> miMap = miC_JSon.m_Json_to_Map(arg_json);

        int tipoCadSQL = c_Map.m_getInt("sql_tipo", miMap);
        String cad_SQL = c_Map.m_getString("sql_cad", miMap);

        if (this.dao_proyectoFI == null) {
            this.dao_proyectoFI = new DAO_CO_FI_proyectoFI(this.miTenantProvider);
        }

        // This query passes false as the third argument, where m_Lista passes true, and the check
        // below uses v_arrData rather than v_listaBNs.
        boolean res = this.dao_proyectoFI.m_Metadata_(tipoCadSQL, cad_SQL, false);

        // If the builder returns an empty string even though rows exist, its own v_msg is reported
        // under "Error desde ejb.".
        if (res && this.dao_proyectoFI.v_arrData != null && this.dao_proyectoFI.v_arrData.length != 0) {
            String cad_JSON = this.miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(this.dao_proyectoFI.v_titsCampos, this.dao_proyectoFI.v_arrData);
            if (cad_JSON.length() > 0) {
                return cad_JSON;
            } else {
                return this.miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + this.miC_build_Resp_Json.v_msg, "");
            }

        } else {
            return this.miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + this.dao_proyectoFI.v_msg1, "");
        }

    }

}
