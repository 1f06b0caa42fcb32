/*
 * Exercises the inventory-movement endpoint on tenant 8001. Movements are posted through
 * c_DatosMM, then opened, edited, listed and deleted, and after each step m_existencia reads the
 * stock back. Separate tests cover a transfer that writes both sides in one document and the
 * free-SQL route with a generated WHERE. On tenant 18003, with accounting switched on, another
 * test checks the policy each movement writes.
 */
package REST.MM;

import static A_Inicio.c_ServidorPrueba.m_configurar;
import static A_Inicio.c_ServidorPrueba.m_partidas;
import static A_Inicio.c_ServidorPrueba.m_post;
import static REST.MM.c_DatosMM.m_existencia;
import static REST.MM.c_DatosMM.m_movimiento;
import static REST.MM.c_DatosMM.m_partida;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Movimientos de inventario (cabecera y partidas), traspasos en un documento, lista y SQL libre. */
class REST_movsInvenTest {

    /**
     * Auth headers for tenant 8001, shared by every test in the class. Each test posts to its own
     * warehouses (A1; A2 and B9; C3 and C4), so one test's stock sums are not moved by another,
     * whatever order JUnit runs them in.
     */
    private static String[] auth;

    @BeforeAll
    static void m_datos() throws Exception {
        auth = c_DatosMM.m_tenant("8001", new String[]{"P1", "0", null}, new String[]{"P2", "0", null});
    }

    @Test
    void movimiento_se_crea_edita_abre_lista_y_borra_y_la_existencia_sigue_su_clase() throws Exception {
        String entrada = m_movimiento(auth, "2026-03-01", m_partida("P1", 10, "A1", "ENTRADA"), m_partida("P2", 4, "A1", "ENTRADA"));
        String salida = m_movimiento(auth, "2026-03-02", m_partida("P1", 3, "A1", "SALIDA"), m_partida("P2", 1, "A1", "SALIDA"));
        assertEquals(7, m_existencia(auth, "P1", "A1"), 1e-9);   // la salida resta aunque llegue en positivo
        // m_existencia sums the stored cantidad, so the stored SALIDA row must carry a negative
        // sign: P2 gives 4 - 1 = 3.
        assertEquals(3, m_existencia(auth, "P2", "A1"), 1e-9);

        JSONObject abierto = m_post(auth, "/mm/movsinven", "{\"oper\":4,\"docto\":{\"folio\":" + entrada + "}}");
        assertTrue(abierto.getBoolean("resp"), abierto.toString());
        JSONObject docto = abierto.getJSONObject("docto_json");
        assertEquals(2, docto.getJSONArray("partidas").length());
        docto.put("comentarios_cab", "corregido");
        // Partida 0 is P1 because the opened document keeps the order in which the partidas were
        // sent. The edit resends the whole document, so P1 becomes 12 - 3 = 9.
        docto.getJSONArray("partidas").getJSONObject(0).put("cantidad", 12);
        assertTrue(m_post(auth, "/mm/movsinven", "{\"oper\":2,\"docto\":" + docto + "}").getBoolean("resp"));
        assertEquals(9, m_existencia(auth, "P1", "A1"), 1e-9);
        JSONObject sal = m_post(auth, "/mm/movsinven", "{\"oper\":4,\"docto\":{\"folio\":" + salida + "}}").getJSONObject("docto_json");
        sal.getJSONArray("partidas").getJSONObject(0).put("cantidad", 5);   // la salida editada tambien resta
        assertTrue(m_post(auth, "/mm/movsinven", "{\"oper\":2,\"docto\":" + sal + "}").getBoolean("resp"));
        // With the entry at 12 and the exit raised to 5, P1 is 12 - 5 = 7.
        assertEquals(7, m_existencia(auth, "P1", "A1"), 1e-9);

        JSONArray lista = m_post(auth, "/mm/movsinven/lista", "{\"campos\":\"folio, comentarios_cab\",\"filtros\":[{\"campo\":\"comentarios_cab\",\"valorIni\":\"corregido\"}]}")
                .getJSONArray("cuerpo_datos");
        assertEquals(1, lista.length());
        // Only the edited entry carries "corregido", because m_movimiento writes "prueba" on every
        // other header. Column labels come back upper-cased, hence FOLIO.
        assertEquals(entrada, lista.getJSONObject(0).get("FOLIO").toString());

        assertTrue(m_post(auth, "/mm/movsinven", "{\"oper\":8,\"docto\":{\"folio\":" + salida + "}}").getBoolean("resp"));
        assertFalse(m_post(auth, "/mm/movsinven", "{\"oper\":4,\"docto\":{\"folio\":" + salida + "}}").getBoolean("resp"));
        // Deleting the exit removes its rows too, so P2 goes back to the 4 that entered.
        assertEquals(4, m_existencia(auth, "P2", "A1"), 1e-9);

        // una partida sin almacen no se graba
        JSONObject r = m_post(auth, "/mm/movsinven", "{\"oper\":1,\"docto\":{\"folio\":\"\",\"partidas\":[" + m_partida("P1", 1, "A1", "ENTRADA") + ","
                + m_partida("P2", 1, "", "ENTRADA") + "]}}");
        // The whole document is rejected, and msg1 names the missing warehouse.
        assertFalse(r.getBoolean("resp"));
        assertTrue(r.getString("msg1").contains("almacen"), r.toString());
    }

