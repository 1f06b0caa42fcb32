/*
 * Null-tolerant helpers that pick one part of a split text or its leftmost characters.
 */
package com.valvotor.util.util;

public class c_String {

    /** La parte a_idx de la cadena separada por a_sep; "" si no existe. */
    public static String m_split(String a_cad, String a_sep, int a_idx) {
        if (a_cad == null) {
            return "";
        }
        // Pattern.quote makes "." or "|" literal, and the -1 limit keeps trailing empty parts, so
        // "a|b|" at index 2 gives "".
        String[] partes = a_cad.split(java.util.regex.Pattern.quote(a_sep), -1);
        return a_idx >= 0 && a_idx < partes.length ? partes[a_idx] : "";
    }

    public static String m_subString_Izq(String a_cad, int a_n) {
        // A count past the end gives the whole text; a negative one throws.
        return a_cad == null ? "" : a_cad.substring(0, Math.min(a_n, a_cad.length()));
    }
}
