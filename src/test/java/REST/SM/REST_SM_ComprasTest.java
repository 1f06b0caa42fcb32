/*
 * Exercises the purchasing module: suppliers, purchase requests, purchase orders with their
 * partial receipts, receipt notes that post to and reverse from inventory, import of a purchase
 * from an electronic invoice XML, and purchase invoices. Documents are built by m_docto with two
 * lines for products P1 and P2, and stock is read straight from the inventory detail table through
 * m_existencia. Besides 1, 2, 4 and 8, the remission endpoint takes higher oper codes: 128 posts
 * to inventory, 256 reverses it, 8192 imports an XML and 16384 invoices an existing remission, as
 * the assertions show. Every test runs on its own tenant.
 */
package REST.SM;

import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_lista;
import static A_Inicio.c_ServidorPrueba.m_num;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** SMFI-1..8: proveedores, solicitud, pedido y sus recepciones, remision (y su aplicacion a inventarios), compra desde XML y factura de compra. */
class REST_SM_ComprasTest {

    /**
     * Two-line detail; the %s slots take the quantities while costs stay fixed at 10 for P1 and 4
     * for P2. String.format prints the doubles with a decimal part, e.g. 3.0.
     */
    private static final String PARTIDAS = "\"detalle\":[{\"id_producto\":\"P1\",\"cantidad\":%s,\"costo\":10},{\"id_producto\":\"P2\",\"cantidad\":%s,\"costo\":4}]";

    /** Un documento de compra con dos partidas (P1 y P2) y los campos de cabecera dados. */
    private static String m_docto(String a_cab, double a_p1, double a_p2) {
        // Header fields come first, followed by a comma only when there are any; m_docto("", 10,
        // 5) gives warehouse A1, branch S1, P1 quantity 10.0 and P2 5.0.
        return "{" + a_cab + (a_cab.isEmpty() ? "" : ",") + "\"almacen\":\"A1\",\"sucursal\":\"S1\"," + String.format(PARTIDAS, a_p1, a_p2) + "}";
    }

    private static double m_existencia(String a_tenant, String a_producto) throws Exception {
        // Stock is the sum of movement quantities for the product, 0 when none exist, so a
        // reversal must bring the sum back to 0; the product code is concatenated into the SQL.
        return m_num(a_tenant, "SELECT COALESCE(SUM(cantidad),0) FROM dbmm_movsinventario.t_movsinven_det WHERE id_producto = '" + a_producto + "'");
    }

    @Test
    void proveedores_se_crean_editan_abren_y_listan() throws Exception {
        String[] auth = m_headersAuth("11001");
        // clave_proveedor 0 and an absent key both get the next number, 1 then 2.
        assertEquals("1", m_pedirJSON("/sm/prov", "{\"oper\":1,\"docto\":{\"clave_proveedor\":0,\"nombre\":\"Aceros\",\"rfc\":\"ACE010101AAA\"}}", auth).getString("folio"));
        assertEquals("2", m_pedirJSON("/sm/prov", "{\"oper\":1,\"docto\":{\"nombre\":\"Papeles\",\"rfc\":\"PAP010101AAA\"}}", auth).getString("folio"));
        assertTrue(m_pedirJSON("/sm/prov", "{\"oper\":2,\"docto\":{\"clave_proveedor\":2,\"nombre\":\"Papeles SA\",\"dias_credito\":30}}", auth).getBoolean("resp"));
        JSONObject abierto = m_pedirJSON("/sm/prov", "{\"oper\":4,\"docto\":{\"clave_proveedor\":2}}", auth).getJSONObject("docto_json");
        // The opened record uses capitalised column names such as Nombre and Dias_Credito.
        assertEquals("Papeles SA", abierto.getString("Nombre"));
        assertEquals(30, abierto.getInt("Dias_Credito"));
        assertEquals(2, m_lista("/sm/prov/lista", "{\"campos\":\"Clave_Proveedor, Nombre\"}", auth).length());
        assertEquals(1, m_lista("/sm/prov/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT * FROM dbsm_regmaestro.t_maestroproveedores WHERE Dias_Credito = 30\"}", auth).length());
        assertFalse(m_pedirJSON("/sm/prov", "{\"oper\":4,\"docto\":{\"clave_proveedor\":9}}", auth).getBoolean("resp"));   // no existe
        // Supplier deletion is not supported; the reply says so in msg1.
        assertEquals("Not implemented", m_pedirJSON("/sm/prov", "{\"oper\":8,\"docto\":{\"clave_proveedor\":1}}", auth).getString("msg1"));
    }

