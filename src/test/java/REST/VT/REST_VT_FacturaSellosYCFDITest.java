/*
 * Drives invoicing with CFDI through the deployed WAR, using the test helpers for tenants, seals
 * and configuration. The main test creates and stamps an invoice and checks the amounts, the
 * accounting entry, the client balance and the XML attributes. It verifies the Sello with
 * RSA/SHA-256 over the expected original string, then opens, lists, queries and finally cancels
 * the invoice. Other tests cover an invoice saved without a seal certificate and stamped later, an
 * invoice with a transport complement built from a transfer record inserted directly into the
 * database, and storing an uploaded XML in the backup folder. Each test uses its own tenant.
 */
package REST.VT;

import static A_Inicio.c_ServidorPrueba.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Facturas con CFDI desde el WAR desplegado, con el PAC stand-in. */
public class REST_VT_FacturaSellosYCFDITest {

    static final String RFC = "EKU9003173C9";

    /** Dos partidas: 3 x 10.50 con IVA 16; 2 x 100 con 20 de descuento, IVA 16 y 18 de ISR retenido; 10 % de descuento global. */
    static JSONObject m_factura() {
        return new JSONObject().put("factura", 0).put("serie", "F").put("Cte_RFC", "XAXX010101000").put("cliente_nombre", "PUBLICO EN GENERAL")
                .put("Cte_CP", "64000").put("sat_usoCFDI", "S01").put("sat_regimenFiscal", "616").put("Forma_de_Pago", "01").put("DesctoGlob_porc", 10)
                .put("partidas", new JSONArray()
                        .put(new JSONObject().put("id_Producto", "P1").put("producto_nombre", "Tornillo").put("Cantidad", 3).put("Precio", 10.5)
                                .put("Iva_Porc", 16).put("sat_claveProducto", "31161500").put("sat_claveUM", "H87"))
                        .put(new JSONObject().put("id_Producto", "S1").put("producto_nombre", "Instalacion").put("Cantidad", 2).put("Precio", 100)
                                .put("Descto_Partida", 20).put("Iva_Porc", 16).put("ISR_Retenido", 18).put("sat_claveProducto", "72101500").put("sat_claveUM", "E48")));
    }

    /** El valor del atributo (el primero con ese nombre) en el XML. */
    static String m_atributo(String a_xml, String a_nombre) {
        // With (?s) the lazy prefix may cross line breaks, and the leading space keeps "
        // Certificado" from matching inside "NoCertificado". If the attribute is absent, the regex
        // does not match and the whole XML comes back unchanged.
        return a_xml.replaceFirst("(?s).*? " + a_nombre + "=\"([^\"]*)\".*", "$1");
    }

