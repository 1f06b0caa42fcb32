/*
 * Builds the JSON envelope with resp true, msg1 "Ok" and cuerpo_datos holding one object per data
 * row, each keyed by the titles.
 */
package com.valvotor.util.JSon;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class c_JSon_parser {

    /** Listado tipo Maines: {"resp":true,"msg1":"Ok","cuerpo_datos":[{titulo:valor,...},...]}. */
    public static String m_arrData_TipoMainesListados_to_JSon(String[] a_titulos, String[][] a_renglones) {
        ObjectNode raiz = c_JSon_to_X.v_mapper.createObjectNode();
        raiz.put("resp", true);
        raiz.put("msg1", "Ok");
        ArrayNode datos = raiz.putArray("cuerpo_datos");
        for (String[] ren : a_renglones) {
            ObjectNode obj = datos.addObject();
            for (int c = 0; c < a_titulos.length; c++) {
                // A short row is padded with "" and extra cells are dropped: titles id, nom with
                // row ["7"] give {"id":"7","nom":""}.
                obj.put(a_titulos[c], c < ren.length ? ren[c] : "");
            }
        }
        return raiz.toString();
    }
}