    @Test
    void solicitud_de_compra_se_graba_abre_lista_y_borra() throws Exception {
        String[] auth = m_headersAuth("11002");
        JSONObject r = m_pedirJSON("/sm/solcompra", "{\"oper\":1,\"docto\":" + m_docto("\"estatus\":\"NUEVA\"", 3, 2) + "}", auth);
        assertEquals("1", r.getString("folio"), r.toString());
        m_pedirJSON("/sm/solcompra", "{\"oper\":1,\"docto\":" + m_docto("\"estatus\":\"NUEVA\"", 1, 1) + "}", auth);
        // The open keys on solcompra and returns the stored detail lines, two here.
        assertEquals(2, m_pedirJSON("/sm/solcompra", "{\"oper\":4,\"docto\":{\"solcompra\":1}}", auth).getJSONObject("docto_json").getJSONArray("detalle").length());
        assertEquals(2, m_lista("/sm/solcompra/lista", "{}", auth).length());
        // la marca var-maines-where se cambia por el WHERE de los filtros
        JSONArray meta = m_lista("/sm/solcompra/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT solcompra FROM dbsm_compras.t_solcompra_cab var-maines-where\","
                + "\"filtros\":[{\"campo\":\"solcompra\",\"tipo\":\"numero\",\"valorIni\":\"2\",\"valorFin\":\"2\"}]}", auth);
        // The numeric range 2..2 on solcompra keeps one of the two requests.
        assertEquals(1, meta.length());
        // Folio 0 is treated as missing.
        assertFalse(m_pedirJSON("/sm/solcompra", "{\"oper\":8,\"docto\":{\"solcompra\":0}}", auth).getBoolean("resp"));   // sin folio
        assertTrue(m_pedirJSON("/sm/solcompra", "{\"oper\":8,\"docto\":{\"solcompra\":1}}", auth).getBoolean("resp"));
        assertFalse(m_pedirJSON("/sm/solcompra", "{\"oper\":4,\"docto\":{\"solcompra\":1}}", auth).getBoolean("resp"));
    }

    @Test
    void pedido_de_compra_y_sus_recepciones_parciales() throws Exception {
        String[] auth = m_headersAuth("11003");
        assertEquals("1", m_pedirJSON("/sm/pedidocompra", "{\"oper\":1,\"docto\":" + m_docto("", 10, 5) + "}", auth).getString("folio"));
        assertEquals(1, m_lista("/sm/pedidocompra/lista", "{}", auth).length());
        // Both receipts reference order 1 through docto_origen PEDIDO.
        String origen = "\"docto_origen\":\"PEDIDO\",\"docto_Origen_No\":\"1\"";
        m_pedirJSON("/sm/remicompra", "{\"oper\":1,\"docto\":" + m_docto(origen, 4, 0) + "}", auth);
        m_pedirJSON("/sm/remicompra", "{\"oper\":1,\"docto\":" + m_docto(origen, 3, 5) + "}", auth);
        JSONArray det = m_pedirJSON("/sm/pedidocompra/recepcionesparciales", "{\"pedido\":1}", auth).getJSONObject("docto_json").getJSONArray("detalle");
        // temp_info holds the received quantity per order line as text: P1 4 + 3 = 7, P2 0 + 5 =
        // 5.
        assertEquals(7.0, Double.parseDouble(det.getJSONObject(0).getString("temp_info")));
        assertEquals(5.0, Double.parseDouble(det.getJSONObject(1).getString("temp_info")));
        // Order 0 and an order that does not exist are both refused.
        assertFalse(m_pedirJSON("/sm/pedidocompra/recepcionesparciales", "{\"pedido\":0}", auth).getBoolean("resp"));
        assertFalse(m_pedirJSON("/sm/pedidocompra/recepcionesparciales", "{\"pedido\":8}", auth).getBoolean("resp"));   // no existe
    }

