/*
 * Turns a BN into a map with the shared mapper and reads map values leniently, giving "" or 0 for
 * an absent key or a null map.
 */
package com.valvotor.util.JSon;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.LinkedHashMap;
import java.util.Map;

public class c_Map {

    /** El BN como mapa de sus campos (las mismas llaves que acepta m_Json_to_BN). */
    public static Map<String, Object> m_BN_to_Map_2(Object a_bn) {
        if (a_bn == null) {
            return new LinkedHashMap<>();
        }
        return c_JSon_to_X.v_mapper.convertValue(a_bn, new TypeReference<LinkedHashMap<String, Object>>() {
        });
    }

    public static String m_getString(String a_key, Map<String, ?> a_map) {
        Object v = a_map == null ? null : a_map.get(a_key);
        return v == null ? "" : String.valueOf(v);
    }

    public static int m_getInt(String a_key, Map<String, ?> a_map) {
        Object v = a_map == null ? null : a_map.get(a_key);
        // Numbers are truncated, so 12.9 gives 12. Other values go through c_StrToNum, where "12"
        // gives 12 and "abc" gives 0.
        if (v instanceof Number n) {
            return n.intValue();
        }
        return com.valvotor.util.util.c_StrToNum.m_StringToInt(v == null ? "" : v.toString());
    }
}
