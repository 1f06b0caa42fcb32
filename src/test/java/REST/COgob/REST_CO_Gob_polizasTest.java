/*
 * Exercises the government accounting endpoints over HTTP for two tenants. One test takes a
 * journal entry through create, modify, open, list, filtered SQL and a refused delete; the other
 * reads the government catalogs and classifiers and looks for sample rows. Requests are JSON
 * strings sent with m_post and the headers from m_headersAuth. The folio assertions expect
 * numbering for each tenant to start at 1, so the calls inside a test must keep their order.
 */
package REST.COgob;

import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_post;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** GOB-1..3: polizas de contabilidad gubernamental con clasificadores y catalogos gubernamentales. */
class REST_CO_Gob_polizasTest {

    /**
     * Builds an operation request for /cogob/poliza. a_poliza is spliced verbatim at the start of
     * docto, so it is empty on creation and must end with a comma when it carries a key, as in
     * "\"poliza\":2,". Every call reuses the same two balanced detail lines (580 charged, 580
     * credited, both with c_cog 2110), which later lets the filtered query count both entries.
     */
    static String m_poliza(int a_oper, String a_poliza, String a_concepto) {
        String det = "[{\"cuenta_contable\":\"5.1.2.1\",\"subcuenta\":\"1\",\"interlocutor\":\"PROV\",\"cargo\":580,\"abono\":0,\"c_cog\":2110,\"c_fuefin\":11,\"c_tpogto\":1},"
                + "{\"cuenta_contable\":\"2.1.1.2\",\"subcuenta\":\"1\",\"interlocutor\":\"PROV\",\"cargo\":0,\"abono\":580,\"c_cog\":2110}]";
        return "{\"oper\":" + a_oper + ",\"docto\":{" + a_poliza + "\"tipo_poliza\":3,\"fecha_contab\":\"2024-04-30\",\"concepto\":\"" + a_concepto
                + "\",\"lista_det\":" + det + "}}";
    }

    @Test
    void poliza_gubernamental_se_crea_modifica_abre_y_lista() throws Exception {
        String[] auth = m_headersAuth("16001");
        assertEquals("1", m_post(auth, "/cogob/poliza", m_poliza(1, "", "Papeleria abril")).getString("folio"));
        assertEquals("2", m_post(auth, "/cogob/poliza", m_poliza(1, "", "Papeleria mayo")).getString("folio"));
        // Modification (oper 2) finds the entry by poliza inside docto; only the concept text
        // changes.
        assertTrue(m_post(auth, "/cogob/poliza", m_poliza(2, "\"poliza\":2,", "Papeleria de mayo")).getBoolean("resp"));
        JSONObject abierta = m_post(auth, "/cogob/poliza", "{\"oper\":4,\"docto\":{\"poliza\":2}}").getJSONObject("docto_json");
        assertEquals("Papeleria de mayo", abierta.getString("concepto"));
        assertEquals(2110, abierta.getJSONArray("lista_det").getJSONObject(0).getInt("c_cog"));
        assertEquals(11, abierta.getJSONArray("lista_det").getJSONObject(0).getInt("c_fuefin"));
        assertEquals(2, m_post(auth, "/cogob/poliza/lista", "{\"campos\":\"poliza, concepto\"}").getJSONArray("cuerpo_datos").length());
        // The WHERE built from filtros takes the place of var-maines-where. c_cog between 2110 and
        // 2110 matches lines of both entries, and the GROUP BY yields one row per entry, hence 2.
        JSONObject r = m_post(auth, "/cogob/poliza/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT id_poliza, SUM(cargo) AS cargos FROM dbco_polizas.t_polizas_det"
                + " var-maines-where GROUP BY id_poliza\",\"filtros\":[{\"campo\":\"c_cog\",\"tipo\":\"numero\",\"valorIni\":\"2110\",\"valorFin\":\"2110\"}]}");
        assertEquals(2, r.getJSONArray("cuerpo_datos").length(), r.toString());
        assertFalse(m_post(auth, "/cogob/poliza", "{\"oper\":8,\"docto\":{\"poliza\":2}}").getBoolean("resp"));   // sin borrado
        // Entry 9 was never created, so opening it gives resp false instead of an empty document.
        assertFalse(m_post(auth, "/cogob/poliza", "{\"oper\":4,\"docto\":{\"poliza\":9}}").getBoolean("resp"));
    }

    @Test
    void catalogos_gubernamentales_de_los_archivos() throws Exception {
        String[] auth = m_headersAuth("16002");
        JSONObject plan = m_post(auth, "/cogob/cat/catalogo", "{\"id_catalogo\":\"plan_cuentas\"}");
        assertEquals("[\"cuenta\",\"descripcion\"]", plan.getJSONArray("vector_tits").toString());
        assertTrue(plan.getJSONArray("arr_datos").toString().contains("[\"1.1.1.2\",\"Bancos/Tesoreria\"]"));
        JSONObject gastos = m_post(auth, "/cogob/cat/catalogo", "{\"id_catalogo\":\"mat_conver_gastos\"}");
        assertEquals(7, gastos.getJSONArray("vector_tits").length());
        assertTrue(gastos.getJSONArray("arr_datos").toString().contains("[\"2110\",\"Materiales, utiles y equipos menores de oficina\",\"true\",\"5.1.2.1\",\"2.1.1.2\",\"2.1.1.2\",\"1.1.1.2\"]"));
        JSONObject ingresos = m_post(auth, "/cogob/cat/catalogo", "{\"id_catalogo\":\"mat_conver_ingresos\"}");
        assertEquals("recaudado_Cargo", ingresos.getJSONArray("vector_tits").getString(5));
        assertTrue(ingresos.getJSONArray("arr_datos").toString().contains("[\"81\",\"Participaciones\",\"true\",\"1.1.2.2\",\"4.2.1.1\",\"1.1.1.2\",\"1.1.2.2\"]"));
        assertEquals("[\"1\",\"Impuestos\"]", m_post(auth, "/cogob/cat/catalogo", "{\"id_catalogo\":\"cri\"}").getJSONArray("arr_datos").getJSONArray(0).toString());
        assertEquals("[\"1000\",\"Servicios personales\"]", m_post(auth, "/cogob/cat/catalogo", "{\"id_catalogo\":\"cog\"}").getJSONArray("arr_datos").getJSONArray(0).toString());
        String[][] clasif = {{"cff", "11", "Recursos fiscales"}, {"cad", "1113", "Gobiernos municipales"}, {"cpr", "K", "Proyectos de inversion"},
            {"cfg", "23", "Salud"}, {"ctg", "2", "Gasto de capital"}};
        for (String[] c : clasif) {
            JSONArray datos = m_post(auth, "/cogob/cat/catalogo", "{\"id_catalogo\":\"" + c[0] + "\"}").getJSONArray("arr_datos");
            // Matching on the JSON text of arr_datos checks that code and description sit side by
            // side in one row, whatever the row's position.
            assertTrue(datos.toString().contains("[\"" + c[1] + "\",\"" + c[2] + "\"]"), c[0] + ": " + datos);
        }
        // An unknown catalog id is reported through resp rather than as an empty table.
        assertFalse(m_post(auth, "/cogob/cat/catalogo", "{\"id_catalogo\":\"cxx\"}").getBoolean("resp"));
    }
}
