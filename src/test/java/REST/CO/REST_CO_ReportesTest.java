/*
 * Records five journal entries once for tenant 15010 and checks the accounting reports posted to
 * /co/reportes against them. m_reporte builds a request from a report id, extra top-level fields
 * and filters; m_filtro builds one range filter; and m_ren picks a row by one column. All tests
 * share the static auth and the entries from m_polizas, and the closing entry recorded in one test
 * also stays in that tenant.
 */
package REST.CO;

import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_post;
import static REST.CO.REST_CO_IP_polizasTest.m_poliza;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Auxiliar, estados de cuenta, balanza, propuesta de cierre y estados financieros sobre polizas grabadas. */
class REST_CO_ReportesTest {

    /**
     * Set in m_polizas before any test and reused by all of them.
     */
    static String[] auth;

    @BeforeAll
    static void m_polizas() throws Exception {
        auth = m_headersAuth("15010");
        String cte = "\"cliente\":7";
        // Each entry lists its date first, then its lines; cte adds the customer 7 field to the
        // 105.01 lines.
        String[][][] polizas = {
            {{"2024-03-01"}, {"102.01", "1", "1000", "0"}, {"401.01", "1", "0", "1000"}},
            {{"2024-06-01"}, {"601.84", "1", "300", "0"}, {"102.01", "1", "0", "300"}},
            {{"2024-07-01"}, {"105.01", "7", "500", "0", cte}, {"401.01", "7", "0", "500"}},
            {{"2024-08-01"}, {"601.84", "2", "50", "0"}},   // descuadrada: el programa la graba tal cual
            {{"2025-01-10"}, {"102.01", "1", "200", "0"}, {"105.01", "7", "0", "200", cte}},
        };
        for (String[][] p : polizas) {
            // Drops the date row so the rest can be passed as partidas.
            String[][] partidas = java.util.Arrays.copyOfRange(p, 1, p.length);
            JSONObject r = m_post(auth, "/co/poliza", m_poliza(1, 0, p[0][0], "", partidas));
            assertTrue(r.getBoolean("resp"), r.toString());
        }
    }

    static JSONObject m_reporte(String a_id, String a_extra, String... a_filtros) throws Exception {
        // a_extra must start with a comma when it is not empty, since it is pasted right after the
        // report id.
        return m_post(auth, "/co/reportes", "{\"id_reporte\":\"" + a_id + "\"" + a_extra + ",\"filtros\":[" + String.join(",", a_filtros) + "]}");
    }

    static String m_filtro(String a_campo, String a_ini, String a_fin) {
        return "{\"campo\":\"" + a_campo + "\",\"valorIni\":\"" + a_ini + "\",\"valorFin\":\"" + a_fin + "\"}";
    }

    /** El renglon cuya columna 1 (cuenta) o 2 (descripcion) es la dada. */
    static String m_ren(JSONObject a_rep, int a_col, String a_valor) {
        JSONArray datos = a_rep.getJSONArray("arr_datos");
        for (int i = 0; i < datos.length(); i++) {
            // Compares column a_col as text, and the first matching row wins.
            if (datos.getJSONArray(i).getString(a_col).equals(a_valor)) {
                return datos.getJSONArray(i).toString();
            }
        }
        // Returns text starting with sin instead of failing, so callers can assert that a row is
        // absent.
        return "sin " + a_valor + " en " + a_rep;
    }

