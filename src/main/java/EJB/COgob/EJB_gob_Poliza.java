/*
 * Handles JSON requests for accounting policies (polizas): saving, opening by folio, listing, and
 * running a client-supplied metadata query. Each request is read with the c_JSon_GET and
 * c_JSon_to_Cad_Where helpers, turned into a bean, folio or where clause, and passed to
 * SER_coGob_Poliza or DAO_CoGob_30_polizas. The outcome is then read back from that object's
 * public fields (v_msg1, v_msg2, bn_cab_poliza, v_arrData, titles) and wrapped by
 * c_buid_Respuesta_Json as a Map or JSON string. Those fields are only meaningful right after the
 * call that filled them.
 */
package EJB.COgob;

import DBUtils.c_JSon_to_Cad_Where;
import DBUtils.c_verif_SQL_Inyeccion;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.co.BN_CO_30_polizas_CAB;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.coGOB.DAO_CoGob_30_polizas;

import cyroTo.coGob.SER_coGob_Poliza;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_gob_Poliza {

    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

    SER_coGob_Poliza ser_poliza;
    DAO_CoGob_30_polizas dao_poliza;
    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();

    /**
     * Runs after injection, so miTenantProvider is already set when the service and DAO are built;
     * building them in field initializers would hand them a null provider.
     */
    @PostConstruct
    public void init() {

        ser_poliza = new SER_coGob_Poliza(miTenantProvider);
        dao_poliza = new DAO_CoGob_30_polizas(miTenantProvider);
    }
    //-------------------------------------

    /**
     *
     * @param arg_jSon_body: contiene misma instruccion para grabar o abrir, de
     * cada caso es lo que espera el BN, solo en caos sueltos como poliza se
     * indica id poliza en docto
     * @return
     */
    public Map<String, Object> m_poliza_MASTER_EJB(String arg_jSon_body) {
        //----------------
        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);
        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
        // When docto.poliza is absent the folio becomes 0, so an open request without a folio
        // looks up "0" rather than an empty string.
        int poliza = (Integer) java.util.Objects.requireNonNullElse(c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto", "poliza"}), 0);

        // Opers 1 and 2 both save, and the oper code is passed on so the service can tell them
        // apart. Oper 4 opens. Any other value, for example 3, falls through to the
        // unrecognised-oper error map.
        switch (operReq) {
            //------------------------
            // 1 y 2: grabar
            case 1:
            case 2:

                // The whole docto object is mapped onto the header bean. A null result is reported
                // in m_GRABAR with the converter's own v_msg.
                BN_CO_30_polizas_CAB bn_poliza = (BN_CO_30_polizas_CAB) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_CO_30_polizas_CAB.class);

                return m_GRABAR(operReq, bn_poliza);

            //------------------------
            // 4: abrir
            case 4:
                return m_poliza_Abrir("" + poliza);
        }
        return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "", "");
    }

    //----------------
    private Map<String, Object> m_GRABAR(int a_operReq, BN_CO_30_polizas_CAB a_BN_poliza) {
        if (a_BN_poliza == null) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb:" + c_JSon_to_X.v_msg.get(), "", "", "");
        }

        // On success the response holds all three service messages, the technical message and the
        // saved header bean. On failure it holds only v_msg1 and v_msg2.
        if (ser_poliza.m_GRABAR_MACRO(a_operReq, a_BN_poliza)) {

            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir("" + a_BN_poliza.getPoliza(), "", ser_poliza.v_msg1, ser_poliza.v_msg2, ser_poliza.v_msg3, ser_poliza.v_msgTec,
                    ser_poliza.bn_cab_poliza);

        }
        return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_poliza.v_msg1, ser_poliza.v_msg2, "", "");
    }

    /**
     * Abre una poliza por su folio.
     *
     * @param a_poliza
     * @return
     */
    private Map<String, Object> m_poliza_Abrir(String a_poliza) {
        Map<String, Object> map_fact;

        if (a_poliza.equals("")) {
            miC_build_Resp_Json.m_resp_JSON_ERROR("errEjb: Debe indicar el Folio de Poliza", "");
        }
        //-----------
        if (!c_verif_SQL_Inyeccion.m_verifSQL(a_poliza, false)) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: " + c_verif_SQL_Inyeccion.v_msg.get(), "", "", "");
        }
        //----------------
        boolean res = ser_poliza.m_Abrir(a_poliza);

        if (res) {
            // The header bean loaded by m_Abrir is converted to a map so it can sit in the
            // response.
            map_fact = c_Map.m_BN_to_Map_2(ser_poliza.bn_cab_poliza);
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_poliza, "", "", "", "", "", map_fact);
        }
        //---------
        return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_poliza.v_msg1 + " " + a_poliza, ser_poliza.v_msg2, "", "");
    }

    public String m_Lista(String arg_jSon_body) {
        // Builds the service here if init has not yet created it.
        if (ser_poliza == null) {
            ser_poliza = new SER_coGob_Poliza(miTenantProvider);
        }

        String campos = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_jSon_body);
        String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);
        //------------
        boolean res = ser_poliza.m_Lista(campos, cad_Where);

        // Success needs a true result and at least one row. Otherwise the client gets "No hay
        // datos" plus the service messages.
        if (res && ser_poliza.v_arrData != null && ser_poliza.v_arrData.length != 0) {

            return miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(ser_poliza.v_tits, ser_poliza.v_arrData);

        } // if data
        return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + ser_poliza.v_msg1, ser_poliza.v_msg2);
    }

// -------------
    public String m_metadata_sql_Inyectado(String arg_jSon_body) {

        String cad_SQL = c_JSon_GET.m_getString("sql_cad", arg_jSon_body);
        int tipo_SQL = c_JSon_GET.m_getInt("sql_tipo", arg_jSon_body);

        // The client's SQL may contain the placeholder var-maines-where, which is replaced by the
        // where clause built from the same body.
        cad_SQL = cad_SQL.replace("var-maines-where", c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body));

        boolean res = dao_poliza.m_Metadata_(tipo_SQL, cad_SQL, true);

        if (res && dao_poliza.v_arrData != null && dao_poliza.v_arrData.length != 0) {

            String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_poliza.v_titsCampos, dao_poliza.v_arrData);
            // An empty string from the builder is treated as a build failure and answered with the
            // builder's v_msg.
            if (cad_JSON.length() > 0) {
                return cad_JSON;
            } else {
                return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg, "");
            }
        } // if data
        return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_poliza.v_msg1, dao_poliza.v_msg2);
    }

}//classs
