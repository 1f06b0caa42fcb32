/*
 * Posts batches of documents to /co/co_autom and checks the journal entries it records, read back
 * through m_partidas as account, subaccount, charge and credit per line, joined by bars. m_xml
 * builds one invoice JSON, and m_autom wraps batches with the document origin and the
 * duplicate-UUID check flag. One test on one tenant runs received, issued and payroll batches,
 * then re-posts a batch, so later counts include everything posted before.
 */
package REST.CO.ContabAutomatica;

import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_partidas;
import static A_Inicio.c_ServidorPrueba.m_post;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Contabilizacion automatica de XMLs recibidos y emitidos y de recibos de nomina; lista de XMLs contabilizados. */
class REST_CO_IP_contabilizaAutomaticamenteTest {

    /**
     * The subcuenta value becomes the subaccount on every line of that invoice's entry.
     */
    static String m_xml(String a_uuid, String a_subtotal, String a_iva, String a_total, String a_sub) {
        return "{\"uuid\":\"" + a_uuid + "\",\"rfc_emisor\":\"AAA010101AAA\",\"fecha_xml\":\"2024-05-02 10:00:00\",\"tipo_comprobante\":\"I\",\"subtotal\":"
                + a_subtotal + ",\"iva\":" + a_iva + ",\"total\":" + a_total + ",\"subcuenta\":\"" + a_sub + "\"}";
    }

    /**
     * Each batch string is joined unchanged into the doctos array, and each batch yields one
     * entry.
     */
    static JSONObject m_autom(String[] a_auth, String a_origen, boolean a_revisar, String... a_lotes) throws Exception {
        return m_post(a_auth, "/co/co_autom", "{\"docto_origen\":\"" + a_origen + "\",\"indicaciones\":{\"revisa_uuid_ya_contabilizado\":" + a_revisar
                + ",\"autor\":\"maines\"},\"doctos\":[" + String.join(",", a_lotes) + "]}");
    }