    @Test
    void balanza_por_niveles_con_sus_totales() throws Exception {
        String anio = m_filtro("fecha", "2024-01-01", "2024-12-31");
        JSONObject bal = m_reporte("balanza_comprobacion", "", anio);
        // Account 102 in 2024: 1000 charged in March and 300 credited in June leave a balance of
        // 700, and the level 1 and level 2 rows show the same amounts.
        assertEquals("[\"1\",\"102\",\"Bancos\",\"0.00\",\"1000.00\",\"300.00\",\"700.00\"]", m_ren(bal, 1, "102"));
        assertEquals("[\"2\",\"102.01\",\"Bancos nacionales\",\"0.00\",\"1000.00\",\"300.00\",\"700.00\"]", m_ren(bal, 1, "102.01"));
        // La poliza descuadrada deja cargos y abonos distintos.
        assertEquals("[\"\",\"Totales\",\"\",\"0.00\",\"1850.00\",\"1800.00\",\"50.00\"]", m_ren(bal, 1, "Totales"));

        // In 2025 the July charge of 500 is the opening balance of 105, and the 200 credit leaves
        // 300; turning off level 2 hides 105.01.
        bal = m_reporte("balanza_comprobacion", "", m_filtro("fecha", "2025-01-01", "2025-12-31"), m_filtro("ver_nivel_2", "false", ""));
        assertEquals("[\"1\",\"105\",\"Clientes\",\"500.00\",\"0.00\",\"200.00\",\"300.00\"]", m_ren(bal, 1, "105"));
        assertTrue(m_ren(bal, 1, "105.01").startsWith("sin"), "sin nivel 2");
        // Month 13 makes the date invalid, so the report fails.
        assertFalse(m_reporte("balanza_comprobacion", "", m_filtro("fecha", "2024-13-01", "2024-12-31")).getBoolean("resp"));
        // A year with no entries gives no report.
        assertFalse(m_reporte("balanza_comprobacion", "", m_filtro("fecha", "1990-01-01", "1990-12-31")).getBoolean("resp"));
    }

    @Test
    void propuesta_de_cierre_salda_resultados_contra_la_cuenta_dada() throws Exception {
        // Both the start date and the result account are needed; the two calls below each drop one
        // and fail.
        JSONObject cierre = m_reporte("poliza_cierre_propuesta", "", m_filtro("fecha", "2024-01-01", ""), m_filtro("cuenta_contab", "305.01", ""));
        // Income is closed by charging its credit balance, so 401.01 subaccount 1 gets 1000; the
        // row is found as the first whose column 1 is 1.
        assertEquals("[\"401.01\",\"1\",\"GEN\",\"Cierre del ejercicio 2024\",\"1000.00\",\"0.00\"]", m_ren(cierre, 1, "1"), cierre.toString());
        // Result account line: 1000 plus 500 of income, less 300 plus 50 of expense, gives a
        // credit of 1150.
        assertEquals("[\"305.01\",\"0\",\"CIE\",\"Cierre del ejercicio 2024\",\"0.00\",\"1150.00\"]", m_ren(cierre, 0, "305.01"));
        assertEquals(5, cierre.getJSONArray("arr_datos").length());   // 401.01 x2 subcuentas, 601.84 x2, resultado
        assertFalse(m_reporte("poliza_cierre_propuesta", "", m_filtro("fecha", "2024-01-01", "")).getBoolean("resp"));
        assertFalse(m_reporte("poliza_cierre_propuesta", "", m_filtro("cuenta_contab", "305.01", "")).getBoolean("resp"));
    }

