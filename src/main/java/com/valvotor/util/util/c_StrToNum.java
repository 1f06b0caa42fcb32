/*
 * Reads numbers and flags leniently from text, dropping double quotes and outer blanks first, so
 * "\"12\"" reads as 12.
 */
package com.valvotor.util.util;

/** Conversion tolerante de texto a numero: "" o texto invalido dan 0 / false. */
public class c_StrToNum {

    private static String m_limpia(String a_cad) {
        return a_cad == null ? "" : a_cad.replace("\"", "").trim();
    }

    public static boolean m_StringToBoolean(String a_cad) {
        String c = m_limpia(a_cad).toLowerCase();
        // The true values, in any case, are true, 1, t, si, s and yes; anything else is false.
        return c.equals("true") || c.equals("1") || c.equals("t") || c.equals("si") || c.equals("s") || c.equals("yes");
    }

    public static int m_StringToInt(String a_cad) {
        return (int) m_StringToLong(a_cad);
    }

    public static long m_StringToLong(String a_cad) {
        try {
            return Long.parseLong(m_limpia(a_cad));
        } catch (NumberFormatException e) {
            // Text that is not a whole number falls back to the double parse and is truncated:
            // "12.9" gives 12 and "1,234" gives 1234.
            return (long) m_StringToDouble(a_cad);
        }
    }

    public static double m_StringToDouble(String a_cad) {
        try {
            return Double.parseDouble(m_limpia(a_cad).replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
