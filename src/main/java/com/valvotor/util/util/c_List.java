/*
 * Finds a string's index in a list, with -1 for a null list, and turns a list of rows into a
 * String[][] table.
 */
package com.valvotor.util.util;

import java.util.List;

public class c_List {

    public static int m_index(String a_item, List<String> a_lista) {
        return a_lista == null ? -1 : a_lista.indexOf(a_item);
    }

    /** Renglones como String[] o como List de textos, a arreglo de datos. */
    public static String[][] m_ListString_to_ArrData(List<?> a_lista) {
        if (a_lista == null) {
            return new String[0][];
        }
        String[][] arr = new String[a_lista.size()][];
        for (int i = 0; i < arr.length; i++) {
            Object ren = a_lista.get(i);
            // String[] rows are placed as they are, not copied. List rows become text, with null
            // read as "".
            arr[i] = ren instanceof String[] s ? s : ((List<?>) ren).stream().map(v -> v == null ? "" : String.valueOf(v)).toArray(String[]::new);
        }
        return arr;
    }
}
