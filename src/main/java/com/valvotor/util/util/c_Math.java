/*
 * Divides two numeric texts and rounds HALF_UP: "10" by "3" with 2 decimals gives 3.33. A zero or
 * unparseable divisor gives 0.
 */
package com.valvotor.util.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class c_Math {

    /** a / b redondeado a a_decimales; 0 si b es 0. */
    public static double m_Divide(String a_num, String a_den, int a_decimales) {
        double den = c_StrToNum.m_StringToDouble(a_den);
        if (den == 0) {
            return 0;
        }
        return BigDecimal.valueOf(c_StrToNum.m_StringToDouble(a_num) / den).setScale(a_decimales, RoundingMode.HALF_UP).doubleValue();
    }
}
