package com.valvotor.util.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class c_Formatea {

    public static String m_FormateaDoubles(double a_valor, int a_decimales) {
        return BigDecimal.valueOf(a_valor).setScale(a_decimales, RoundingMode.HALF_UP).toPlainString();
    }
}
