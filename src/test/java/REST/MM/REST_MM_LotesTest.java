/*
 * Tests lot handling on tenant 8003, whose products L1 and L2 come from c_DatosMM.m_tenant.
 * m_datos runs once before all tests and creates three L1 lots in A1, keeping their numbers in
 * static fields so the FEFO checks can compare against them. Each lot is created with a quantity,
 * which also posts an entry movement, so a lot's stock equals that quantity until a movement
 * changes it. The other tests work on L2, A2 and A3, leaving the A1 lots of L1 as created.
 */
package REST.MM;

import static A_Inicio.c_ServidorPrueba.m_post;
import static REST.MM.c_DatosMM.m_movimiento;
import static REST.MM.c_DatosMM.m_partida;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Lotes (alta con su entrada, lista con existencia, disponibles, reparto FEFO, conciliacion, por caducar). */
class REST_MM_LotesTest {

    /**
     * Headers for tenant 8003, set in m_datos and shared by every test.
     */
    private static String[] auth;
    /** Lotes de L1 en A1: B (5, caduca 2027-01-15), A (10, caduca 2027-03-01), C (7, no caduca). */
    private static String loteA, loteB, loteC;

    /**
     * Creates a lot with oper 1, naming the warehouse in indicaciones.almacen. A null expiry sends
     * es_caducable 0 and no date; otherwise it sends es_caducable 1 with fecha_caducidad. The
     * method asserts that the reply carries a folio_sec and returns the folio, the new lot's
     * number, which is used later as Numero_Lote.
     */
    private static String m_alta(String a_prod, String a_lote, double a_cant, String a_caducidad, String a_almacen) throws Exception {
        JSONObject r = m_post(auth, "/mm/lote", "{\"oper\":1,\"indicaciones\":{\"almacen\":\"" + a_almacen + "\"},\"docto\":{\"Lote\":\"" + a_lote
                + "\",\"Clave_Producto\":\"" + a_prod + "\",\"Producto\":\"Producto " + a_prod + "\",\"Estatus\":\"ACTIVO\",\"Cantidad\":" + a_cant
                + (a_caducidad == null ? ",\"es_caducable\":0" : ",\"es_caducable\":1,\"fecha_caducidad\":\"" + a_caducidad + "\"") + "}}");
        assertTrue(r.getBoolean("resp"), r.toString());
        assertFalse(r.getString("folio_sec").isEmpty(), "el alta con cantidad genera su movimiento de entrada");
        return r.getString("folio");
    }

    @BeforeAll
    static void m_datos() throws Exception {
        auth = c_DatosMM.m_tenant("8003", new String[]{"L1", "1", null}, new String[]{"L2", "1", null});
        loteA = m_alta("L1", "LA", 10, "2027-03-01", "A1");
        loteB = m_alta("L1", "LB", 5, "2027-01-15", "A1");
        loteC = m_alta("L1", "LC", 7, null, "A1");
    }

    @Test
    void lote_se_crea_edita_abre_lista_con_existencia_y_borra() throws Exception {
        String lote = m_alta("L2", "LX", 4, "2026-12-31", "A2");
        // Without indicaciones.almacen the same kind of create is refused.
        JSONObject sinAlmacen = m_post(auth, "/mm/lote", "{\"oper\":1,\"docto\":{\"Lote\":\"LY\",\"Clave_Producto\":\"L2\",\"Cantidad\":1}}");
        assertFalse(sinAlmacen.getBoolean("resp"));

        // The lot is opened by its number, and the returned docto is edited in place and sent back
        // whole with oper 2, so every other field keeps its stored value.
        JSONObject abierto = m_post(auth, "/mm/lote", "{\"oper\":4,\"docto\":{\"Numero_Lote\":" + lote + "}}");
        JSONObject docto = abierto.getJSONObject("docto_json");
        assertEquals("LX", docto.getString("Lote"), abierto.toString());
        docto.put("Estatus", "BLOQUEADO");
        assertTrue(m_post(auth, "/mm/lote", "{\"oper\":2,\"docto\":" + docto + "}").getBoolean("resp"));

        // An exit of 1 from lot LX leaves 4 − 1 = 3, which the list shows under EXISTENCIA,
        // alongside the BLOQUEADO status, when mostrar_existencias is set; the value is parsed
        // from its string form.
        m_movimiento(auth, "2026-06-01", "{\"id_producto\":\"L2\",\"cantidad\":1,\"almacen\":\"A2\",\"clase_mov\":\"SALIDA\",\"Lote_No\":" + lote + "}");
        JSONArray lista = m_post(auth, "/mm/lote/lista", "{\"campos\":\"Numero_Lote, Lote, Estatus, existencia\",\"indicaciones\":{\"mostrar_existencias\":true},"
                + "\"filtros\":[{\"campo\":\"Clave_Producto\",\"valorIni\":\"L2\"}]}").getJSONArray("cuerpo_datos");
        assertEquals(1, lista.length());
        assertEquals("BLOQUEADO", lista.getJSONObject(0).getString("ESTATUS"));
        assertEquals(3, Double.parseDouble(lista.getJSONObject(0).get("EXISTENCIA").toString()), 1e-9);

        assertTrue(m_post(auth, "/mm/lote", "{\"oper\":8,\"docto\":{\"Numero_Lote\":" + lote + "}}").getBoolean("resp"));
        assertFalse(m_post(auth, "/mm/lote", "{\"oper\":4,\"docto\":{\"Numero_Lote\":" + lote + "}}").getBoolean("resp"));
    }