    @Test
    void traspaso_saca_del_origen_y_mete_al_destino_en_un_documento() throws Exception {
        m_movimiento(auth, "2026-04-01", m_partida("P1", 20, "A2", "ENTRADA"), m_partida("P2", 6, "A2", "ENTRADA"));
        // Transfer partidas are sent with an empty clase, and the server decides which side each
        // row belongs to.
        JSONObject r = m_post(auth, "/mm/movsinven/traspasocrear", "{\"almacen_destino\":\"B9\",\"sucursal_destino\":\"S9\",\"docto\":{\"partidas\":["
                + m_partida("P1", 5, "A2", "") + "," + m_partida("P2", 2, "A2", "") + "]}}");
        assertTrue(r.getBoolean("resp"), r.toString());
        // Each of the two lines becomes one row out of the origin and one row into B9, giving four
        // partidas.
        assertEquals(4, r.getJSONObject("docto_json").getJSONArray("partidas").length());
        // 20 - 5 = 15 stays in A2 and 5 lands in B9; for P2 it is 6 - 2 = 4 and 2.
        assertEquals(15, m_existencia(auth, "P1", "A2"), 1e-9);
        assertEquals(5, m_existencia(auth, "P1", "B9"), 1e-9);
        assertEquals(4, m_existencia(auth, "P2", "A2"), 1e-9);
        assertEquals(2, m_existencia(auth, "P2", "B9"), 1e-9);

        JSONObject mismo = m_post(auth, "/mm/movsinven/traspasocrear", "{\"almacen_destino\":\"A2\",\"docto\":{\"partidas\":[" + m_partida("P1", 1, "A2", "") + "]}}");
        // A transfer whose origin and destination are both A2 is rejected, and the stock check
        // after it shows nothing was written.
        assertFalse(mismo.getBoolean("resp"));
        assertEquals(15, m_existencia(auth, "P1", "A2"), 1e-9);
    }

    @Test
    void sql_libre_pone_el_where_de_los_filtros() throws Exception {
        m_movimiento(auth, "2026-05-01", m_partida("P1", 1, "C3", "ENTRADA"), m_partida("P2", 1, "C4", "ENTRADA"));
        // The var-maines-where marker in sql_cad is replaced by a WHERE built from filtros. With
        // both comod flags false the match is exact, so C4 is left out and one distinct row
        // remains.
        JSONArray ren = m_post(auth, "/mm/movsinven/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT DISTINCT almacen AS ALM FROM dbmm_movsinventario.t_movsinven_det"
                + " var-maines-where\",\"filtros\":[{\"campo\":\"almacen\",\"valorIni\":\"C3\",\"comod_izq\":\"false\",\"comod_der\":\"false\"}]}").getJSONArray("cuerpo_datos");
        assertEquals(1, ren.length());
        assertEquals("C3", ren.getJSONObject(0).getString("ALM"));
    }

