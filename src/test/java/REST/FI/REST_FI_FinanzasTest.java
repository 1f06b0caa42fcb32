/*
 * Drives the finance endpoints for separate tenants: payment receipts and orders, payroll payment
 * layouts, bank accounts and movements, cash boxes, cash movements, cash balance and cash cut.
 * Each test works one route with create (oper 1), modify (2), open (4) and delete (8), then checks
 * list and metadata queries against the rows it just made, so every step depends on the ones
 * before it. m_documentoDePago runs the same sequence for both payment documents, and m_movCaja
 * builds the cash movements used by the last three tests.
 */
package REST.FI;

import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_lista;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** SMFI-9..17: recibos y ordenes de pago, layouts de nomina, cuentas y movimientos bancarios, cajas, movimientos, saldo y corte de caja. */
class REST_FI_FinanzasTest {

    /** Alta, cambio, apertura, SQL y baja de un documento de pago (el folio lo genera la base). */
    private static void m_documentoDePago(String a_ruta, String a_tabla, String a_monto, String[] a_auth) throws Exception {
        // The folios come from the database, so on a tenant with no prior documents of this type
        // the first two creates must return 1 and 2.
        assertEquals("1", m_pedirJSON(a_ruta, "{\"oper\":1,\"docto\":{\"" + a_monto + "\":100.5,\"moneda\":\"MXN\"}}", a_auth).getString("folio"));
        assertEquals("2", m_pedirJSON(a_ruta, "{\"oper\":1,\"docto\":{\"" + a_monto + "\":20,\"moneda\":\"MXN\"}}", a_auth).getString("folio"));
        // Lowering document 2 to 25 leaves only document 1 (100.5) above 50 in the metadata query
        // below; moving this step after that query would change its count.
        assertTrue(m_pedirJSON(a_ruta, "{\"oper\":2,\"docto\":{\"folio\":2,\"" + a_monto + "\":25,\"moneda\":\"USD\"}}", a_auth).getBoolean("resp"));
        assertEquals("USD", m_pedirJSON(a_ruta, "{\"oper\":4,\"docto\":{\"folio\":2}}", a_auth).getJSONObject("docto_json").getString("moneda"));
        // a_monto serves both as a JSON key and as a SQL column name, which is why each caller
        // passes it in the case its table uses.
        assertEquals(1, m_lista(a_ruta + "/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT * FROM " + a_tabla + " WHERE " + a_monto + " > 50\"}", a_auth).length());
        // After the delete, the folio can be neither opened nor deleted again.
        assertTrue(m_pedirJSON(a_ruta, "{\"oper\":8,\"docto\":{\"folio\":1}}", a_auth).getBoolean("resp"));
        assertFalse(m_pedirJSON(a_ruta, "{\"oper\":4,\"docto\":{\"folio\":1}}", a_auth).getBoolean("resp"));
        assertFalse(m_pedirJSON(a_ruta, "{\"oper\":8,\"docto\":{\"folio\":1}}", a_auth).getBoolean("resp"));   // ya no existe
    }

    @Test
    void recibo_de_pago_de_cliente() throws Exception {
        m_documentoDePago("/fi/recpagocte", "dbfi_finanzas.t_recibodepago_cte", "Monto_Mov", m_headersAuth("12001"));
    }

    @Test
    void orden_de_pago_a_proveedor() throws Exception {
        m_documentoDePago("/fi/ordenpagoprov", "dbfi_finanzas.t_ordendepago_prov", "monto_mov", m_headersAuth("12002"));
    }

    @Test
    void layout_de_pago_de_nomina() throws Exception {
        String[] auth = m_headersAuth("12003");
        assertEquals("1", m_pedirJSON("/fi/layoutnominapago", "{\"oper\":1,\"docto\":{\"banco\":\"BBVA\",\"monto_total\":5000}}", auth).getString("folio"));
        assertEquals("2", m_pedirJSON("/fi/layoutnominapago", "{\"oper\":1,\"docto\":{\"banco\":\"HSBC\",\"monto_total\":700}}", auth).getString("folio"));
        assertEquals("HSBC", m_pedirJSON("/fi/layoutnominapago", "{\"oper\":4,\"docto\":{\"folio\":2}}", auth).getJSONObject("docto_json").getString("banco"));
        assertEquals(2, m_lista("/fi/layoutnominapago/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT * FROM dbfi_finanzas.t_layoutpagonomina\"}", auth).length());
        assertTrue(m_pedirJSON("/fi/layoutnominapago", "{\"oper\":8,\"docto\":{\"folio\":2}}", auth).getBoolean("resp"));
        assertFalse(m_pedirJSON("/fi/layoutnominapago", "{\"oper\":4,\"docto\":{\"folio\":2}}", auth).getBoolean("resp"));
    }

