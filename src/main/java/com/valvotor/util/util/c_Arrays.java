/*
 * Sums one column of a text table; cells that fail to parse count as 0.
 */
package com.valvotor.util.util;

public class c_Arrays {

    public static double m_SumaColummaArray_Double(String[][] a_datos, int a_col) {
        double suma = 0;
        for (String[] ren : a_datos) {
            suma += c_StrToNum.m_StringToDouble(ren[a_col]);
        }
        return suma;
    }
}