    @Test
    void estados_financieros_y_cierre_grabado() throws Exception {
        String anio = m_filtro("fecha", "2024-01-01", "2024-12-31");
        JSONObject res = m_reporte("estado_resultados", "", anio);
        // Income of 1000 plus 500 in 2024 gives 1500; less 350 of expense, that leaves the 1150
        // profit.
        assertEquals("[\"Ingresos\",\"401\",\"Ingresos\",\"1500.00\"]", m_ren(res, 1, "401"));
        assertEquals("[\"Total\",\"\",\"Utilidad (perdida) del periodo\",\"1150.00\"]", m_ren(res, 2, "Utilidad (perdida) del periodo"));
        JSONObject bal = m_reporte("balance_general", "", anio);
        // Assets are 700 in 102 plus 500 in 105, which is 1200.
        assertEquals("[\"Total\",\"\",\"Activo\",\"1200.00\"]", m_ren(bal, 2, "Activo"));
        // Before closing, the year's profit appears inside capital as the unclosed result.
        assertEquals("[\"Capital\",\"\",\"Resultado del ejercicio no cerrado\",\"1150.00\"]", m_ren(bal, 2, "Resultado del ejercicio no cerrado"));
        // An unknown report id is refused.
        assertFalse(m_reporte("flujo_magico", "", anio).getBoolean("resp"));

        // Grabada la poliza de cierre, el resultado pasa al capital; la balanza la omite salvo que se pida.
        assertTrue(m_post(auth, "/co/poliza", m_poliza(1, 0, "2024-12-31", "CIERRE", new String[]{"401.01", "1", "1500", "0"},
                new String[]{"601.84", "1", "0", "350"}, new String[]{"305.01", "0", "0", "1150"})).getBoolean("resp"));
        // After the closing entry the unclosed result drops to 0, and account 305 carries the
        // 1150.
        bal = m_reporte("balance_general", "", anio);
        assertEquals("[\"Capital\",\"\",\"Resultado del ejercicio no cerrado\",\"0.00\"]", m_ren(bal, 2, "Resultado del ejercicio no cerrado"));
        assertEquals("[\"Capital\",\"305\",\"Resultado del ejercicio\",\"1150.00\"]", m_ren(bal, 1, "305"));
        // The income statement still shows 1150, so the closing entry does not cancel the period's
        // result there.
        assertEquals("[\"Total\",\"\",\"Utilidad (perdida) del periodo\",\"1150.00\"]", m_ren(m_reporte("estado_resultados", "", anio), 2, "Utilidad (perdida) del periodo"));
        assertTrue(m_ren(m_reporte("balanza_comprobacion", "", anio), 1, "305").startsWith("sin"));
        // With incluir_poliza_cierre true, the closing entry appears in the trial balance.
        assertTrue(m_ren(m_reporte("balanza_comprobacion", "", anio, m_filtro("incluir_poliza_cierre", "true", "")), 1, "305").contains("1150.00"));
        // En el ejercicio siguiente el cierre ya cuenta en el saldo inicial.
        assertEquals("[\"1\",\"305\",\"Resultado del ejercicio\",\"-1150.00\",\"0.00\",\"0.00\",\"-1150.00\"]",
                m_ren(m_reporte("balanza_comprobacion", "", m_filtro("fecha", "2025-01-01", "2025-12-31")), 1, "305"));
    }

    @Test
    void auxiliar_y_estados_de_cuenta_de_clientes_y_proveedores() throws Exception {
        String anio25 = m_filtro("fecha", "2025-01-01", "2025-12-31");
        // Only account 105 in 2025: the first row carries 500 in column 11, and the second, after
        // the 200 credit, carries 300.
        JSONArray aux = m_reporte("auxiliar_contable", "", anio25, m_filtro("cuenta_contab", "105", "")).getJSONArray("arr_datos");
        assertEquals(2, aux.length(), aux.toString());
        assertEquals("500.00", aux.getJSONArray(0).getString(11));
        assertEquals("300.00", aux.getJSONArray(1).getString(11));
        // A value of 2 for x_ver_1todos_2conSaldo shows only customers with a balance; customer 7
        // has 500 opening, 200 credited and 300 left.
        JSONObject cxc = m_reporte("co_vtas_cxc_repglobal", ",\"x_ver_1todos_2conSaldo\":2", anio25);
        assertEquals("[[\"7\",\"500.00\",\"0.00\",\"200.00\",\"300.00\"]]", cxc.getJSONArray("arr_datos").toString());
        assertFalse(m_reporte("co_compras_cxp_repglobal", ",\"x_ver_1todos_2conSaldo\":1", anio25).getBoolean("resp"));   // sin proveedores
    }
}