    @Test
    void cuentas_bancarias_por_estatus() throws Exception {
        String[] auth = m_headersAuth("12004");
        // For bank accounts the returned folio is the id_cuenta the caller supplied, not a
        // generated number.
        assertEquals("BAN1", m_pedirJSON("/fi/bancos/ctabanco", "{\"oper\":1,\"docto\":{\"id_cuenta\":\"BAN1\",\"banco\":\"BBVA\",\"activa\":true}}", auth).getString("folio"));
        m_pedirJSON("/fi/bancos/ctabanco", "{\"oper\":1,\"docto\":{\"id_cuenta\":\"BAN2\",\"banco\":\"HSBC\",\"activa\":false}}", auth);
        assertFalse(m_pedirJSON("/fi/bancos/ctabanco", "{\"oper\":1,\"docto\":{\"id_cuenta\":\"BAN2\"}}", auth).getBoolean("resp"));   // ya existe
        // estatus picks the list: 1 returns the active account, 0 the inactive BAN2 and 2 both.
        // List rows use upper-case column names such as ID_CUENTA.
        assertEquals(1, m_lista("/fi/bancos/ctabanco/lista", "{\"estatus\":1}", auth).length());
        assertEquals("BAN2", m_lista("/fi/bancos/ctabanco/lista", "{\"estatus\":0}", auth).getJSONObject(0).getString("ID_CUENTA"));
        assertEquals(2, m_lista("/fi/bancos/ctabanco/lista", "{\"estatus\":2}", auth).length());
        assertEquals("HSBC", m_pedirJSON("/fi/bancos/ctabanco", "{\"oper\":4,\"docto\":{\"id_cuenta\":\"BAN2\"}}", auth).getJSONObject("docto_json").getString("banco"));
        assertTrue(m_pedirJSON("/fi/bancos/ctabanco", "{\"oper\":8,\"docto\":{\"id_cuenta\":\"BAN2\"}}", auth).getBoolean("resp"));
        // After BAN2 is deleted, only BAN1 remains in the table.
        assertEquals(1, m_lista("/fi/bancos/ctabanco/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT * FROM dbfi_regmaestro.t_ctasbancarias_web\"}", auth).length());
    }

    @Test
    void movimientos_bancarios_se_graban_y_listan() throws Exception {
        String[] auth = m_headersAuth("12005");
        // Template filled with the day and the deposit: for i = 2 it gives fecha_mov 2026-03-02
        // and deposito 200.
        String mov = "{\"oper\":1,\"docto\":{\"cuenta_bancaria\":\"BAN1\",\"fecha_mov\":\"2026-03-0%d\",\"deposito\":%d}}";
        for (int i = 1; i <= 3; i++) {
            assertEquals("" + i, m_pedirJSON("/fi/bancos/movbancario", String.format(mov, i, i * 100), auth).getString("folio"));
        }
        // Bank movements are keyed by main_index, sent here as a string and in the open below as a
        // number.
        assertTrue(m_pedirJSON("/fi/bancos/movbancario", "{\"oper\":2,\"docto\":{\"main_index\":\"2\",\"cuenta_bancaria\":\"BAN1\",\"fecha_mov\":\"2026-03-02\",\"retiro\":50}}", auth).getBoolean("resp"));
        assertEquals(50.0, m_pedirJSON("/fi/bancos/movbancario", "{\"oper\":4,\"docto\":{\"main_index\":2}}", auth).getJSONObject("docto_json").getDouble("retiro"));
        assertEquals(2, m_lista("/fi/bancos/movbancario/lista", "{\"limit\":2}", auth).length());
        // After the change, only movement 2 has retiro 50, so the range 50..50 returns one row.
        assertEquals(1, m_lista("/fi/bancos/movbancario/lista", "{\"filtros\":[{\"campo\":\"retiro\",\"tipo\":\"numero\",\"valorIni\":\"50\",\"valorFin\":\"50\"}]}", auth).length());
        assertTrue(m_pedirJSON("/fi/bancos/movbancario", "{\"oper\":8,\"docto\":{\"main_index\":1}}", auth).getBoolean("resp"));
        assertEquals(2, m_lista("/fi/bancos/movbancario/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT * FROM dbfi_finanzas.t_edosctabancarios\"}", auth).length());
    }

