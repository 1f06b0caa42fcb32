/*
 * Assembles the two kinds of replies the service layer returns. Maps come from one private helper
 * that always fills the same eight keys in a fixed order, and the public map variants differ only
 * in which keys get real values, the rest getting "" or null. JSON texts are built as Jackson
 * trees on the shared mapper c_JSon_to_X.v_mapper. v_msg is the only instance state and only the
 * listing method writes it, so a caller reads it right after that call.
 */
package restutils;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valvotor.util.JSon.c_JSon_parser;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.util.c_List;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Las respuestas de los EJBs. Mapas: {resp, folio, folio_sec, msg1, msg2, msg3, msgTec, docto_json}.
 * Textos JSON: listados {resp, msg1, cuerpo_datos:[{titulo:valor}]}, formato 2 {resp, msg1..3,
 * vector_tits, arr_datos:[[...]]} y errores {resp:false, msg1, msg2}.
 */
public class c_buid_Respuesta_Json {

    /**
     * Error of the last m_resp_JSON_OK_listadosMaines call; reset to "" at the start of each call.
     */
    public String v_msg = "";

    private static Map<String, Object> m_mapa(boolean a_resp, String a_folio, String a_folioSec, String a_msg1, String a_msg2, String a_msg3, String a_msgTec, Object a_docto) {
        // LinkedHashMap keeps insertion order, so a serialized reply always lists resp first and
        // docto_json last.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resp", a_resp);
        m.put("folio", a_folio);
        m.put("folio_sec", a_folioSec);
        m.put("msg1", a_msg1);
        m.put("msg2", a_msg2);
        m.put("msg3", a_msg3);
        m.put("msgTec", a_msgTec);
        m.put("docto_json", a_docto);
        return m;
    }

    public Map<String, Object> m_resp_MAP_ERR_simple(String a_msg1, String a_msg2, String a_msg3, String a_msgTec) {
        // Errors carry no folio and no document: both folio fields are "" and docto_json is null.
        return m_mapa(false, "", "", a_msg1, a_msg2, a_msg3, a_msgTec, null);
    }

    public Map<String, Object> m_resp_MAP_Ok_simple(String a_folio, String a_msg1, String a_msg2) {
        return m_mapa(true, a_folio, "", a_msg1, a_msg2, "", "", null);
    }

    public Map<String, Object> m_resp_MAP_Ok_simple(String a_folio, String a_msg1, String a_msg2, String a_msg3) {
        return m_mapa(true, a_folio, "", a_msg1, a_msg2, a_msg3, "", null);
    }

    /**
     * The only variant that fills folio_sec and docto_json.
     */
    public Map<String, Object> m_resp_MAP_Ok_GrabarOabrir(String a_folio, String a_folioSec, String a_msg1, String a_msg2, String a_msg3, String a_msgTec, Object a_docto) {
        return m_mapa(true, a_folio, a_folioSec, a_msg1, a_msg2, a_msg3, a_msgTec, a_docto);
    }

    /**
     * Unlike the error map, this text has only resp, msg1 and msg2.
     */
    public String m_resp_JSON_ERROR(String a_msg1, String a_msg2) {
        ObjectNode raiz = c_JSon_to_X.v_mapper.createObjectNode();
        raiz.put("resp", false);
        raiz.put("msg1", a_msg1);
        raiz.put("msg2", a_msg2);
        return raiz.toString();
    }

    /** Listado; "" (y v_msg) si los datos no forman un listado. */
    public String m_resp_JSON_OK_listadosMaines(String[] a_titulos, String[][] a_datos) {
        try {
            v_msg = "";
            // A RuntimeException from the converter becomes "" with the reason in v_msg, so
            // callers must check for an empty text.
            return c_JSon_parser.m_arrData_TipoMainesListados_to_JSon(a_titulos, a_datos);
        } catch (RuntimeException e) {
            v_msg = "No se pudo formar el listado: " + e;
            return "";
        }
    }

    public String m_resp_JSON_formato_2_ArrData_listados_Maines(String a_msg1, String a_msg2, String a_msg3, String[] a_titulos, String[][] a_datos) {
        ObjectNode raiz = c_JSon_to_X.v_mapper.createObjectNode();
        raiz.put("resp", true);
        raiz.put("msg1", a_msg1);
        raiz.put("msg2", a_msg2);
        raiz.put("msg3", a_msg3);
        ArrayNode tits = raiz.putArray("vector_tits");
        // Titles and each row are copied in their given order, and each row keeps its own length;
        // a null array throws NullPointerException.
        Arrays.stream(a_titulos).forEach(tits::add);
        ArrayNode datos = raiz.putArray("arr_datos");
        for (String[] ren : a_datos) {
            ArrayNode r = datos.addArray();
            Arrays.stream(ren).forEach(r::add);
        }
        return raiz.toString();
    }

    /** Forma de listas: renglones String[] o List de textos. */
    public String m_resp_JSON_formato_2_ArrData_listados_Maines(String a_msg1, String a_msg2, String a_msg3, List<String> a_titulos, List<?> a_datos) {
        // Converts the titles to an array and the rows through c_List.m_ListString_to_ArrData,
        // then reuses the array form.
        return m_resp_JSON_formato_2_ArrData_listados_Maines(a_msg1, a_msg2, a_msg3, a_titulos.toArray(new String[0]), c_List.m_ListString_to_ArrData(a_datos));
    }

    public String m_resp_JSON_OK_Maps(String a_msg1, String a_msg2, Map<String, ?> a_datos) {
        ObjectNode raiz = c_JSon_to_X.v_mapper.createObjectNode();
        raiz.put("resp", true);
        raiz.put("msg1", a_msg1);
        raiz.put("msg2", a_msg2);
        // valueToTree turns the map into a nested JSON object, not a quoted string.
        raiz.set("docto_json", c_JSon_to_X.v_mapper.valueToTree(a_datos));
        return raiz.toString();
    }
}
