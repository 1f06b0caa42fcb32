/*
 * Small facade over c_JSon_to_X and c_JSon_GET that reads a JSON text as a map or one string
 * field, and adds a text field.
 */
package com.valvotor.util.JSon;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;

public class c_JSon {

    public c_JSon() {
    }

    public static Map<String, Object> m_Json_to_Map(String a_json) {
        return c_JSon_to_X.m_JSon_to_HashMap(a_json);
    }

    /** Ojo: el orden es (json, llave). */
    public static String m_getString(String a_json, String a_key) {
        return c_JSon_GET.m_getString(a_key, a_json);
    }

    /** Agrega (o reemplaza) un campo de texto al objeto JSON y devuelve el nuevo texto. */
    public static String m_agregarCampo(String a_json, String a_key, String a_valor) {
        // a_json must hold a JSON object: blank text parses to a MissingNode and an array to an
        // ArrayNode, and the cast rejects both.
        ObjectNode obj = (ObjectNode) c_JSon_GET.m_arbol(a_json);
        obj.put(a_key, a_valor);
        return obj.toString();
    }
}
