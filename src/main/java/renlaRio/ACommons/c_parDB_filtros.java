/*
 * Builds WHERE conditions by writing literal values into the SQL text instead of binding
 * parameters. The StringBuilder is shared across calls, and whether it is empty decides the
 * joiner. A filter value that fails its check is skipped silently.
 */
package renlaRio.ACommons;

import com.valvotor.util.util.c_StrToNum;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Condiciones de un WHERE armadas con los filtros de un listado: cada metodo agrega " and <condicion>"
 * (sin el "and" si es la primera) y omite el filtro sin valor. Las cadenas van entre comillas escapadas;
 * los numeros se aceptan solo si lo son.
 */
public class c_parDB_filtros {

    private static void m_agrega(StringBuilder a_sb, String a_condicion) {
        // Because the joiner depends only on length, the builder must start empty or hold only
        // earlier conditions.
        a_sb.append(a_sb.length() > 0 ? " and " : "").append(a_condicion);
    }

    static String m_cadena(String a_valor) {
        // Backslashes are doubled first, then single quotes, so O'Brien becomes 'O''Brien'.
        return "'" + a_valor.replace("\\", "\\\\").replace("'", "''") + "'";
    }

    private static boolean m_esNumero(String a_valor) {
        // Accepts an optional minus sign, digits and an optional decimal part. "1e3", ".5" and
        // "+1" are rejected.
        return a_valor.trim().matches("-?\\d+(\\.\\d+)?");
    }

    public static void m_Cad_AND(StringBuilder a_sb, String a_campo, String a_valor, boolean a_comodinIzq, boolean a_comodinDer, boolean a_excluir) {
        if (a_valor == null || a_valor.isEmpty()) {
            return;
        }
        // Wildcards are added around the raw value before quoting, so any % or _ inside the value
        // still acts as a wildcard.
        String patron = (a_comodinIzq ? "%" : "") + a_valor + (a_comodinDer ? "%" : "");
        m_agrega(a_sb, a_campo + (a_excluir ? " NOT" : "") + " LIKE " + m_cadena(patron));
    }

    /** Igual al valor, o con comodines a ambos lados si a_comodines. */
    public static void m_Cad_AND(StringBuilder a_sb, String a_campo, String a_valor, boolean a_comodines) {
        m_Cad_AND(a_sb, a_campo, a_valor, a_comodines, a_comodines, false);
    }

    /** Un valor, o el rango ini..fin si hay fin. */
    public static void m_Num_AND(StringBuilder a_sb, String a_campo, String a_ini, String a_fin, boolean a_excluir) {
        if (a_ini == null || !m_esNumero(a_ini)) {
            return;
        }
        // BETWEEN includes both ends. A non-numeric end falls back to equality: ini "5" with fin
        // "x" gives "campo = 5".
        String cond = a_fin != null && m_esNumero(a_fin) ? a_campo + " BETWEEN " + a_ini.trim() + " AND " + a_fin.trim() : a_campo + " = " + a_ini.trim();
        m_agrega(a_sb, a_excluir ? "NOT (" + cond + ")" : cond);
    }

    /** Fechas "yyyy-MM-dd" desde ini hasta fin (dias completos). */
    public static void m_Fecha_AND(StringBuilder a_sb, String a_campo, String a_ini, String a_fin) {
        if (a_ini != null && !a_ini.isEmpty()) {
            // Each bound is added independently, and the date text is compared as a quoted
            // literal.
            m_agrega(a_sb, "CAST(" + a_campo + " AS DATE) >= " + m_cadena(a_ini));
        }
        if (a_fin != null && !a_fin.isEmpty()) {
            m_agrega(a_sb, "CAST(" + a_campo + " AS DATE) <= " + m_cadena(a_fin));
        }
    }

    public static void m_Boolean_AND(StringBuilder a_sb, String a_campo, String a_valor) {
        if (a_valor == null || a_valor.isEmpty()) {
            return;
        }
        // The value is converted with c_StrToNum.m_StringToBoolean and concatenated as that
        // result's text.
        m_agrega(a_sb, a_campo + " = " + c_StrToNum.m_StringToBoolean(a_valor));
    }

    /** campo [NOT] IN ('a','b') con la lista separada por comas. */
    public static void m_Cad_Conj_AND(StringBuilder a_sb, String a_campo, String a_lista, boolean a_excluir) {
        if (a_lista == null || a_lista.isBlank()) {
            return;
        }
        // Only a fully blank list is skipped. An empty item still becomes a literal, so "a,,b"
        // gives 'a','','b'.
        String valores = Arrays.stream(a_lista.split(",")).map(String::trim).map(c_parDB_filtros::m_cadena).collect(Collectors.joining(","));
        m_agrega(a_sb, a_campo + (a_excluir ? " NOT" : "") + " IN (" + valores + ")");
    }

    /** campo [NOT] IN (1,2) con los numeros de la lista separada por comas. */
    public static void m_Num_Conj_AND(StringBuilder a_sb, String a_campo, String a_lista, boolean a_excluir) {
        // Non-numeric items are dropped, so "1, x, 3" gives IN (1,3). If no item is numeric, no
        // condition is added.
        String valores = a_lista == null ? "" : Arrays.stream(a_lista.split(",")).map(String::trim).filter(c_parDB_filtros::m_esNumero).collect(Collectors.joining(","));
        if (!valores.isEmpty()) {
            m_agrega(a_sb, a_campo + (a_excluir ? " NOT" : "") + " IN (" + valores + ")");
        }
    }
}
