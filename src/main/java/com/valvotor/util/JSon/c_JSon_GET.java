/*
 * Reads values from a JSON text by parsing it into a Jackson tree with the shared mapper of
 * c_JSon_to_X and walking keys with path(). path() never returns null, so an absent step yields
 * MissingNode and each getter falls back to its default. Every call parses the text again.
 */
package com.valvotor.util.JSon;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.MissingNode;

/** Lectura de valores de un texto JSON. Una llave ausente da "", 0, false o null segun el metodo. */
public class c_JSon_GET {

    static JsonNode m_arbol(String a_json) {
        try {
            // Null or blank text counts as an absent tree, not an error; only unparseable text
            // throws, as IllegalArgumentException, and the getters let it through.
            return a_json == null || a_json.isBlank() ? MissingNode.getInstance() : c_JSon_to_X.v_mapper.readTree(a_json);
        } catch (Exception e) {
            throw new IllegalArgumentException("JSON invalido: " + e.getMessage(), e);
        }
    }

    private static JsonNode m_nodo(String a_json, String... a_ruta) {
        JsonNode n = m_arbol(a_json);
        // A missing step stays missing, so the route docto, folio over {"docto":{}} ends in
        // MissingNode and m_getInt gives 0.
        for (String llave : a_ruta) {
            n = n.path(llave);
        }
        return n;
    }

    public static int m_getInt(String a_key, String a_json) {
        // asInt also converts numeric text: "12" gives 12, other text gives 0.
        return m_nodo(a_json, a_key).asInt(0);
    }

    /** Texto del nodo: a_ausente si no existe o es null; una hoja da su valor y un objeto o lista su JSON. */
    static String m_texto(JsonNode a_nodo, String a_ausente) {
        return a_nodo.isMissingNode() || a_nodo.isNull() ? a_ausente : a_nodo.isValueNode() ? a_nodo.asText() : a_nodo.toString();
    }

    public static String m_getString(String a_key, String a_json) {
        return m_texto(m_nodo(a_json, a_key), "");
    }

    public static boolean m_getBoolean(String a_key, String a_json) {
        return m_nodo(a_json, a_key).asBoolean(false);
    }

    /** El texto JSON crudo del nodo en el puntero (las cadenas con sus comillas); "" si no existe. */
    public static String m_get_JSON_hijo(String a_json, String a_puntero) {
        // a_puntero is a JSON Pointer such as "/docto/0/folio".
        JsonNode n = m_arbol(a_json).at(a_puntero);
        return n.isMissingNode() ? "" : n.toString();
    }

    /** El valor Java de la hoja (Integer, Long, Double, String, Boolean); null si no existe. */
    public static Object m_getNestedValue(String a_json, String... a_ruta) {
        JsonNode n = m_nodo(a_json, a_ruta);
        if (n.isMissingNode() || n.isNull()) {
            return null;
        }
        // Objects and lists come back as their JSON text, so the result is a String for them too.
        if (n.isContainerNode()) {
            return n.toString();
        }
        return c_JSon_to_X.v_mapper.convertValue(n, Object.class);
    }

    public static String m_getNestedValue_String(String a_json, String... a_ruta) {
        return m_texto(m_nodo(a_json, a_ruta), null);
    }

    public static boolean m_getNestedValue_Bool(String a_json, boolean a_default, String... a_ruta) {
        JsonNode n = m_nodo(a_json, a_ruta);
        return n.isMissingNode() || n.isNull() ? a_default : n.asBoolean(a_default);
    }

    public static long m_getNestedValue_Long(String a_json, String[] a_ruta) {
        return m_nodo(a_json, a_ruta).asLong(0);
    }

    /** El entero de la ruta (p.ej. docto/folio) si m_getNestedValue da un Integer; 0 si no existe o es de otro tipo. */
    public static int m_getNestedValue_Int(String a_json, String... a_ruta) {
        // Only an Integer counts: a Long beyond int range, a Double such as 12.0 or the text "12"
        // all give 0.
        return m_getNestedValue(a_json, a_ruta) instanceof Integer n ? n : 0;
    }

    public static boolean m_isValidJson(String a_json) {
        try {
            // The literal "null" parses to a NullNode, not a missing one, so it counts as valid.
            return a_json != null && !a_json.isBlank() && !m_arbol(a_json).isMissingNode();
        } catch (Exception e) {
            return false;
        }
    }
}
