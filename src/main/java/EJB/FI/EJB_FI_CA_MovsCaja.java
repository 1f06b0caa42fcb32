/*
 * Stateless bean that turns JSON request bodies about cash-box movements into responses. One entry
 * point routes save, modify, open and delete by an operation code; other entry points build
 * listing queries, report a box balance, compute a cut over a date-time range, and run a query
 * supplied in the body. The work goes through a service object and a DAO, both built after
 * construction from the injected tenant connection provider. Both leave their results in public
 * fields (messages, loaded bean, data arrays), which this class reads right after each call. Every
 * result is wrapped by the JSON response builder held in a field.
 */
package EJB.FI;

import DBUtils.c_JSon_to_Cad_Where;
import DBUtils.c_verif_SQL_Inyeccion;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.LinkedHashMap;
import java.util.Map;

import lanreLix.fi.BN_fi_MovsDeCaja_CAB;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.fi.DAO_FI_CA_75_MovsDeCaja;

import cyroTo.fi.SER_fi_movDeCaja;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_FI_CA_MovsCaja {

    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

    SER_fi_movDeCaja ser_movDeCaja;

    DAO_FI_CA_75_MovsDeCaja dao_movsCaja;

    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();

    @PostConstruct
    public void init() { // @PostConstruct => se ejecuta inmediatamente despues de crear la instancia del bean
        // Both helpers need the injected provider, so they are built here and not as field
        // initializers, which would run before injection.
        ser_movDeCaja = new SER_fi_movDeCaja(miTenantProvider);
        dao_movsCaja = new DAO_FI_CA_75_MovsDeCaja(miTenantProvider);
    }

    // MASTER
    public Map<String, Object> m_movCaja_MASTER_EJB(String arg_jSon_body) {

        // Only the codes 1, 2, 4 and 8 are handled below; any other value gets the error response.
        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);

        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");

        Object obj_folio = c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto", "folio"});
        // A missing folio becomes -1, so open and delete run with the text "-1" instead of
        // stopping here; a folio that is not numeric makes parseInt throw NumberFormatException.
        int folio = obj_folio == null ? -1 : Integer.parseInt(obj_folio.toString());

        // 1 = grabar, 2 = modificar, 4 = abrir, 8 = eliminar
        switch (operReq) {
            case 1:
            case 2:
                // Save and modify share this path, and the operation code is passed on so the
                // service can tell them apart; if conversion fails the result is null, which
                // m_GRABAR reports.
                BN_fi_MovsDeCaja_CAB bn_movCaja = (BN_fi_MovsDeCaja_CAB) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_fi_MovsDeCaja_CAB.class);
                return m_GRABAR(operReq, bn_movCaja);
            case 4:
                return m_Abrir("" + folio);
            case 8:
                return m_Borrar("" + folio);
            default:
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "", "");
        }

    }

    private Map<String, Object> m_GRABAR(int a_operReq, BN_fi_MovsDeCaja_CAB a_BN) {

        if (a_BN == null) {
            // The converter's message, read through get(), gives the reason the conversion
            // produced null.
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb:" + c_JSon_to_X.v_msg.get(), "", "", "");
        }

        if (ser_movDeCaja.m_GRABAR_Macro(a_operReq, a_BN)) {

            // The folio is read from the bean after the service runs, and is returned with the
            // v_poliza value, both messages and the bean the service holds.
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir("" + a_BN.getFolio(), ser_movDeCaja.v_poliza, ser_movDeCaja.v_msg1, ser_movDeCaja.v_msg2, "", "", ser_movDeCaja.bn_movDeCaja);

        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_movDeCaja.v_msg1, ser_movDeCaja.v_msg2, "", "");
        }
    }

    private Map<String, Object> m_Abrir(String a_folio) {

        // Verif valores
        if (a_folio.equals("")) {
            miC_build_Resp_Json.m_resp_JSON_ERROR("errEjb: Debe indicar el Folio", "");
        }
        // Inyeccion SQL
        if (!c_verif_SQL_Inyeccion.m_verifSQL(a_folio, false)) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: " + c_verif_SQL_Inyeccion.v_msg.get(), "", "", "");
        }

        if (dao_movsCaja.m_Abrir(a_folio, true)) {
            // On success the DAO holds the loaded record in v_BN, which is returned as the
            // document.
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_folio, "", "", "", "", "", dao_movsCaja.v_BN);
        } else {
            // The folio is appended to the DAO's first message so the error names the record.
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_movsCaja.v_msg1 + a_folio, dao_movsCaja.v_msg2, "", "");
        }

    }

    private Map<String, Object> m_Borrar(String a_folio) {

        // Verif valores
        if (a_folio.equals("")) {
            miC_build_Resp_Json.m_resp_JSON_ERROR("errEjb: Debe indicar el Folio  a Eliminar", "");
        }
        // Inyeccion SQL
        if (!c_verif_SQL_Inyeccion.m_verifSQL(a_folio, false)) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: " + c_verif_SQL_Inyeccion.v_msg.get(), "", "", "");
        }

        if (dao_movsCaja.m_Borrar(a_folio)) {
            // Deleting returns no document, only the folio and the DAO's message.
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple(a_folio, dao_movsCaja.v_msg1, null);
        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_movsCaja.v_msg1 + a_folio, dao_movsCaja.v_msg2, "", "");
        }

    }

    public String m_Lista(String arg_jSon_body) {

        if (dao_movsCaja == null) {
            // The DAO is created here if it is still null, so the listing does not depend on init
            // having set it.
            dao_movsCaja = new DAO_FI_CA_75_MovsDeCaja(miTenantProvider);
        }

        String cad_campos = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_jSon_body);
        String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);

        String cad_GroupBy = c_JSon_to_Cad_Where.m_JSon_To_GroupBy_mysql(arg_jSon_body);
        String cad_OrderBy = c_JSon_to_Cad_Where.m_JSon_To_OrderBy_mysql(arg_jSon_body);
        boolean incluirPartidasCpo = c_JSon_to_Cad_Where.m_JSon_incluirCuerpoDetalle(arg_jSon_body);
        Object objFormatoDeReporte = c_JSon_to_Cad_Where.m_JSon_idFormatoDeReporte(arg_jSon_body, true);

        // Detail rows are joined only on request, by matching each header's folio to id_folio_cab;
        // a left join keeps headers with no details.
        String sub_sql_cpo = !incluirPartidasCpo ? "" : " left join " + dao_movsCaja.v_tableDB_det + " on " + dao_movsCaja.v_tableDB_cab + ".folio = " + dao_movsCaja.v_tableDB_det + ".id_folio_cab ";

        // The parts are joined with no separators added here, so each helper string must bring its
        // own leading space and keyword; e.g. the fields "folio,caja" with empty where, group and
        // order give SELECT folio,caja FROM followed by the header table.
        String cadSQL = "SELECT " + cad_campos + " FROM " + dao_movsCaja.v_tableDB_cab + sub_sql_cpo + cad_Where + cad_GroupBy + cad_OrderBy;

        // The query runs as type 1, and its column titles and rows land in v_titsCampos and
        // v_arrData.
        boolean res = dao_movsCaja.m_Metadata_(1, cadSQL, false);
        // A failed query, a null array and an empty array all give the same "no data" response.
        if (res && dao_movsCaja.v_arrData != null && dao_movsCaja.v_arrData.length != 0) {
            String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_movsCaja.v_titsCampos, dao_movsCaja.v_arrData);

            // An empty string from the builder means it failed, with the reason in its v_msg.
            if (cad_JSON.length() > 0) {
                return cad_JSON;
            } else {
                return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg, "");
            }
        } else {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_movsCaja.v_msg1, dao_movsCaja.v_msg2);
        }

    }

    // Saldo actual de una caja.
    public String m_Saldo(String arg_jSon_body) {
        String caja = c_JSon_GET.m_getString("caja", arg_jSon_body).trim();

        String err = m_validarCaja(caja);
        if (!err.isEmpty()) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR(err, "");
        }

        // A null balance means the service failed; its reason is in v_msg1.
        BigDecimal saldo = ser_movDeCaja.m_saldo(caja);
        if (saldo == null) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR(ser_movDeCaja.v_msg1, "");
        }

        Map<String, String> map = new LinkedHashMap<>();
        map.put("caja", caja);
        // Rounded half up to two decimals and written without an exponent, e.g. 1234.565 becomes
        // "1234.57" and 1E+3 becomes "1000.00".
        map.put("saldo", saldo.setScale(2, RoundingMode.HALF_UP).toPlainString());
        return miC_build_Resp_Json.m_resp_JSON_OK_Maps("ok", "", map);
    }

    // Corte de caja de un periodo.
    // El rango por defecto es "desde hoy 00:00 hasta ahora", con
    // fecha y hora por separado (desde_fecha/desde_hora, hasta_fecha/hasta_hora).
    // Para un corte total se usa desde_fecha "*" -> no acota el inicio.
    // Formato: <fecha yyyy-MM-dd> <hora HH:mm o HH:mm:ss>.
    public String m_Corte(String arg_jSon_body) {
        String caja = c_JSon_GET.m_getString("caja", arg_jSon_body).trim();
        String err = m_validarCaja(caja);
        if (!err.isEmpty()) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR(err, "");
        }

        String hoy = java.time.LocalDate.now().toString();
        // LocalTime.toString leaves out seconds that are zero, e.g. 14:05:00 prints as 14:05, so
        // the check below adds them back.
        String ahora = java.time.LocalTime.now().withNano(0).toString();  // HH:mm:ss
        if (ahora.length() == 5) {
            ahora = ahora + ":00";
        }

        // Por defecto el rango es hoy 00:00 -> ahora; una hora de inicio vacia significa inicio del dia
        String desdeF = m_valorOdefault(c_JSon_GET.m_getString("desde_fecha", arg_jSon_body), hoy);
        String desdeH = m_valorOdefault(c_JSon_GET.m_getString("desde_hora", arg_jSon_body), "00:00:00");
        String hastaF = m_valorOdefault(c_JSon_GET.m_getString("hasta_fecha", arg_jSon_body), hoy);
        String hastaH = m_valorOdefault(c_JSon_GET.m_getString("hasta_hora", arg_jSon_body), ahora);

        // Corte total: desde_fecha "*" -> no se acota por abajo
        if (desdeF.equals("*")) {
            // With both cleared, the desde format and order checks are skipped and the empty
            // strings are passed to the service.
            desdeF = "";
            desdeH = "";
        }

        // Normaliza HH:mm -> HH:mm:ss (desde -> :00, hasta -> :59 para que la hora cerrada incluya todo el minuto)
        if (desdeH.length() == 5) {
            desdeH = desdeH + ":00";
        }
        if (hastaH.length() == 5) {
            hastaH = hastaH + ":59";
        }

        // Valida formato de fecha y hora
        if (!desdeF.isEmpty() && (!desdeF.matches("\\d{4}-\\d{2}-\\d{2}") || !desdeH.matches("\\d{2}:\\d{2}:\\d{2}"))) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("Err: desde invalido (yyyy-MM-dd HH:mm:ss): " + desdeF + " " + desdeH, "");
        }
        // Hasta is always checked, because its defaults make it non-empty.
        if (!hastaF.matches("\\d{4}-\\d{2}-\\d{2}") || !hastaH.matches("\\d{2}:\\d{2}:\\d{2}")) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("Err: hasta invalido (yyyy-MM-dd HH:mm:ss): " + hastaF + " " + hastaH, "");
        }
        // comparacion lexicografica de "fecha + hora" (solo valido por el orden yyyy-MM-dd → comparacion de string)
        if (!desdeF.isEmpty() && (desdeF + " " + desdeH).compareTo(hastaF + " " + hastaH) > 0) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("Err: el inicio del periodo es posterior al fin", "");
        }

        // The service returns the cut figures as a map, or null with its reason in v_msg1; the
        // timestamp of the cut is added to that same map.
        java.util.Map<String, String> map = ser_movDeCaja.m_corte(caja, desdeF, desdeH, hastaF, hastaH);
        if (map == null) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR(ser_movDeCaja.v_msg1, "");
        }
        // The hoy and ahora values used as defaults also stamp the response, so both describe the
        // same moment.
        map.put("fecha_hora_corte", hoy + " " + ahora);
        return miC_build_Resp_Json.m_resp_JSON_OK_Maps("ok", "", map);
    }

    // Devuelve el valor si viene con algo, si no el valor por defecto
    private static String m_valorOdefault(String a_valor, String a_default) {
        // Null and whitespace-only values both count as absent.
        return a_valor == null || a_valor.isBlank() ? a_default : a_valor.trim();
    }

    // Clave no vacia, maximo 10 caracteres, sin inyeccion SQL
    private String m_validarCaja(String a_caja) {
        if (a_caja.isEmpty()) {
            return "Err: Debe indicar la caja";
        }
        // A key longer than 10 characters and a key that fails the injection check get the same
        // message.
        if (a_caja.length() > 10 || !c_verif_SQL_Inyeccion.m_verifSQL(a_caja, false)) {
            return "Err: clave de caja invalida";
        }
        return "";
    }

    public String m_metadata_sql_Inyectado(String arg_jSon_body) {

        // The query text comes straight from the body, and sql_tipo selects the DAO's query type.
        String cad_SQL = c_JSon_GET.m_getString("sql_cad", arg_jSon_body);
        int tipo_SQL = c_JSon_GET.m_getInt("sql_tipo", arg_jSon_body);

        // The placeholder var-maines-where is replaced with the WHERE text built from the same
        // body; if the placeholder is absent the query runs unchanged.
        cad_SQL=cad_SQL.replace("var-maines-where", c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body));
        boolean res = dao_movsCaja.m_Metadata_(tipo_SQL, cad_SQL, false);

        // The result handling matches m_Lista: no rows or a failed query give "no data", and an
        // empty JSON string reports the builder's message.
        if (res && dao_movsCaja.v_arrData != null && dao_movsCaja.v_arrData.length != 0) {
            String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_movsCaja.v_titsCampos, dao_movsCaja.v_arrData);

            if (cad_JSON.length() > 0) {
                return cad_JSON;
            } else {
                return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg, "");
            }
        } else {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_movsCaja.v_msg1, dao_movsCaja.v_msg2);
        }

    }
}