    @Test
    void remision_de_compra_se_aplica_y_desaplica_en_inventarios() throws Exception {
        String[] auth = m_headersAuth("11004");
        // alta sin la llave remision en el docto
        JSONObject r = m_pedirJSON("/sm/remicompra", "{\"oper\":1,\"docto\":" + m_docto("\"estatus\":\"PENDIENTE\"", 6, 2) + "}", auth);
        // Without a remision key the server assigns folio 1.
        assertEquals("1", r.getString("folio"), r.toString());
        assertEquals(1, m_lista("/sm/remicompra/lista", "{\"campos\":\"remision, estatus\"}", auth).length());
        // oper 128 returns the updated document with estatus APLICADO.
        JSONObject ap = m_pedirJSON("/sm/remicompra", "{\"oper\":128,\"docto\":{\"remision\":1}}", auth);
        assertTrue(ap.getBoolean("resp"), ap.toString());
        assertEquals("APLICADO", ap.getJSONObject("docto_json").getString("estatus"));
        // Applying adds the line quantities to stock: P1 6, P2 2.
        assertEquals(6.0, m_existencia("11004", "P1"));
        assertEquals(2.0, m_existencia("11004", "P2"));
        // A second application is refused and stock is unchanged, so posting happens once per
        // remission.
        assertFalse(m_pedirJSON("/sm/remicompra", "{\"oper\":128,\"docto\":{\"remision\":1}}", auth).getBoolean("resp"));   // ya aplicada
        assertEquals(6.0, m_existencia("11004", "P1"));
        assertTrue(m_pedirJSON("/sm/remicompra", "{\"oper\":256,\"docto\":{\"remision\":1}}", auth).getBoolean("resp"));
        // oper 256 reverses the posting, returning P1 stock to 0.
        assertEquals(0.0, m_existencia("11004", "P1"));
        assertFalse(m_pedirJSON("/sm/remicompra", "{\"oper\":256,\"docto\":{\"remision\":1}}", auth).getBoolean("resp"));   // ya no esta aplicada
        assertTrue(m_pedirJSON("/sm/remicompra", "{\"oper\":8,\"docto\":{\"remision\":1}}", auth).getBoolean("resp"));
    }

    /**
     * Invoice with two concepts whose amounts drive the checks below: P1 10 × 20 = 200 plus 32
     * tax, P2 5 × 10 = 50 plus 8 tax, subtotal 250 and total 290; its timbre UUID is what a
     * repeated import is detected by.
     */
    private static final String XML = "<cfdi:Comprobante xmlns:cfdi=\"http://www.sat.gob.mx/cfd/4\" xmlns:tfd=\"http://www.sat.gob.mx/TimbreFiscalDigital\""
            + " Serie=\"F\" Folio=\"77\" Fecha=\"2026-03-02T10:00:00\" SubTotal=\"250\" Total=\"290\" Moneda=\"MXN\" FormaPago=\"03\" MetodoPago=\"PUE\">"
            + "<cfdi:Emisor Rfc=\"ACE010101AAA\" Nombre=\"Aceros\"/><cfdi:Conceptos>"
            + "<cfdi:Concepto NoIdentificacion=\"P1\" Descripcion=\"Placa\" Cantidad=\"10\" ValorUnitario=\"20\" Importe=\"200\"><cfdi:Impuestos><cfdi:Traslados>"
            + "<cfdi:Traslado Impuesto=\"002\" TasaOCuota=\"0.160000\" Importe=\"32\"/></cfdi:Traslados></cfdi:Impuestos></cfdi:Concepto>"
            + "<cfdi:Concepto NoIdentificacion=\"P2\" Descripcion=\"Tornillo\" Cantidad=\"5\" ValorUnitario=\"10\" Importe=\"50\"><cfdi:Impuestos><cfdi:Traslados>"
            + "<cfdi:Traslado Impuesto=\"002\" TasaOCuota=\"0.160000\" Importe=\"8\"/></cfdi:Traslados></cfdi:Impuestos></cfdi:Concepto>"
            + "</cfdi:Conceptos><cfdi:Complemento><tfd:TimbreFiscalDigital UUID=\"aaaaaaaa-1111-2222-3333-444444444444\"/></cfdi:Complemento></cfdi:Comprobante>";

