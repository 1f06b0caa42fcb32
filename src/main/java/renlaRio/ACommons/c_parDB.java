/*
 * Splits trimmed folio-series text at the first non-digit. A null input gives two empty strings,
 * and "A15" gives {"", "A15"}.
 */
package renlaRio.ACommons;

public class c_parDB {

    /** "15A" -> {"15", "A"}: los digitos iniciales son el folio, el resto la serie. */
    public static String[] m_separaFolioDeSerie(String a_folioSerie) {
        String cad = a_folioSerie == null ? "" : a_folioSerie.trim();
        int i = 0;
        while (i < cad.length() && Character.isDigit(cad.charAt(i))) {
            i++;
        }
        return new String[]{cad.substring(0, i), cad.substring(i)};
    }
}