    @Test
    void cajas_por_estatus() throws Exception {
        String[] auth = m_headersAuth("12006");
        assertEquals("CA2", m_pedirJSON("/fi/caja", "{\"oper\":1,\"docto\":{\"id_caja\":\"CA2\",\"descripcion\":\"Mostrador\",\"estatus\":false}}", auth).getString("folio"));
        // CA2 was created inactive, so the only active row is CA1; the all-status list then has
        // two.
        assertEquals("CA1", m_lista("/fi/caja/lista", "{\"estatus\":1}", auth).getJSONObject(0).getString("ID_CAJA"));   // la caja inicial
        assertEquals(2, m_lista("/fi/caja/lista", "{\"estatus\":2}", auth).length());
        // This modify both renames and activates CA2, and the metadata query then finds it by its
        // new description.
        assertTrue(m_pedirJSON("/fi/caja", "{\"oper\":2,\"docto\":{\"id_caja\":\"CA2\",\"descripcion\":\"Bodega\",\"estatus\":true}}", auth).getBoolean("resp"));
        assertEquals("Bodega", m_pedirJSON("/fi/caja", "{\"oper\":4,\"docto\":{\"id_caja\":\"CA2\"}}", auth).getJSONObject("docto_json").getString("descripcion"));
        assertEquals(1, m_lista("/fi/caja/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT * FROM dbfi_regmaestro.t_cajas WHERE descripcion = 'Bodega'\"}", auth).length());
        assertTrue(m_pedirJSON("/fi/caja", "{\"oper\":8,\"docto\":{\"id_caja\":\"CA2\"}}", auth).getBoolean("resp"));
        assertFalse(m_pedirJSON("/fi/caja", "{\"oper\":4,\"docto\":{\"id_caja\":\"CA2\"}}", auth).getBoolean("resp"));
    }

    /** Movimiento de caja creado el dia y hora dados, con una partida por [caja, ingreso, egreso]. */
    private static JSONObject m_movCaja(String[] a_auth, String a_fecha, String a_hora, Object[]... a_partidas) throws Exception {
        JSONArray det = new JSONArray();
        // Each partida is [caja, ingreso, egreso] in that order, one detail line per array.
        for (Object[] p : a_partidas) {
            det.put(new JSONObject().put("caja", p[0]).put("ingreso", p[1]).put("egreso", p[2]));
        }
        JSONObject docto = new JSONObject().put("moneda", "MXN").put("poliza", "P-7").put("concepto_cab", "Mov").put("detalle", det);
        // With a null a_fecha, no creation date or time is sent; a_hora is only used when a_fecha
        // is given.
        if (a_fecha != null) {
            docto.put("fecha_creacion", a_fecha).put("hora_creacion", a_hora);
        }
        return m_pedirJSON("/fi/movscaja", new JSONObject().put("oper", 1).put("docto", docto).toString(), a_auth);
    }

    @Test
    void movimientos_de_caja_se_graban_abren_listan_y_borran() throws Exception {
        String[] auth = m_headersAuth("12007");
        JSONObject r = m_movCaja(auth, null, null, new Object[]{"CA1", 500, 0}, new Object[]{"CA1", 0, 120});
        assertEquals("1", r.getString("folio"), r.toString());
        assertEquals("P-7", r.getString("folio_sec"));   // la poliza del movimiento
        m_movCaja(auth, null, null, new Object[]{"CA1", 30, 0});
        assertEquals(2, m_pedirJSON("/fi/movscaja", "{\"oper\":4,\"docto\":{\"folio\":1}}", auth).getJSONObject("docto_json").getJSONArray("detalle").length());
        // With incluir_cuerpo the list returns one row per detail line, so the two documents yield
        // 3 rows (2 + 1), and ingreso desc puts the 500 line first.
        JSONArray lista = m_lista("/fi/movscaja/lista", "{\"campos\":\"folio, ingreso\",\"incluir_cuerpo\":true,\"order_by\":\"ingreso desc\"}", auth);
        assertEquals(3, lista.length());
        assertEquals(500.0, lista.getJSONObject(0).getDouble("INGRESO"));
        // The folio range 2..2 takes the place of var-maines-where, leaving only the second
        // movement.
        assertEquals(1, m_lista("/fi/movscaja/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT folio FROM dbfi_finanzas.t_movscaja_cab var-maines-where\","
                + "\"filtros\":[{\"campo\":\"folio\",\"tipo\":\"numero\",\"valorIni\":\"2\",\"valorFin\":\"2\"}]}", auth).length());
        assertTrue(m_pedirJSON("/fi/movscaja", "{\"oper\":8,\"docto\":{\"folio\":2}}", auth).getBoolean("resp"));
        assertFalse(m_pedirJSON("/fi/movscaja", "{\"oper\":4,\"docto\":{\"folio\":2}}", auth).getBoolean("resp"));
    }

