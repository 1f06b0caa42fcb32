/*
 * Dispatches JSON request bodies for accounting policy records: create or modify, open, delete,
 * list, and a metadata query built from a caller-supplied SQL string. A tenant connection provider
 * is injected and handed to a service object and a DAO when the bean is built. Each call on the
 * service or DAO leaves its outcome in public fields (messages, data arrays, beans), so every
 * method reads those fields right after the call. Results go back either as maps or as JSON
 * strings from the response builder.
 */
package EJB.CO;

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
import renlaRio.co.DAO_CO_30_polizas;

import cyroTo.co.SER_CO_EdosFinancieros;
import cyroTo.co.c_co_Poliza_SER;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_Poliza {

    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

    /**
     * The service and the DAO keep the results of their last call in fields, which the methods
     * below read straight after calling them.
     */
    c_co_Poliza_SER ser_poliza;
    DAO_CO_30_polizas dao_poliza;

    SER_CO_EdosFinancieros ser_edosFinancieros;

    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();

    /**
     * Runs after injection, so miTenantProvider is already set when it is passed to the service
     * and the DAO.
     */
    @PostConstruct
    public void init() {
        this.ser_poliza = new c_co_Poliza_SER(this.miTenantProvider);
        this.dao_poliza = new DAO_CO_30_polizas(this.miTenantProvider);
    }

    /**
     * Reads "oper", the "/docto" subtree and the nested docto.poliza value. For example,
     * {"oper":4,"docto":{"poliza":15}} is routed to m_poliza_Abrir("15").
     */
    public Map<String, Object> m_poliza_MASTER_EJB(String arg_jSon_body) {

        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);
        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
        // If docto.poliza is absent, the number falls back to 0, so open and delete receive "0"
        // rather than an empty folio.
        int poliza = (Integer) java.util.Objects.requireNonNullElse(c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto", "poliza"}), 0);

        switch (operReq) {

            // Create and modify share one path, and operReq is passed on so the service can tell
            // them apart.
            case 1: // crear
            case 2: // modificar
                BN_CO_30_polizas_CAB bn_poliza = (BN_CO_30_polizas_CAB) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_CO_30_polizas_CAB.class);
                return this.m_factura_GRABAR(operReq, bn_poliza);

            case 8: // eliminar
                return this.m_Borrar("" + poliza);

            case 4: // abrir
                return this.m_poliza_Abrir("" + poliza);

            // Any code other than 1, 2, 4 or 8 returns an error that includes the code it
            // received.
            default:
                return this.miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "", "");
        }
    }

    private Map<String, Object> m_factura_GRABAR(int a_operReq, BN_CO_30_polizas_CAB a_BN_poliza) {

        // A null bean means the JSON could not be converted, so the converter's own message is
        // reported.
        if (a_BN_poliza == null) {
            return this.miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb:" + c_JSon_to_X.v_msg.get(), "", "", "");
        }

        // On success the reply carries the bean's policy number, the service's three messages and
        // technical message, and the service's saved header.
        if (this.ser_poliza.m_GRABAR_MACRO(a_operReq, a_BN_poliza)) {
            return this.miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir("" + a_BN_poliza.getPoliza(), "", this.ser_poliza.v_msg1, this.ser_poliza.v_msg2, this.ser_poliza.v_msg3, this.ser_poliza.v_msgTec, this.ser_poliza.bn_cab_poliza);
        } else {
            return this.miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_poliza.v_msg1, ser_poliza.v_msg2, "", "");
        }

    }

    private Map<String, Object> m_poliza_Abrir(final String a_poliza) {

        if (a_poliza.equals("")) {
            this.miC_build_Resp_Json.m_resp_JSON_ERROR("errEjb: Debe indicar el Folio de Poliza", "");
        }

        //SQL Inyect
        if (c_verif_SQL_Inyeccion.m_verifSQL(a_poliza, false) == false) {
            return this.miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: " + c_verif_SQL_Inyeccion.v_msg.get(), "", "", "");
        }

        // When it succeeds, the DAO leaves the loaded record in v_BN, which is then turned into a
        // map for the reply.
        boolean res = dao_poliza.m_Abrir(a_poliza, true);

        if (res) {
            Map<String, Object> map_fact = c_Map.m_BN_to_Map_2(this.dao_poliza.v_BN);

            return this.miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_poliza, "", "", "", "", "", map_fact);

        } else {
            // The failure message has the requested folio appended to the DAO's first message.
            return this.miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_poliza.v_msg1 + a_poliza, dao_poliza.v_msg2, "", "");
        }

    }

    public String m_Lista(String arg_jSon_body) {

        // Creates the service here if it is still null, so listing works even without it already
        // in place.
        if (this.ser_poliza == null) {
            this.ser_poliza = new c_co_Poliza_SER(this.miTenantProvider);
        }

        // The field list and the where clause both come from the same request body.
        String campos = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_jSon_body);
        String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);

        boolean res = this.ser_poliza.m_Lista(campos, cad_Where);

        // A successful call that returns a null or empty array is still reported as "No hay
        // datos".
        if (res && this.ser_poliza.v_arrData != null && this.ser_poliza.v_arrData.length != 0) {
            return this.miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(this.ser_poliza.v_tits, this.ser_poliza.v_arrData);
        } else {
            return this.miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + this.ser_poliza.v_msg1, this.ser_poliza.v_msg2);
        }

    }

    public String m_metadata_sql_Inyectado(String arg_jSon_body) {

        String cad_SQL = c_JSon_GET.m_getString("sql_cad", arg_jSon_body);
        int tipo_SQL = c_JSon_GET.m_getInt("sql_tipo", arg_jSon_body);

        // The placeholder "var-maines-where" in the supplied SQL is replaced by the where clause
        // built from the body.
        cad_SQL = cad_SQL.replace("var-maines-where", c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body));

        boolean res = this.dao_poliza.m_Metadata_(tipo_SQL, cad_SQL, true);

        if (res && this.dao_poliza.v_arrData != null && this.dao_poliza.v_arrData.length != 0) {
            String cad_JSON = this.miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_poliza.v_titsCampos, this.dao_poliza.v_arrData);
            // An empty string from the builder is turned into an error that includes the builder's
            // v_msg.
            if (cad_JSON.length() > 0) {
                return cad_JSON;
            } else {
                return this.miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + this.miC_build_Resp_Json.v_msg, "");
            }

        } else {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + this.dao_poliza.v_msg1, this.dao_poliza.v_msg2);
        }

    }

    private Map<String, Object> m_Borrar(final String a_NoDePoliza) {

        // On success, the reply names the deleted policy in its message and carries no data map.
        boolean res = dao_poliza.m_Borra_Poliza_Completa_NOMINA_CAB_y_DET(a_NoDePoliza, false);

        if (res) {
            return this.miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_NoDePoliza, "", "Se elimino la Poliza " + a_NoDePoliza, "", "", "", null);
        } else {
            return this.miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_poliza.v_msg1, dao_poliza.v_msg2, "", "");
        }
    }

}
