/*
 * Turns the objects found at a JSON Pointer into a text table. The columns are every key seen, in
 * first-seen order, and each row holds one object's values, with "" where that object lacks a key.
 */
package com.valvotor.util.JSon;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

/** Listas de objetos dentro de un JSON (p.ej. "/sucursales"), leidas como columnas y renglones de texto. */
public class c_JSon_ListasProfundas {

    public static List<String> m_get_nombre_ColsKeys(String a_puntero, String a_json) {
        List<String> cols = new ArrayList<>();
        for (JsonNode obj : c_JSon_GET.m_arbol(a_json).at(a_puntero)) {
            obj.fieldNames().forEachRemaining(k -> {
                if (!cols.contains(k)) {
                    cols.add(k);
                }
            });
        }
        return cols;
    }

    public static List<List<String>> m_getArrData(String a_puntero, String a_json) {
        List<String> cols = m_get_nombre_ColsKeys(a_puntero, a_json);
        List<List<String>> rens = new ArrayList<>();
        // The text is parsed again here, and a missing pointer yields no rows. For example,
        // [{"a":1},{"b":2}] gives columns a, b and rows ["1",""] and ["","2"].
        for (JsonNode obj : c_JSon_GET.m_arbol(a_json).at(a_puntero)) {
            List<String> ren = new ArrayList<>();
            for (String c : cols) {
                ren.add(c_JSon_GET.m_texto(obj.path(c), ""));
            }
            rens.add(ren);
        }
        return rens;
    }
}