    @Test
    void saldo_de_caja_son_ingresos_menos_egresos_de_esa_caja() throws Exception {
        String[] auth = m_headersAuth("12008");
        m_movCaja(auth, null, null, new Object[]{"CA1", 500, 0}, new Object[]{"CA1", 0, 120.255}, new Object[]{"CA2", 999, 0});
        m_movCaja(auth, null, null, new Object[]{"CA1", 0, 80});
        // Balance for CA1 only: 500 - 120.255 - 80 = 299.745, returned with two decimals as
        // "299.75". The 999 line for CA2 is left out.
        assertEquals("299.75", m_pedirJSON("/fi/movscaja/saldo", "{\"caja\":\"CA1\"}", auth).getJSONObject("docto_json").getString("saldo"));
        // A box with no movements yields "0.00" rather than a failure, while an empty or over-long
        // box id is refused.
        assertEquals("0.00", m_pedirJSON("/fi/movscaja/saldo", "{\"caja\":\"CA9\"}", auth).getJSONObject("docto_json").getString("saldo"));
        assertFalse(m_pedirJSON("/fi/movscaja/saldo", "{\"caja\":\"\"}", auth).getBoolean("resp"));
        assertFalse(m_pedirJSON("/fi/movscaja/saldo", "{\"caja\":\"CAJA-DEMASIADO-LARGA\"}", auth).getBoolean("resp"));
    }

    @Test
    void corte_de_caja_de_un_periodo() throws Exception {
        String[] auth = m_headersAuth("12009");
        // Movements on both sides of the period: 10 Jan adds 1000 before it and 12 Jan adds 7
        // after it.
        m_movCaja(auth, "2026-01-10", "09:00:00", new Object[]{"CA1", 1000, 0});
        m_movCaja(auth, "2026-01-11", "10:00:00", new Object[]{"CA1", 200, 0}, new Object[]{"CA1", 0, 50});
        m_movCaja(auth, "2026-01-11", "18:30:00", new Object[]{"CA1", 0, 300});
        m_movCaja(auth, "2026-01-12", "08:00:00", new Object[]{"CA1", 7, 0});
        String periodo = "{\"caja\":\"CA1\",\"desde_fecha\":\"2026-01-11\",\"desde_hora\":\"00:00\",\"hasta_fecha\":\"2026-01-11\",\"hasta_hora\":\"18:30\"}";
        JSONObject c = m_pedirJSON("/fi/movscaja/corte", periodo, auth).getJSONObject("docto_json");
        // The opening balance is everything before the start, which is the 1000 from 10 Jan.
        assertEquals("1000.00", c.getString("saldo_inicial"));
        assertEquals("200.00", c.getString("ingresos"));
        // Egresos of 50 + 300 = 350 include the 18:30 movement, so the end time is inclusive, and
        // saldo_final = 1000 + 200 - 350 = 850.
        assertEquals("350.00", c.getString("egresos"));
        assertEquals("850.00", c.getString("saldo_final"));
        // Two movement documents fall in the period, though they hold three detail lines, so
        // movimientos counts documents.
        assertEquals("2", c.getString("movimientos"));
        // desde_fecha "*" opens the range from the beginning, so through 12 Jan all four give 1000
        // + 200 - 50 - 300 + 7 = 857.
        JSONObject total = m_pedirJSON("/fi/movscaja/corte", "{\"caja\":\"CA1\",\"desde_fecha\":\"*\",\"hasta_fecha\":\"2026-01-12\",\"hasta_hora\":\"23:59\"}", auth).getJSONObject("docto_json");
        assertEquals("857.00", total.getString("saldo_final"));
        assertFalse(m_pedirJSON("/fi/movscaja/corte", periodo.replace("\"desde_fecha\":\"2026-01-11\"", "\"desde_fecha\":\"2026-01-12\""), auth).getBoolean("resp"));   // desde despues de hasta
        // A time not written as HH:mm, such as 6pm, makes the whole request fail.
        assertFalse(m_pedirJSON("/fi/movscaja/corte", periodo.replace("18:30", "6pm"), auth).getBoolean("resp"));
    }
}
