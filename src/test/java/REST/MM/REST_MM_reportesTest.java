/*
 * Checks the inventory reports from /mm/reportes/master on tenant 8005. m_datos posts once:
 * entries of P1 10 and P3 5 in A1 and P2 3 in A2 on 2026-01-05, then exits of P1 4 and P3 5 from
 * A1 on 2026-02-01, leaving stock of P1 6, P2 3 and P3 0. Replies carry column titles in
 * vector_tits and rows in arr_datos, read through m_celda. The tests only read, so they do not
 * depend on one another's order.
 */
package REST.MM;

import static A_Inicio.c_ServidorPrueba.m_post;
import static REST.MM.c_DatosMM.m_movimiento;
import static REST.MM.c_DatosMM.m_partida;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Existencias, kardex y costo del inventario a una fecha (POST /mm/reportes/master). */
class REST_MM_reportesTest {

    private static String[] auth;

    @BeforeAll
    static void m_datos() throws Exception {
        auth = c_DatosMM.m_tenant("8005", new String[]{"P1", "0", null}, new String[]{"P2", "0", null}, new String[]{"P3", "0", null});
        m_movimiento(auth, "2026-01-05", m_partida("P1", 10, "A1", "ENTRADA"), m_partida("P2", 3, "A2", "ENTRADA"), m_partida("P3", 5, "A1", "ENTRADA"));
        m_movimiento(auth, "2026-02-01", m_partida("P1", 4, "A1", "SALIDA"), m_partida("P3", 5, "A1", "SALIDA"));
    }

    /**
     * Builds the request from the report id, extra top-level fields that must start with a comma,
     * and filter objects placed inside the filtros array.
     */
    private static JSONObject m_reporte(String a_id, String a_extra, String a_filtros) throws Exception {
        return m_post(auth, "/mm/reportes/master", "{\"id_reporte\":\"" + a_id + "\"" + a_extra + ",\"filtros\":[" + a_filtros + "]}");
    }

    /** Valor de la columna en el renglon dado de una respuesta formato 2. */
    private static String m_celda(JSONObject a_resp, int a_ren, String a_col) {
        // Finds the column by comparing titles in lower case, so title case in the reply does not
        // matter; a missing title gives index -1 and the lookup throws.
        List<Object> tits = a_resp.getJSONArray("vector_tits").toList();
        int col = tits.stream().map(t -> t.toString().toLowerCase()).toList().indexOf(a_col.toLowerCase());
        return a_resp.getJSONArray("arr_datos").getJSONArray(a_ren).getString(col);
    }

    @Test
    void existencias_por_producto_y_almacen_con_filtro_de_cero() throws Exception {
        // filtro_inven_cero 2 keeps only non-zero stock, P1 with 6 and P2 in A2, while 1 keeps
        // only the zero row, P3.
        JSONObject r = m_reporte("inven_lista", ",\"filtro_inven_cero\":2", "");
        JSONArray datos = r.getJSONArray("arr_datos");
        assertEquals(2, datos.length(), r.toString());
        assertEquals("P1", m_celda(r, 0, "id_producto"));
        assertEquals(6, Double.parseDouble(m_celda(r, 0, "existencia")), 1e-9);
        assertEquals("A2", m_celda(r, 1, "almacen"));
        JSONObject ceros = m_reporte("inven_lista", ",\"filtro_inven_cero\":1", "");
        assertEquals(1, ceros.getJSONArray("arr_datos").length());
        assertEquals("P3", m_celda(ceros, 0, "id_producto"));
        // A warehouse with no stock gives resp false.
        assertFalse(m_reporte("inven_lista", "", "{\"campo\":\"almacen\",\"valorIni\":\"Z9\"}").getBoolean("resp"));
        JSONObject fam = m_reporte("inven_lista", "", "{\"campo\":\"id_familia\",\"valorIni\":\"10\"}");   // familia del producto; las partidas traen 0
        // Family 10 returns all three rows because no zero filter is set, while family 1 matches
        // none.
        assertEquals(3, fam.getJSONArray("arr_datos").length(), fam.toString());
        assertEquals(6, Double.parseDouble(m_celda(fam, 0, "existencia")), 1e-9);
        assertFalse(m_reporte("inven_lista", "", "{\"campo\":\"id_familia\",\"valorIni\":\"1\"}").getBoolean("resp"));
    }

    @Test
    void kardex_parte_del_saldo_anterior_al_periodo() throws Exception {
        // For P1 from 2026-01-20, only the exit of 4 falls in the period; its saldo starts from
        // the 10 entered before it, so 10 − 4 = 6.
        JSONObject r = m_reporte("inven_kardex", "", "{\"campo\":\"id_producto\",\"valorIni\":\"P1\"},{\"campo\":\"fecha\",\"valorIni\":\"2026-01-20\",\"valorFin\":\"2026-12-31\"}");
        assertEquals(1, r.getJSONArray("arr_datos").length(), r.toString());
        assertEquals(-4, Double.parseDouble(m_celda(r, 0, "cantidad")), 1e-9);
        assertEquals(6, Double.parseDouble(m_celda(r, 0, "saldo")), 1e-9);
        // A period start that is not a date is refused.
        assertFalse(m_reporte("inven_kardex", "", "{\"campo\":\"fecha\",\"valorIni\":\"enero\",\"valorFin\":\"\"}").getBoolean("resp"));
        m_reporte("inven_costo", "", "{\"campo\":\"id_familia\",\"valorIni\":\"9\"}");   // familia sin productos: no debe quedar en el kardex
        // With no filters the kardex lists all five posted lines, showing that the family filter
        // of the previous costo call did not carry over.
        JSONObject todos = m_reporte("inven_kardex", "", "");
        assertEquals(5, todos.getJSONArray("arr_datos").length(), todos.toString());
    }

    @Test
    void costo_del_inventario_a_una_fecha() throws Exception {
        // Up to 2026-01-31 only the entries count, giving three rows, with P1 at 10 units worth
        // 50, that is 5 each.
        JSONObject r = m_reporte("inven_costo", "", "{\"campo\":\"fecha\",\"valorIni\":\"\",\"valorFin\":\"2026-01-31\"}");
        assertEquals(3, r.getJSONArray("arr_datos").length(), r.toString());
        assertEquals(10, Double.parseDouble(m_celda(r, 0, "existencia")), 1e-9);
        assertEquals(50, Double.parseDouble(m_celda(r, 0, "valor_movimientos")), 1e-9);
        // With an empty family filter and no date, costo uses current stock and drops P3 at zero.
        JSONObject hoy = m_reporte("inven_costo", "", "{\"campo\":\"id_familia\",\"valorIni\":\"\"}");
        assertEquals(2, hoy.getJSONArray("arr_datos").length());   // P3 ya no tiene existencia
        JSONObject fam = m_reporte("inven_costo", "", "{\"campo\":\"id_familia\",\"valorIni\":\"10\"}");
        assertEquals("30", m_celda(fam, 0, "valor_costo_promedio"), fam.toString());   // P1: 6 x costo promedio 5, sin exponente
        // An unknown report id gives resp false.
        assertFalse(m_reporte("inven_inexistente", "", "").getBoolean("resp"));
    }
}