    @Test
    void con_contabilizacion_cada_movimiento_graba_su_poliza_de_cantidad_por_costo() throws Exception {
        // A separate tenant keeps the accounting switch, which m_configurar sets before any
        // movement, away from tenant 8001.
        String[] a = c_DatosMM.m_tenant("18003", new String[]{"P1", "0", null}, new String[]{"P2", "0", null});
        m_configurar("18003", a, "K_MM_ContabilizarMovsInventario", "valor_boolean_1", true);
        String folio = m_movimiento(a, "2026-06-01", m_partida("P1", 10, "A1", "ENTRADA"), m_partida("P2", 3, "A2", "ENTRADA").replace("\"costo_unitario\":5", "\"costo_unitario\":2.5"));
        JSONObject mov = m_post(a, "/mm/movsinven", "{\"oper\":4,\"docto\":{\"folio\":" + folio + "}}").getJSONObject("docto_json");
        // Each line reads account, subaccount, debit, credit, and the subaccount is the warehouse.
        // 10 x 5 = 50.00 and 3 x 2.50 = 7.50 are debited, and 501.01 takes the 57.50 total as a
        // credit. The 7.50 shows the cost is taken from costo_unitario, since costo_total in the
        // JSON still holds 15.
        assertEquals("115.01 A1 50.00 0.00|115.01 A2 7.50 0.00|501.01 0 0.00 57.50", m_partidas(a, mov.getInt("poliza")));

        JSONObject tras = m_post(a, "/mm/movsinven/traspasocrear", "{\"almacen_destino\":\"A2\",\"docto\":{\"partidas\":[" + m_partida("P1", 4, "A1", "") + "]}}");
        // 4 x 5 = 20.00 moves from a credit on A1 to a debit on A2.
        assertEquals("115.01 A1 0.00 20.00|115.01 A2 20.00 0.00", m_partidas(a, tras.getJSONObject("docto_json").getInt("poliza")));   // sin contrapartida
        m_movimiento(a, "2026-06-02", m_partida("P1", 2, "A1", "SALIDA"));
        // Three movements carry a policy so far (the entry, the transfer and the exit), so the
        // exit's policy is number 3.
        assertEquals(3, m_post(a, "/mm/movsinven/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT poliza FROM dbmm_movsinventario.t_movsinven_cab WHERE poliza > 0\"}")
                .getJSONArray("cuerpo_datos").length());
        // The exit of 2 x 5 = 10.00 mirrors an entry: 115.01 is credited and 501.01 debited.
        assertEquals("115.01 A1 0.00 10.00|501.01 0 10.00 0.00", m_partidas(a, 3));
        // El movimiento de entrada de un lote nuevo es uno mas: 4 x costo promedio 5.
        JSONObject lote = m_post(a, "/mm/lote", "{\"oper\":1,\"indicaciones\":{\"almacen\":\"A2\"},\"docto\":{\"Lote\":\"LP\",\"Clave_Producto\":\"P2\",\"Cantidad\":4}}");
        // folio_sec in the lot response is the folio of the inventory movement that the lot
        // created.
        JSONObject movLote = m_post(a, "/mm/movsinven", "{\"oper\":4,\"docto\":{\"folio\":" + lote.getString("folio_sec") + "}}").getJSONObject("docto_json");
        assertEquals("115.01 A2 20.00 0.00|501.01 0 0.00 20.00", m_partidas(a, movLote.getInt("poliza")));
    }
}