    @Test
    void compra_desde_xml_crea_remision_y_factura() throws Exception {
        String[] auth = m_headersAuth("11005");
        // The supplier is created first so the import can match it by RFC.
        m_pedirJSON("/sm/prov", "{\"oper\":1,\"docto\":{\"nombre\":\"Aceros\",\"rfc\":\"ACE010101AAA\"}}", auth);
        // Built with JSONObject so the quotes inside the XML are escaped in the JSON string.
        String cuerpo = new JSONObject().put("oper", 8192).put("docto", new JSONObject().put("almacen", "A1").put("xml_cfdi", XML)).toString();
        JSONObject r = m_pedirJSON("/sm/remicompra", cuerpo, auth);
        assertTrue(r.getBoolean("resp"), r.toString());
        assertEquals("1", r.getString("folio"));
        // folio is the new remission and folio_sec the purchase invoice created with it, both 1.
        assertEquals("1", r.getString("folio_sec"));
        assertEquals("1", r.getJSONObject("importacion").getString("id_proveedor"));   // por el RFC
        JSONObject fac = m_pedirJSON("/sm/factcompra", "{\"oper\":4,\"docto\":{\"factura\":1}}", auth).getJSONObject("docto_json");
        assertEquals("ACE010101AAA", fac.getString("rfc_proveedor"));
        // doctoexterno_folio joins Serie and Folio: F + 77.
        assertEquals("F77", fac.getString("doctoexterno_folio"));
        JSONObject p1 = fac.getJSONArray("detalle").getJSONObject(0);
        assertEquals(16.0, p1.getDouble("iva_porc"));
        // iva_porc comes from TasaOCuota 0.16 as 16, and the line total is 200 + 32 = 232.
        assertEquals(232.0, p1.getDouble("total"));
        // Importing the same XML again is refused.
        assertFalse(m_pedirJSON("/sm/remicompra", cuerpo, auth).getBoolean("resp"));   // el mismo UUID otra vez
        // XML that is not a Comprobante is refused.
        assertFalse(m_pedirJSON("/sm/remicompra", "{\"oper\":8192,\"docto\":{\"xml_cfdi\":\"<nota/>\"}}", auth).getBoolean("resp"));
        // factura de una remision capturada a mano, una sola vez
        m_pedirJSON("/sm/remicompra", "{\"oper\":1,\"docto\":" + m_docto("", 1, 1) + "}", auth);
        // oper 16384 creates invoice 2 from the hand-entered remission 2.
        JSONObject c = m_pedirJSON("/sm/remicompra", "{\"oper\":16384,\"docto\":{\"remision\":2}}", auth);
        assertEquals("2", c.getString("folio_sec"), c.toString());
        // A remission can be invoiced only once.
        assertFalse(m_pedirJSON("/sm/remicompra", "{\"oper\":16384,\"docto\":{\"remision\":2}}", auth).getBoolean("resp"));
    }

    @Test
    void factura_de_compra_se_lista_resumida_y_detallada() throws Exception {
        String[] auth = m_headersAuth("11006");
        // Lines carry their own subtotal, tax and total; quantities 2 and 3, totals 23.2 and 34.8.
        String partidas = "\"detalle\":[{\"id_producto\":\"P1\",\"cantidad\":2,\"subtotal_1\":20,\"iva\":3.2,\"total\":23.2},{\"id_producto\":\"P2\",\"cantidad\":3,\"subtotal_1\":30,\"iva\":4.8,\"total\":34.8}]";
        assertEquals("1", m_pedirJSON("/sm/factcompra", "{\"oper\":1,\"docto\":{\"estatus\":\"NUEVA\"," + partidas + "}}", auth).getString("folio"));
        JSONArray resumida = m_lista("/sm/factcompra/lista", "{\"formato_de_reporte\":\"10\"}", auth);
        assertEquals(1, resumida.length());
        // Format 10 gives one summarised row per invoice: total 23.2 + 34.8 = 58 and quantity 2 +
        // 3 = 5.
        assertEquals(58.0, resumida.getJSONObject(0).getDouble("TOTAL"));
        assertEquals(5.0, resumida.getJSONObject(0).getDouble("CANTIDAD"));
        // Format 14 returns one row per detail line.
        assertEquals(2, m_lista("/sm/factcompra/lista", "{\"formato_de_reporte\":\"14\"}", auth).length());
        assertTrue(m_pedirJSON("/sm/factcompra", "{\"oper\":8,\"docto\":{\"factura\":1}}", auth).getBoolean("resp"));
        // With the only invoice deleted, the list answers resp false instead of an empty array.
        assertFalse(m_pedirJSON("/sm/factcompra/lista", "{\"formato_de_reporte\":\"10\"}", auth).getBoolean("resp"));   // sin datos
    }
}