    @Test
    void factura_calculaTimbraConsultaYCancela() throws Exception {
        String[] h = m_headersAuth("10011");
        // Installs the test seal certificate for the tenant, which stamping needs.
        m_selloCFDIPrueba("10011", h, RFC);
        // With FACTURA in this setting the invoice records an accounting entry. Compare the test
        // further down, which keeps the seeded value and gets none.
        m_configurar("10011", h, "K_VT_DoctoVtas_Para_PolizaFinanciera_CxC_o_Ingreso", "valor_string_1", "FACTURA");
        JSONObject r = m_pedirJSON("/vtas/factura", new JSONObject().put("oper", 1).put("docto", m_factura().put("id_cliente", 9)), h);
        assertTrue(r.getBoolean("resp"), r.toString());
        // The folio comes back as the number followed by the series.
        assertEquals("1F", r.getString("folio"));
        // Con FACTURA la factura lleva la cuenta por cobrar (subcuenta el cliente) y el ingreso; el estado de cuenta la ve.
        assertEquals("105.01 9 202.81 0.00|209.01 9 0.00 30.46|401.01 9 0.00 172.35", m_partidas(h, r.get("poliza")));
        assertEquals("[[\"9\",\"0.00\",\"202.81\",\"0.00\",\"202.81\"]]", m_pedirJSON("/co/reportes", "{\"id_reporte\":\"co_vtas_cxc_repglobal\",\"x_ver_1todos_2conSaldo\":1}", h)
                .getJSONArray("arr_datos").toString());
        String uuid = r.getString("msg2"), xml = r.getString("msg3");
        // 36 characters is the hyphenated textual form of a UUID.
        assertEquals(36, uuid.length());
        for (String s : new String[] {"SubTotal=\"231.50\"", "Descuento=\"41.15\"", "Total=\"202.81\"", "TotalImpuestosTrasladados=\"30.46\"",
                "TotalImpuestosRetenidos=\"18.00\"", "Rfc=\"" + RFC + "\"", "NoCertificado=\"" + K_NO_CERT_PRUEBA + "\"", "UUID=\"" + uuid + "\""}) {
            assertTrue(xml.contains(s), s + " en " + xml);
        }
        // El Sello verifica sobre la cadena original en el orden del XSLT del SAT (Impuestos del Comprobante: retenciones, su total, traslados, su total)
        java.security.Signature firma = java.security.Signature.getInstance("SHA256withRSA");
        firma.initVerify(java.security.cert.CertificateFactory.getInstance("X.509").generateCertificate(new java.io.ByteArrayInputStream(
                java.util.Base64.getDecoder().decode(m_atributo(xml, "Certificado")))).getPublicKey());
        // Original string built from the worked numbers. The ISR rate 0.111111 is 18 / 162, and
        // 190.35 = 28.35 + 162.00 is the taxed base. The Fecha is read back from the XML because
        // it is set at stamping time.
        firma.update(("||4.0|F|1|" + m_atributo(xml, "Fecha") + "|01|" + K_NO_CERT_PRUEBA + "|231.50|41.15|MXN|202.81|I|01|PUE|64000|" + RFC + "|EMPRESA " + RFC
                + "|601|XAXX010101000|PUBLICO EN GENERAL|64000|616|S01|31161500|P1|3.000000|H87|Tornillo|10.500000|31.50|3.15|02|28.35|002|Tasa|0.160000|4.54"
                + "|72101500|S1|2.000000|E48|Instalacion|100.000000|200.00|38.00|02|162.00|002|Tasa|0.160000|25.92|162.00|001|Tasa|0.111111|18.00"
                + "|001|18.00|18.00|190.35|002|Tasa|0.160000|30.46|30.46||").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // The Sello is checked with the public key of the certificate embedded in the same XML.
        assertTrue(firma.verify(java.util.Base64.getDecoder().decode(m_atributo(xml, "Sello"))), xml);

        JSONObject doc = m_pedirJSON("/vtas/factura", "{\"oper\":4,\"docto\":{\"factura\":1,\"serie\":\"F\"}}", h).getJSONObject("docto_json");
        assertEquals("TIMBRADA", doc.getString("Estatus"));
        assertEquals(uuid, doc.getString("UUID"));
        JSONObject p2 = doc.getJSONArray("partidas").getJSONObject(1);
        // Opening shows the second line's global discount (18), its base after discounts (162) and
        // its total, 162 + 25.92 - 18 = 169.92.
        assertEquals(18.0, p2.getDouble("DesctoGlob_monto"), 1e-9);
        assertEquals(162.0, p2.getDouble("subtotal_2"), 1e-9);
        assertEquals(169.92, p2.getDouble("Total"), 1e-9);

        JSONObject lista = m_pedirJSON("/vtas/factura/lista", "{\"formato_de_reporte\":\"10\"}", h);
        assertTrue(lista.toString().contains("202.81"), lista.toString());
        // The var-maines-where placeholder in sql_cad gets the WHERE built from the filtros array,
        // here serie = F, so the stamped UUID must appear in the result.
        JSONObject ql = m_pedirJSON("/vtas/factura/listaql", new JSONObject().put("sql_tipo", 1)
                .put("sql_cad", "SELECT factura, UUID FROM dbsd_ventas.t_facturas_cab var-maines-where")
                .put("filtros", new JSONArray().put(new JSONObject().put("campo", "serie").put("tipo", "cadena").put("valorIni", "F"))), h);
        assertTrue(ql.toString().contains(uuid), ql.toString());
        // A filter that matches no invoice makes the listing answer resp false.
        assertFalse(m_pedirJSON("/vtas/factura/lista", "{\"formato_de_reporte\":\"10\",\"filtros\":[{\"campo\":\"serie\",\"valorIni\":\"Z\"}]}", h).getBoolean("resp"));

        String estatus = "{\"docto\":{\"factura\":1,\"serie\":\"F\"}}";
        assertEquals("Vigente", m_pedirJSON("/vtas/factura/estatuscancelar", estatus, h).getString("msg1"));
        // Editing (oper 2) is refused once the invoice is stamped.
        JSONObject mod = m_pedirJSON("/vtas/factura", new JSONObject().put("oper", 2).put("docto", m_factura().put("factura", 1)), h);
        assertFalse(mod.getBoolean("resp"));
        assertTrue(mod.getString("msg1").contains("ya esta timbrada"), mod.toString());

        // Cancelling with reason "01" fails here, since no replacement invoice is given, while
        // reason "02" succeeds.
        JSONObject sinSust = m_pedirJSON("/vtas/factura", "{\"oper\":16,\"motivo_cancelacion\":\"01\",\"docto\":{\"factura\":1,\"serie\":\"F\"}}", h);
        assertFalse(sinSust.getBoolean("resp"), sinSust.toString());
        JSONObject canc = m_pedirJSON("/vtas/factura", "{\"oper\":16,\"motivo_cancelacion\":\"02\",\"docto\":{\"factura\":1,\"serie\":\"F\"}}", h);
        assertTrue(canc.getBoolean("resp"), canc.toString());
        assertEquals("Cancelado", m_pedirJSON("/vtas/factura/estatuscancelar", estatus, h).getString("msg1"));
        // After cancellation no accounting entry remains for this tenant.
        assertEquals(0, m_num("10011", "SELECT COUNT(*) FROM dbco_polizas.t_polizas_cab"), 1e-9);
        assertEquals("CANCELADA", m_pedirJSON("/vtas/factura", "{\"oper\":4,\"docto\":{\"factura\":1,\"serie\":\"F\"}}", h)
                .getJSONObject("docto_json").getString("Estatus"));
    }

    @Test
    void facturaSinCSD_quedaSinTimbrar_yLuegoSoloSeTimbra() throws Exception {
        String[] h = m_headersAuth("10012");
        // Without a seal certificate the invoice is still saved, but resp is false and the message
        // says it was left unstamped.
        JSONObject r = m_pedirJSON("/vtas/factura", new JSONObject().put("oper", 1).put("docto", m_factura()), h);
        assertFalse(r.getBoolean("resp"));
        assertTrue(r.getString("msg1").contains("quedo grabada sin timbrar"), r.toString());
        assertEquals("", r.getString("poliza"));   // con REMISION (la semilla) la factura no graba poliza
        JSONObject est = m_pedirJSON("/vtas/factura/estatuscancelar", "{\"docto\":{\"factura\":1,\"serie\":\"F\"}}", h);
        assertTrue(est.getString("msg1").contains("no esta timbrada"), est.toString());
        m_selloCFDIPrueba("10012", h, RFC);
        // After the certificate is installed, the saved invoice can be stamped on its own. A
        // second attempt fails because it is already stamped.
        JSONObject t = m_pedirJSON("/vtas/factura/timbrar", "{\"docto\":{\"factura\":1,\"serie\":\"F\"}}", h);
        assertTrue(t.getBoolean("resp"), t.toString());
        assertFalse(m_pedirJSON("/vtas/factura/timbrar", "{\"docto\":{\"factura\":1,\"serie\":\"F\"}}", h).getBoolean("resp"));
    }

    @Test
    void facturaConCartaPorte() throws Exception {
        String[] h = m_headersAuth("10013");
        m_selloCFDIPrueba("10013", h, RFC);
        // Transfer 7 of series T with two goods lines, inserted straight into the tenant database.
        m_ejecutar("10013", "INSERT INTO dblg_operaciones.t_traslados_cab (folio, serie_folios, remite_RFC, remite_CP, fecha_salida, Destino_RFC,"
                + " Destino_CP, Destino_distancia, chofer_RFC, chofer_nombre) VALUES (7, 'T', '" + RFC + "', '64000', '2025-03-01 08:00:00',"
                + " 'XAXX010101000', '01000', 920, 'CHOF800101AAA', 'Juan Chofer')",
                "INSERT INTO dblg_operaciones.t_traslados_det (id_folio_cab, serie_folios, producto_nombre, cantidad, peso,"
                + " sat_claveProducto) VALUES (7, 'T', 'Acero', 10, 500.5, '30102200'), (7, 'T', 'Cemento', 20, 1000, '30111601')");
        // The transport invoice is refused when no transfer folio is given.
        JSONObject sinFolio = m_pedirJSON("/vtas/facturacartaportefleteras", new JSONObject().put("oper", 1).put("docto", m_factura()), h);
        assertFalse(sinFolio.getBoolean("resp"));
        // The transfer is referenced as its number followed by its series, "7T".
        JSONObject r = m_pedirJSON("/vtas/facturacartaportefleteras", new JSONObject().put("oper", 1).put("folio_docto_traslado", "7T").put("docto", m_factura()), h);
        assertTrue(r.getBoolean("resp"), r.toString());
        String xml = r.getString("msg3");
        // The totals come from the transfer: distance 920, 2 goods lines, and weight 500.5 + 1000
        // = 1500.500.
        for (String s : new String[] {"cartaporte31:CartaPorte", "TotalDistRec=\"920.00\"", "NumTotalMercancias=\"2\"", "PesoBrutoTotal=\"1500.500\"",
                "FechaHoraSalidaLlegada=\"2025-03-01T00:00:00\"", "RFCFigura=\"CHOF800101AAA\""}) {
            assertTrue(xml.contains(s), s + " en " + xml);
        }
    }

    @Test
    void subirXML_loGuardaElRespaldo() throws Exception {
        String[] h = m_headersAuth("10014");
        // The XML contains a line break and quotes, so the comparison below shows the file is
        // stored exactly as sent.
        String uuid = UUID.randomUUID().toString().toUpperCase(), xml = "<cfdi:Comprobante Total=\"1.00\">\n\"a\"</cfdi:Comprobante>";
        JSONObject docto = new JSONObject().put("rfc_emisor", RFC).put("uuid", uuid).put("fecha", "2025-03-01").put("xml", xml);
        JSONObject r = m_pedirJSON("/vtas/factura/aws_subir_xml", new JSONObject().put("docto", docto), h);
        assertTrue(r.getBoolean("resp"), r.toString());
        // The backup is stored as <backup folder>/<issuer RFC>/<uuid>.xml.
        assertEquals(xml, Files.readString(m_carpetaRespaldoXML().resolve(RFC).resolve(uuid + ".xml")));
        // docto.put changes the same object, so this call repeats the upload with an empty uuid,
        // and it is rejected.
        assertFalse(m_pedirJSON("/vtas/factura/aws_subir_xml", new JSONObject().put("docto", docto.put("uuid", "")), h).getBoolean("resp"));
    }
}
