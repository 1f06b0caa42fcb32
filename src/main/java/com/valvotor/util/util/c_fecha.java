/*
 * Reads the year from the first four characters of the text.
 */
package com.valvotor.util.util;

public class c_fecha {

    /** El anio de una fecha "yyyy-MM-dd". */
    public static int m_Year(String a_fecha) {
        return c_StrToNum.m_StringToInt(a_fecha.substring(0, 4));
    }
}
