/*
 * Rounds numbers HALF_UP and writes them as plain decimal text, and reads text as BigDecimal.
 */
package com.valvotor.util.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

public class c_Formatea {

    public static String m_FormateaDoubles(double a_valor, int a_decimales) {
        // BigDecimal.valueOf uses the double's shortest decimal text, so 2.675 at 2 decimals gives
        // "2.68".
        return BigDecimal.valueOf(a_valor).setScale(a_decimales, RoundingMode.HALF_UP).toPlainString();
    }

    /** Texto a BigDecimal; null o en blanco: 0. */
    public static BigDecimal m_num(String a) {
        // Unlike c_StrToNum, text that is not a number throws NumberFormatException.
        return a == null || a.isBlank() ? BigDecimal.ZERO : new BigDecimal(a.trim());
    }

    /** Importe a 2 decimales (redondeo HALF_UP), sin notacion cientifica. */
    public static String m_fmt(BigDecimal a) {
        return a.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Importe a 2 decimales con punto decimal (Locale.ROOT). */
    public static String m_fmt(double a_valor) {
        return String.format(Locale.ROOT, "%.2f", a_valor);
    }
}