    @Test
    void xmls_y_nomina_se_contabilizan_una_poliza_por_lote() throws Exception {
        String[] auth = m_headersAuth("15020");
        String loteA = "{\"lote_id\":\"A\",\"fecha_contab\":\"2024-05-31\",\"xmls\":[" + m_xml("UUID-R1", "100", "16", "116", "5") + ","
                + m_xml("UUID-R2", "0", "0", "50", "6") + "]}";
        String loteB = "{\"lote_id\":\"B\",\"fecha_contab\":\"2024-05-31\",\"cuenta_principal\":\"502\",\"xmls\":[" + m_xml("UUID-R3", "200", "32", "232", "5") + "]}";
        JSONObject r = m_autom(auth, "xml_recibido", true, loteA, loteB);
        // Each batch counts once in Procesados, whatever the number of XMLs inside it.
        assertEquals("Procesados: 2, Exitosos: 2, Fallidos: 0", r.getString("msg1"), r.toString());
        JSONArray filas = r.getJSONObject("docto_json").getJSONArray("arr_datos");
        // The received invoice of 100 plus 16 tax charges 601.84 with 100 and 119.01 with 16, and
        // credits 201.01 with 116; the second has zero subtotal and tax, so 601.84 takes the 50
        // total and no tax line appears.
        assertEquals("601.84 5 100.00 0.00|119.01 5 16.00 0.00|201.01 5 0.00 116.00|601.84 6 50.00 0.00|201.01 6 0.00 50.00", m_partidas(auth, filas.getJSONArray(0).getString(0)));
        // Batch B sets cuenta_principal 502, which takes the place of 601.84 on the expense line.
        assertEquals("502 5 200.00 0.00|119.01 5 32.00 0.00|201.01 5 0.00 232.00", m_partidas(auth, filas.getJSONArray(1).getString(0)));

        r = m_autom(auth, "xml_emitido", false, "{\"lote_id\":\"V\",\"fecha_contab\":\"2024-06-30\",\"xmls\":[" + m_xml("UUID-E1", "1000", "160", "1160", "7") + "]}");
        // The issued invoice mirrors it: 105.01 is charged with the 1160 total, 209.01 is credited
        // with the 160 tax and 401.01 with the 1000 subtotal.
        assertEquals("105.01 7 1160.00 0.00|209.01 7 0.00 160.00|401.01 7 0.00 1000.00", m_partidas(auth, r.getString("folio")));
        // Los estados de cuenta suman solo la cuenta por cobrar o pagar de cada cliente o proveedor.
        String filtro = ",\"x_ver_1todos_2conSaldo\":1,\"filtros\":[{\"campo\":\"fecha\",\"valorIni\":\"2024-01-01\",\"valorFin\":\"2024-12-31\"}]}";
        assertEquals("[[\"7\",\"0.00\",\"1160.00\",\"0.00\",\"1160.00\"]]", m_post(auth, "/co/reportes",
                "{\"id_reporte\":\"co_vtas_cxc_repglobal\"" + filtro).getJSONArray("arr_datos").toString());
        // Subaccount 5 owes 116 plus 232 = 348 and subaccount 6 owes 50; only the 201.01 credits
        // count, not the expense or tax lines.
        assertEquals("[[\"5\",\"0.00\",\"0.00\",\"348.00\",\"348.00\"],[\"6\",\"0.00\",\"0.00\",\"50.00\",\"50.00\"]]", m_post(auth, "/co/reportes",
                "{\"id_reporte\":\"co_compras_cxp_repglobal\"" + filtro).getJSONArray("arr_datos").toString());

        // Each receipt has taxed and exempt earnings and one deduction.
        String recibo = "{\"folio\":%d,\"serie\":\"N\",\"id_empleado\":%d,\"RFC\":\"XAXX010101000\",\"UUID\":\"%s\",\"detalle\":["
                + "{\"percep_grav\":%s,\"percep_exen\":100},{\"deduccion\":%s}]}";
        r = m_autom(auth, "recibo_nomina", true, "{\"lote_id\":\"Q1\",\"fecha_contab\":\"2024-06-15\",\"concepto\":\"Nomina quincena 11\",\"recibos\":["
                + String.format(recibo, 1, 31, "UUID-N1", "900", "150") + "," + String.format(recibo, 2, 32, "UUID-N2", "400", "50") + "]}",
                "{\"lote_id\":\"Q2\",\"recibos\":[]}");
        // Q2 has no receipts and fails on its own while Q1 still succeeds, giving one of each.
        assertEquals("Procesados: 2, Exitosos: 1, Fallidos: 1", r.getString("msg1"), r.toString());
        // Employee 31: 900 taxed plus 100 exempt charges 1000 to 601.01, the 150 deduction goes to
        // 216.01 and the net 850 to 210.01; employee 32 gives 500, 50 and 450 the same way.
        assertEquals("601.01 31 1000.00 0.00|216.01 31 0.00 150.00|210.01 31 0.00 850.00|601.01 32 500.00 0.00|216.01 32 0.00 50.00|210.01 32 0.00 450.00",
                m_partidas(auth, r.getJSONObject("docto_json").getJSONArray("arr_datos").getJSONArray(0).getString(0)));

        // Un UUID ya contabilizado rechaza su lote cuando se pide revisarlo; sin revisar, conserva su primera poliza.
        r = m_autom(auth, "xml_recibido", true, loteB);
        assertFalse(r.getBoolean("resp"));
        // Column 3 of the failed batch row names the UUID that was already recorded.
        assertTrue(r.getJSONObject("docto_json").getJSONArray("arr_datos").getJSONArray(0).getString(3).contains("UUID-R3"), r.toString());
        assertTrue(m_autom(auth, "xml_recibido", false, loteB).getBoolean("resp"));
        // An unsupported origin is refused.
        assertFalse(m_autom(auth, "xml_cancelado", false, loteB).getBoolean("resp"));

        JSONArray xmls = m_post(auth, "/co/xmlalmacen/lista", "{\"campos\":\"uuid, poliza, total\"}").getJSONArray("cuerpo_datos");
        // Six UUIDs were recorded (R1, R2, R3, E1, N1 and N2); re-posting batch B did not add a
        // row.
        assertEquals(6, xmls.length(), xmls.toString());
        assertEquals("UUID-R3", xmls.getJSONObject(2).getString("UUID"));
        // Batch A got entry 1 and batch B entry 2, and R3 still points to 2 after the re-post.
        assertEquals("2", xmls.getJSONObject(2).getString("POLIZA"));
    }
}