    @Test
    void disponibles_y_fefo_sacan_primero_lo_que_caduca_antes() throws Exception {
        // Without a warehouse, disponibles lists all three L1 lots by expiry, LB (2027-01-15)
        // first and the non-expiring LC last.
        JSONArray disp = m_post(auth, "/mm/lote/disponibles", "{\"Clave_Producto\":\"L1\"}").getJSONArray("cuerpo_datos");
        assertEquals(3, disp.length());
        assertEquals("LB", disp.getJSONObject(0).getString("LOTE"));
        assertEquals("LC", disp.getJSONObject(2).getString("LOTE"));

        // Asking for 12 from A1 takes all 5 of LB, then 7 of LA's 10, giving two shares and no
        // shortfall; the lotes array still lists LC third with an empty fecha_caducidad.
        JSONObject r = m_post(auth, "/mm/lote/disponibles_fefo", "{\"Clave_Producto\":\"L1\",\"almacen\":\"A1\",\"cantidad\":12}");
        assertTrue(r.getBoolean("tiene_lotes"), r.toString());
        JSONArray reparto = r.getJSONArray("reparto");
        assertEquals(2, reparto.length());
        assertEquals(loteB, reparto.getJSONObject(0).get("numero_lote").toString());
        assertEquals(5, reparto.getJSONObject(0).getDouble("cantidad"), 1e-9);
        assertEquals(loteA, reparto.getJSONObject(1).get("numero_lote").toString());
        assertEquals(7, reparto.getJSONObject(1).getDouble("cantidad"), 1e-9);
        assertEquals(0, r.getDouble("faltante"), 1e-9);
        assertEquals("", r.getJSONArray("lotes").getJSONObject(2).getString("fecha_caducidad"));

        // Asking for 30 uses up 5 + 10 + 7 = 22 across all three lots, leaving faltante 8.
        JSONObject falta = m_post(auth, "/mm/lote/disponibles_fefo", "{\"Clave_Producto\":\"L1\",\"almacen\":\"A1\",\"cantidad\":30}");
        assertEquals(3, falta.getJSONArray("reparto").length());
        assertEquals(loteC, falta.getJSONArray("reparto").getJSONObject(2).get("numero_lote").toString());
        assertEquals(8, falta.getDouble("faltante"), 1e-9);

        // A2 holds no L1 lots, so tiene_lotes is false and the whole 3 is missing; a non-numeric
        // cantidad is refused.
        JSONObject otroAlmacen = m_post(auth, "/mm/lote/disponibles_fefo", "{\"Clave_Producto\":\"L1\",\"almacen\":\"A2\",\"cantidad\":3}");
        assertFalse(otroAlmacen.getBoolean("tiene_lotes"));
        assertEquals(3, otroAlmacen.getDouble("faltante"), 1e-9);
        assertFalse(m_post(auth, "/mm/lote/disponibles_fefo", "{\"Clave_Producto\":\"L1\",\"almacen\":\"A1\",\"cantidad\":\"doce\"}").getBoolean("resp"));
    }

    @Test
    void conciliacion_muestra_la_existencia_sin_lote_y_por_caducar_filtra_por_fecha() throws Exception {
        // Entering 4 of L1 into A3 without a lot gives stock that no lot covers, so the
        // reconciliation shows a difference of 4; in A1 the lots account for all stock, so
        // solo_diferencias yields nothing and resp is false.
        m_movimiento(auth, "2026-06-02", m_partida("L1", 4, "A3", "ENTRADA"));
        JSONArray conc = m_post(auth, "/mm/lote/conciliacion", "{\"almacen\":\"A3\",\"solo_diferencias\":\"true\"}").getJSONArray("cuerpo_datos");
        assertEquals(1, conc.length());
        assertEquals(4, Double.parseDouble(conc.getJSONObject(0).get("Diferencia").toString()), 1e-9);
        assertFalse(m_post(auth, "/mm/lote/conciliacion", "{\"almacen\":\"A1\",\"solo_diferencias\":\"true\"}").getBoolean("resp"));

        // With limit 2027-02-01 only LB (2027-01-15) qualifies, since LA expires later and LC has
        // no date; a limit that is not a date is refused.
        JSONArray caducan = m_post(auth, "/mm/lote/por-caducar", "{\"Clave_Producto\":\"L1\",\"fecha_limite\":\"2027-02-01\"}").getJSONArray("cuerpo_datos");
        assertEquals(1, caducan.length());
        assertEquals("LB", caducan.getJSONObject(0).getString("LOTE"));
        assertFalse(m_post(auth, "/mm/lote/por-caducar", "{\"Clave_Producto\":\"L1\",\"fecha_limite\":\"pronto\"}").getBoolean("resp"));
    }
}
