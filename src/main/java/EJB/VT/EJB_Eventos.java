/*
 * Handles requests for commercial events. It parses JSON bodies and hands the work to an events
 * DAO or service built over the injected tenant connection provider. It then turns their outcome
 * into response maps or JSON strings. Each operation calls one DAO or service method and then
 * reads that object's public result fields (status messages, row arrays, column titles, loaded
 * beans), so those reads must come after the call that filled them. m_evento_MASTER_EJB routes an
 * "oper" code to the save, open or delete helpers. The other public methods cover listing,
 * metadata queries, field updates and creation.
 */
package EJB.VT;

import DBUtils.c_JSon_to_Cad_Where;
import DBUtils.c_verif_SQL_Inyeccion;

import com.valvotor.util.JSon.c_JSon;
import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.List;
import java.util.Map;

import lanreLix.vt.BN_SD_09_EventosComerciales;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.vt.DAO_SD_09_EventosComerciales;

import cyroTo.vtas.SER_vt_Eventos;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_Eventos {

    /**
     * Supplies the tenant-specific database connections; the DAO and service in this bean are
     * built from it.
     */
    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();

    /**
     * Both helpers are created in init rather than at declaration, because the injected provider
     * is only set after construction; several methods still rebuild them if they are found null.
     */
    SER_vt_Eventos ser_Eventos;
    DAO_SD_09_EventosComerciales dao_Eventos;

    /**
     * Runs once after injection, so miTenantProvider is already available when the service and DAO
     * are created.
     */
    @PostConstruct
    public void init() {
        ser_Eventos = new SER_vt_Eventos(miTenantProvider);
        dao_Eventos = new DAO_SD_09_EventosComerciales(miTenantProvider);
    }

    // Dispatches by "oper": 1 = alta, 2 = modificacion, 4 = abrir, 8 = borrar
    public Map<String, Object> m_evento_MASTER_EJB(String arg_jSon_body) {
        // Reads the operation code, the docto sub-object used as bean data for saves, and
        // docto.folio used as the key for open and delete; all three are read whatever the code
        // is.
        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);
        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
        String cad_folioEvento = c_JSon_GET.m_getNestedValue_String(arg_jSon_body, new String[]{"docto", "folio"});

        switch (operReq) {
            case 1 -> {
                // Operations 1 and 2 both map docto onto the event bean and share m_evento_Grabar;
                // the numeric code itself is forwarded to the DAO save call, which is the only
                // difference between the two paths.
                BN_SD_09_EventosComerciales bn_evento = (BN_SD_09_EventosComerciales) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_SD_09_EventosComerciales.class);
                return m_evento_Grabar(operReq, bn_evento);
            }
            case 2 -> {
                BN_SD_09_EventosComerciales bn_prodModif = (BN_SD_09_EventosComerciales) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_SD_09_EventosComerciales.class);
                return m_evento_Grabar(operReq, bn_prodModif);
            }
            case 4 -> {
                return m_evento_Abrir(cad_folioEvento);
            }
            case 8 -> {
                return m_evento_Borrar(cad_folioEvento);
            }
            default -> {
                // Any other code, e.g. oper 3, returns an error map naming that code.
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "", "");
            }
        }
    }

    private Map<String, Object> m_evento_Abrir(String a_folioEvento) {
        // On success the DAO leaves the matching beans in v_listBNs, and only the first one is
        // converted to a map and returned as the document. A true result with an empty list is
        // treated like a miss, and the error joins the DAO's v_msg1 with the folio.
        boolean res = dao_Eventos.m_buscaClaveEvento(a_folioEvento);
        if (res && !dao_Eventos.v_listBNs.isEmpty()) {
            Map<String, Object> docto_prod = c_Map.m_BN_to_Map_2(dao_Eventos.v_listBNs.get(0));
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_folioEvento, "", "", "", "", "", docto_prod);
        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_Eventos.v_msg1 + " " + a_folioEvento, dao_Eventos.v_msg2, "", "");
        }
    }

    public Map<String, Object> m_evento_Grabar(int a_operReq, BN_SD_09_EventosComerciales a_bn_evento) {
        // A null bean, e.g. when docto could not be mapped, is rejected before any DAO call.
        if (a_bn_evento == null) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Evento BN es null", "", "", "");
        }
        boolean res = dao_Eventos.m_Graba(a_operReq, a_bn_evento);
        if (res) {
            // The bean's folio is echoed back as the key of the success map, together with the
            // DAO's message.
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple("" + a_bn_evento.getFolio(), dao_Eventos.v_msg1, "");
        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_Eventos.v_msg1, dao_Eventos.v_msg2, "", "");
        }
    }

    public String m_eventos_Lista(String arg_jSon_body) {
        return miC_build_Resp_Json.m_resp_JSON_ERROR("No implementado ", "");
    }

    private Map<String, Object> m_evento_Borrar(String a_folioEvento) {
        // Expects a non-null folio. An empty one is rejected, and then the verifier screens the
        // text before the delete runs, returning its own message if it rejects it.
        if (a_folioEvento.equals("")) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: Debe indicar el Folio  a Eliminar", "", "", "");
        }

        if (!c_verif_SQL_Inyeccion.m_verifSQL(a_folioEvento, false)) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: " + c_verif_SQL_Inyeccion.v_msg.get(), "", "", "");
        }

        if (dao_Eventos.m_Borra_Evento(a_folioEvento)) {
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple(a_folioEvento, dao_Eventos.v_msg1, null);
        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_Eventos.v_msg1 + " " + a_folioEvento, dao_Eventos.v_msg2, "", "");
        }
    }

    /**
     * Runs the query type and SQL text taken from sql_tipo and sql_cad through the DAO and returns
     * the rows as a JSON listing. Success needs both a true result and at least one row; zero rows
     * and a DAO failure both produce the "No hay datos" error carrying v_msg1 and v_msg2.
     */
    public String m_metadata(String arg_json) {
        c_JSon mic_c_JSon = new c_JSon();
        Map<String, Object> miMap = mic_c_JSon.m_Json_to_Map(arg_json);
        int tipoCadSQL = c_Map.m_getInt("sql_tipo", miMap);
        String cad_SQL = c_Map.m_getString("sql_cad", miMap);

        if (dao_Eventos == null) {
            dao_Eventos = new DAO_SD_09_EventosComerciales(miTenantProvider);
        }
        boolean res = dao_Eventos.m_Metadata_(tipoCadSQL, cad_SQL, false);
        if (res && (dao_Eventos.v_arrData != null) && (dao_Eventos.v_arrData.length != 0)) {
            String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_Eventos.v_titsCampos, dao_Eventos.v_arrData);
            // An empty string from the builder means formatting failed, so the builder's own v_msg
            // is reported instead.
            if (cad_JSON.length() > 0) {
                return cad_JSON;
            } else {
                return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg, "");
            }
        } else {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_Eventos.v_msg1, dao_Eventos.v_msg2);
        }
    }

    public Map<String, Object> m_multiplesOperaciones(String arg_json) {
        c_JSon mic_c_JSon = new c_JSon();
        Map<String, Object> miMap = mic_c_JSon.m_Json_to_Map(arg_json);
        // sql_oper is lowercased before it reaches the DAO, so "UPDATE" and "update" arrive the
        // same; up to two field/value pairs are passed along with the folio_modif key.
        String sql_oper = c_Map.m_getString("sql_oper", miMap).toLowerCase();
        String campo1 = c_Map.m_getString("campo1", miMap);
        String nuevovalor1 = c_Map.m_getString("nuevovalor1", miMap);
        String campo2 = c_Map.m_getString("campo2", miMap);
        String nuevovalor2 = c_Map.m_getString("nuevovalor2", miMap);
        String folio_modif = c_Map.m_getString("folio_modif", miMap);

        if (dao_Eventos == null) {
            dao_Eventos = new DAO_SD_09_EventosComerciales(miTenantProvider);
        }
        boolean res = dao_Eventos.m_execute_Granular_DespuesMejhorar_Y_EstandarizarTodaLaApp(sql_oper, campo1, nuevovalor1, campo2, nuevovalor2, folio_modif);
        if (res) {
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple(folio_modif, dao_Eventos.v_msg1, "");
        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_Eventos.v_msg1, dao_Eventos.v_msg2, "", "");
        }
    }

    public String m_metadata_sql_Inyectado(String arg_jSon_body) {
        // Takes an SQL template and a WHERE text from the same body and splices the text in place
        // of the literal marker var-maines-where; a template without the marker runs unchanged.
        String cadSQL = c_JSon_to_Cad_Where.m_get_Campo_SQL_desdeFluytter(arg_jSon_body);
        String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);
        cadSQL = cadSQL.replace("var-maines-where", cad_Where);
        // The query type is fixed at 1 here, and the result handling then matches m_metadata,
        // except that the no-data error carries only v_msg1.
        boolean res = dao_Eventos.m_Metadata_(1, cadSQL, true);
        if (res && (dao_Eventos.v_arrData != null) && (dao_Eventos.v_arrData.length != 0)) {
            String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_Eventos.v_titsCampos, dao_Eventos.v_arrData);
            if (cad_JSON.length() > 0) {
                return cad_JSON;
            } else {
                return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg, "");
            }
        } else {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_Eventos.v_msg1, "");
        }
    }

    public Map<String, Object> m_Crear(String arg_jSon_body) {
        // Parses the body as an array of event beans; a null list means parsing failed, and the
        // parser's message and the raw body are returned.
        List<BN_SD_09_EventosComerciales> list_Bns = c_JSon_to_X.m_Json_to_Array_BNs(arg_jSon_body, BN_SD_09_EventosComerciales.class);
        if (list_Bns == null) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb:" + c_JSon_to_X.v_msg.get(), "", arg_jSon_body, "");
        } else {

            if (ser_Eventos == null) {
                ser_Eventos = new SER_vt_Eventos(miTenantProvider);
            }
            // Only the first bean is saved, through the service with operation 1, so the array
            // must hold at least one element; its folio fills both the key and the message slots
            // of the success map.
            if (ser_Eventos.m_GRABAR_MACRO_PUBLIC(1, list_Bns.get(0))) {
                return miC_build_Resp_Json.m_resp_MAP_Ok_simple("" + list_Bns.get(0).getFolio(), "" + list_Bns.get(0).getFolio(), ser_Eventos.v_msg1);
            } else {
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_Eventos.v_msg1, "", arg_jSon_body, "");
            }
        }
    }

    /**
     * Unlike m_evento_Abrir, this returns a JSON string built from the DAO's column titles and row
     * array rather than a map of the first loaded bean. The folio must be non-null, non-empty and
     * accepted by the verifier first.
     */
    public String m_Abrir(String arg_folio) {
        if (arg_folio.equals("")) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("errEjb: Debe indicar el Folio", "");
        }
        if (!c_verif_SQL_Inyeccion.m_verifSQL(arg_folio, false)) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("errEjb: " + c_verif_SQL_Inyeccion.v_msg.get(), c_verif_SQL_Inyeccion.v_msg.get());
        }
        if (dao_Eventos.m_buscaClaveEvento(arg_folio)) {
            return miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_Eventos.v_titsCampos, dao_Eventos.v_arrData);
        } else {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("errEjb: " + dao_Eventos.v_msg1, dao_Eventos.v_msg2);
        }
    }

    public String m_Lista(String arg_jSon_body) {
        String cad_Campos = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_jSon_body);
        String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);
        // The column list and the filter text from the body are placed around the fixed table
        // name; e.g. columns "folio" with an empty filter give "SELECT folio FROM
        // dbsd_ventas.t_eventos ".
        String cadSQL = "SELECT " + cad_Campos + " FROM dbsd_ventas.t_eventos " + cad_Where;

        if (dao_Eventos == null) {
            dao_Eventos = new DAO_SD_09_EventosComerciales(miTenantProvider);
        }
        // Query type 1 is used, with the same result handling as m_metadata, but the no-data error
        // carries only v_msg1.
        boolean res = dao_Eventos.m_Metadata_(1, cadSQL, false);
        if (res && (dao_Eventos.v_arrData != null) && (dao_Eventos.v_arrData.length != 0)) {
            String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_Eventos.v_titsCampos, dao_Eventos.v_arrData);
            if (cad_JSON.length() > 0) {
                return cad_JSON;
            } else {
                return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg, "");
            }
        } else {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_Eventos.v_msg1, "");
        }
    }

}
