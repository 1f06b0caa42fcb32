/*
 * Exercises the sales REST endpoints of the running server over HTTP: cotizaciones, pedidos with
 * partial deliveries, remisiones with their cash, inventory and poliza effects, field edits, lists
 * and the sales reports. Each test works under its own tenant number. It sends JSON with oper
 * codes through m_pedirJSON or m_pedir, using headers from m_headersAuth, then checks the response
 * flags and, through m_num, the rows left in that tenant's tables. The COUNT and SUM assertions
 * assume the tenant holds only what the test itself wrote, so a new test needs a tenant number no
 * other test uses. m_remision and m_partidas build the shared document bodies.
 */
package REST.VT;

import static A_Inicio.c_ServidorPrueba.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Cotizaciones, pedidos, remisiones y reportes de ventas desde el WAR desplegado. */
public class REST_VentasTest {

    /** 2 x 50 y 1 x 200, ambas con IVA 16: total 348; cobrada 100 en efectivo y 248 con tarjeta en la caja CA1. */
    static JSONObject m_remision(String a_estatus) {
        // Returns a new object on every call, so callers may put extra keys such as DoctoIntOrigen
        // on it without touching other requests. With remision 0, the first one a tenant saves
        // comes back as folio 1R. The two payments, 100 and 248, add up to the document total of
        // 348.
        return new JSONObject().put("remision", 0).put("serie", "R").put("Estatus", a_estatus).put("Almacen", "A1").put("sucursal", "S1")
                .put("id_cliente", 5).put("cliente_nombre", "Cliente 5").put("caja", "CA1").put("MedioPago1", "EFECTIVO").put("medioPago_Monto1", 100)
                .put("MedioPago2", "TARJETA").put("medioPago_Monto2", 248).put("partidas", new JSONArray()
                        .put(new JSONObject().put("id_Producto", "P1").put("producto_nombre", "Caja").put("Cantidad", 2).put("Precio", 50).put("Iva_Porc", 16))
                        .put(new JSONObject().put("id_Producto", "P2").put("producto_nombre", "Mesa").put("Cantidad", 1).put("Precio", 200).put("Iva_Porc", 16)));
    }

    /**
     * Walks one remision through create-as-applied, a refused second apply, open, a refused
     * delete, unapply, reapply and cash sync. Inventory, cash and poliza tables are checked after
     * each step, and each step relies on the state the previous one left, so their order matters.
     */
    @Test
    void remision_seGrabaAplicadaSacaInventarioCobraEnCajaGrabaSuPolizaYSeDesaplica() throws Exception {
        // rem1 addresses remision 1R with the oper code filled in by String.format; the assertions
        // below show 128 applying, 256 unapplying, 4 opening and 8 deleting.
        String t = "10021", rem1 = "{\"oper\":%d,\"docto\":{\"remision\":1,\"serie\":\"R\"}}";
        String[] h = m_headersAuth(t);
        JSONObject r = m_pedirJSON("/vtas/remision", new JSONObject().put("oper", 1).put("docto", m_remision("APLICADO")), h);
        assertTrue(r.getBoolean("resp"), r.toString());
        assertEquals("1R", r.getString("folio"));
        assertFalse(r.getBoolean("caja_pendiente"));
        // The two partidas leave as 2 and 1 units, so the inventory detail nets -3; the cash
        // detail collects 100 + 248 = 348.
        assertEquals(-3, m_num(t, "SELECT SUM(cantidad) FROM dbmm_movsinventario.t_movsinven_det"), 1e-9);
        assertEquals(348, m_num(t, "SELECT SUM(ingreso) FROM dbfi_finanzas.t_movscaja_det"), 1e-9);
        // con REMISION (la semilla) la remision aplicada lleva su poliza: cuenta por cobrar (subcuenta el cliente), IVA e ingreso
        int pol = r.getInt("poliza");
        assertEquals(pol, m_num(t, "SELECT poliza FROM dbsd_ventas.t_remisiones_cab"), 1e-9);
        // Poliza lines are filtered to the cliente subcuenta 5: a sale of 300 plus 48 of IVA gives
        // 348 charged to 105.01, 48 credited to 209.01 and 300 to 401.01, three lines in all.
        String det = "SELECT %s FROM dbco_polizas.t_polizas_det WHERE id_poliza = " + pol + " AND cuenta_contable = '%s' AND subcuenta = '5'";
        assertEquals(348, m_num(t, String.format(det, "SUM(cargo)", "105.01")), 1e-9);
        assertEquals(48, m_num(t, String.format(det, "SUM(abono)", "209.01")), 1e-9);
        assertEquals(300, m_num(t, String.format(det, "SUM(abono)", "401.01")), 1e-9);
        assertEquals(3, m_num(t, "SELECT COUNT(*) FROM dbco_polizas.t_polizas_det"), 1e-9);
        // Applying an already applied remision must fail and must not add a second poliza header.
        assertFalse(m_pedirJSON("/vtas/remision", String.format(rem1, 128), h).getBoolean("resp"));
        assertEquals(1, m_num(t, "SELECT COUNT(*) FROM dbco_polizas.t_polizas_cab"), 1e-9);

        JSONObject doc = m_pedirJSON("/vtas/remision", String.format(rem1, 4), h).getJSONObject("docto_json");
        assertEquals("APLICADO", doc.getString("Estatus"));
        // Partida 1 is 1 x 200 plus 16 percent IVA, so its Total reads 232.
        assertEquals(232.0, doc.getJSONArray("partidas").getJSONObject(1).getDouble("Total"), 1e-9);
        JSONObject borrar = m_pedirJSON("/vtas/remision", String.format(rem1, 8), h);
        // An applied remision cannot be deleted; it must be unapplied first.
        assertFalse(borrar.getBoolean("resp"), borrar.toString());

        // Unapplying removes every effect of the apply: inventory detail, cash header, poliza
        // header and lines. It also resets the remision's poliza to 0.
        assertTrue(m_pedirJSON("/vtas/remision", String.format(rem1, 256), h).getBoolean("resp"));
        assertEquals(0, m_num(t, "SELECT COUNT(*) FROM dbmm_movsinventario.t_movsinven_det"), 1e-9);
        assertEquals(0, m_num(t, "SELECT COUNT(*) FROM dbfi_finanzas.t_movscaja_cab"), 1e-9);
        assertEquals(0, m_num(t, "SELECT COUNT(*) FROM dbco_polizas.t_polizas_cab"), 1e-9);
        assertEquals(0, m_num(t, "SELECT COUNT(*) FROM dbco_polizas.t_polizas_det"), 1e-9);
        assertEquals(0, m_num(t, "SELECT poliza FROM dbsd_ventas.t_remisiones_cab"), 1e-9);
        // Reapplying recreates the 348 cash income and stores the new poliza number on the
        // remision, which is APLICADO again.
        JSONObject aplicar = m_pedirJSON("/vtas/remision", String.format(rem1, 128), h);
        assertTrue(aplicar.getBoolean("resp"), aplicar.toString());
        assertEquals(348, m_num(t, "SELECT SUM(ingreso) FROM dbfi_finanzas.t_movscaja_det"), 1e-9);
        assertEquals(aplicar.getInt("poliza"), m_num(t, "SELECT poliza FROM dbsd_ventas.t_remisiones_cab WHERE Estatus = 'APLICADO'"), 1e-9);

        // Ya esta en caja, no se repite; sin remision es error
        JSONObject caja = m_pedirJSON("/vtas/remision/caja_sincronizar", "{\"remision\":\"1\",\"serie\":\"R\"}", h);
        // The remision already has its cash movement from the reapply, so the sync reports success
        // but the cash header count stays at 1.
        assertTrue(caja.getBoolean("resp"), caja.toString());
        assertEquals(1, m_num(t, "SELECT COUNT(*) FROM dbfi_finanzas.t_movscaja_cab"), 1e-9);
        assertFalse(m_pedirJSON("/vtas/remision/caja_sincronizar", "{\"serie\":\"R\"}", h).getBoolean("resp"));
    }

    /**
     * Same applied remision, but this tenant is set to post the financial poliza from FACTURA
     * instead of the REMISION seed. So poliza comes back as an empty string and no poliza header
     * exists, while inventory still drops by 3.
     */
    @Test
    void remision_conFacturaComoDoctoCxC_noGrabaPoliza() throws Exception {
        String t2 = "18051";
        String[] h2 = m_headersAuth(t2);
        m_configurar(t2, h2, "K_VT_DoctoVtas_Para_PolizaFinanciera_CxC_o_Ingreso", "valor_string_1", "FACTURA");
        JSONObject sin = m_pedirJSON("/vtas/remision", new JSONObject().put("oper", 1).put("docto", m_remision("APLICADO")), h2);
        assertTrue(sin.getBoolean("resp"), sin.toString());
        assertEquals("", sin.getString("poliza"));
        assertEquals(0, m_num(t2, "SELECT COUNT(*) FROM dbco_polizas.t_polizas_cab"), 1e-9);
        assertEquals(-3, m_num(t2, "SELECT SUM(cantidad) FROM dbmm_movsinventario.t_movsinven_det"), 1e-9);
    }

    /**
     * Sends the same POS_ANDROID document, keyed by a random UUID in DoctoIntOrigen_No, to two
     * tenants; duplicates are detected per tenant, so both accept it. Only tenant 10023 turns on
     * K_MM_ContabilizarMovsInventario, so only its inventory header carries a poliza.
     */
    @Test
    void remisionPOSAndroid_noSeDuplica_yCadaTenantUsaSuConfiguracion() throws Exception {
        String[] h1 = m_headersAuth("10022"), h2 = m_headersAuth("10023");
        m_configurar("10023", h2, "K_MM_ContabilizarMovsInventario", "valor_boolean_1", true);
        String uuid = UUID.randomUUID().toString();
        JSONObject pos = m_remision("APLICADO").put("DoctoIntOrigen", "POS_ANDROID").put("DoctoIntOrigen_No", uuid);
        assertTrue(m_pedirJSON("/vtas/remision", new JSONObject().put("oper", 1).put("docto", pos), h1).getBoolean("resp"));
        JSONObject otra = m_pedirJSON("/vtas/remision", new JSONObject().put("oper", 1).put("docto", pos), h2);
        assertTrue(otra.getBoolean("resp"), otra.toString());
        assertEquals(1, m_num("10023", "SELECT COUNT(*) FROM dbmm_movsinventario.t_movsinven_cab WHERE poliza > 0"), 1e-9);
        // Resending the same UUID to the first tenant reports ya_existia, keeps one remision
        // header and still adds no inventory poliza there.
        JSONObject dup = m_pedirJSON("/vtas/remision", new JSONObject().put("oper", 1).put("docto", pos), h1);
        assertTrue(dup.getBoolean("ya_existia"), dup.toString());
        assertEquals(1, m_num("10022", "SELECT COUNT(*) FROM dbsd_ventas.t_remisiones_cab"), 1e-9);
        assertEquals(0, m_num("10022", "SELECT COUNT(*) FROM dbmm_movsinventario.t_movsinven_cab WHERE poliza > 0"), 1e-9);
        // pos.put changes pos itself; an origin number of x1, which is not a UUID, is refused.
        JSONObject malo = m_pedirJSON("/vtas/remision", new JSONObject().put("oper", 1).put("docto", pos.put("DoctoIntOrigen_No", "x1")), h1);
        assertFalse(malo.getBoolean("resp"));
    }

    /**
     * Two draft remisiones with an empty Estatus are created, so the second one is 2R; modifcampos
     * edits its header fields without resending partidas.
     */
    @Test
    void remision_modificarCamposYListas() throws Exception {
        String[] h = m_headersAuth("10024");
        assertTrue(m_pedirJSON("/vtas/remision", new JSONObject().put("oper", 1).put("docto", m_remision("")), h).getBoolean("resp"));
        assertTrue(m_pedirJSON("/vtas/remision", new JSONObject().put("oper", 1).put("docto", m_remision("")), h).getBoolean("resp"));
        // Each campos_cab entry gives the field, its tipo and the new value in valorIni;
        // Dias_Credito goes as the text 15 with tipo num and reads back as the integer 15.
        JSONObject mod = m_pedirJSON("/vtas/remision/modifcampos", new JSONObject().put("remision", "2").put("serie", "R").put("campos_cab", new JSONArray()
                .put(new JSONObject().put("campo", "Comentarios_cab").put("tipo", "cadena").put("valorIni", "Entregar en puerta"))
                .put(new JSONObject().put("campo", "Dias_Credito").put("tipo", "num").put("valorIni", "15"))), h);
        assertTrue(mod.getBoolean("resp"), mod.toString());
        JSONObject doc = m_pedirJSON("/vtas/remision", "{\"oper\":4,\"docto\":{\"remision\":2,\"serie\":\"R\"}}", h).getJSONObject("docto_json");
        assertEquals("Entregar en puerta", doc.getString("Comentarios_cab"));
        assertEquals(15, doc.getInt("Dias_Credito"));
        // Without tipo the value is still stored, and the apostrophe comes back unchanged.
        assertTrue(m_pedirJSON("/vtas/remision/modifcampos", new JSONObject().put("remision", "2").put("serie", "R").put("campos_cab", new JSONArray()
                .put(new JSONObject().put("campo", "Comentarios_cab").put("valorIni", "Calle O'Higgins"))), h).getBoolean("resp"));
        assertEquals("Calle O'Higgins", m_pedirJSON("/vtas/remision", "{\"oper\":4,\"docto\":{\"remision\":2,\"serie\":\"R\"}}", h)
                .getJSONObject("docto_json").getString("Comentarios_cab"));
        // A request with no campos_cab is refused.
        assertFalse(m_pedirJSON("/vtas/remision/modifcampos", "{\"remision\":\"2\",\"serie\":\"R\"}", h).getBoolean("resp"));

        // Both remisiones total 348, so that figure must appear exactly twice; splitting on 348
        // gives one more piece than there are occurrences.
        String lista = m_pedir("/vtas/remision/lista", "{\"formato_de_reporte\":\"10\"}", h).body();
        assertEquals(2, lista.split("348").length - 1, lista);
        // lisql runs the given SELECT; the detail totals of both remisiones add up to 2 x 348 =
        // 696.
        String sql = m_pedir("/vtas/remision/lisql", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT SUM(Total) FROM dbsd_ventas.t_remisiones_det\"}", h).body();
        assertTrue(sql.contains("696"), sql);
        assertTrue(m_pedir("/vtas/remision/lista", "{\"formato_de_reporte\":\"10\",\"filtros\":[{\"campo\":\"t_remisiones_cab.serie\",\"valorIni\":\"Z\"}]}", h)
                .body().contains("No hay datos"));
        // Unlike the applied 1R in the first test, the draft 2R can be deleted with oper 8.
        assertTrue(m_pedirJSON("/vtas/remision", "{\"oper\":8,\"docto\":{\"remision\":2,\"serie\":\"R\"}}", h).getBoolean("resp"));
    }

    /**
     * P1 is a_cdad1 x 10 plus 16 percent IVA; P2 is a_cdad2 x 25 less a flat Descto_Partida of 5,
     * with no IVA. For (3, 2) that gives 34.8 and 50 - 5 = 45.
     */
    static JSONArray m_partidas(double a_cdad1, double a_cdad2) {
        return new JSONArray().put(new JSONObject().put("id_Producto", "P1").put("Cantidad", a_cdad1).put("Precio", 10).put("Iva_Porc", 16))
                .put(new JSONObject().put("id_Producto", "P2").put("Cantidad", a_cdad2).put("Precio", 25).put("Descto_Partida", 5).put("Iva_Porc", 0));
    }

    @Test
    void cotizacion_calculaGrabaAbreListaYBorra() throws Exception {
        String[] h = m_headersAuth("10025");
        // The cotizacion carries only serie and partidas; the server numbers it 1C and computes
        // the partida totals.
        JSONObject r = m_pedirJSON("/vtas/cotiz", new JSONObject().put("oper", 1).put("docto", new JSONObject().put("serie", "C").put("partidas", m_partidas(3, 2))), h);
        assertTrue(r.getBoolean("resp"), r.toString());
        assertEquals("1C", r.getString("folio"));
        JSONArray p = m_pedirJSON("/vtas/cotiz", "{\"oper\":4,\"docto\":{\"cotizacion\":1,\"serie\":\"C\"}}", h).getJSONObject("docto_json").getJSONArray("partidas");
        assertEquals(34.8, p.getJSONObject(0).getDouble("Total"), 1e-9);
        assertEquals(45.0, p.getJSONObject(1).getDouble("Total"), 1e-9);
        // Grouping by cotizacion with the body included sums both partidas: 34.8 + 45 = 79.8.
        String lista = m_pedir("/vtas/cotiz/lista", "{\"campos\":\"cotizacion, SUM(Total) AS total\",\"group_by\":\"cotizacion\",\"incluir_cuerpo\":true}", h).body();
        assertTrue(lista.contains("79.8"), lista);
        // The COUNT over the cotizacion detail with the serie C filter finds the two partidas,
        // returned as the string 2.
        String meta = m_pedir("/vtas/cotiz/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT COUNT(*) AS n FROM dbsd_ventas.t_cotizaciones_det var-maines-where\","
                + "\"filtros\":[{\"campo\":\"serie\",\"tipo\":\"cadena\",\"valorIni\":\"C\"}]}", h).body();
        assertTrue(meta.contains("\"2\""), meta);
        // Opening a cotizacion that does not exist fails, and after 1C is deleted, opening it
        // fails too.
        assertFalse(m_pedirJSON("/vtas/cotiz", "{\"oper\":4,\"docto\":{\"cotizacion\":9,\"serie\":\"C\"}}", h).getBoolean("resp"));
        assertTrue(m_pedirJSON("/vtas/cotiz", "{\"oper\":8,\"docto\":{\"cotizacion\":1,\"serie\":\"C\"}}", h).getBoolean("resp"));
        assertFalse(m_pedirJSON("/vtas/cotiz", "{\"oper\":4,\"docto\":{\"cotizacion\":1,\"serie\":\"C\"}}", h).getBoolean("resp"));
    }

    /**
     * Pedido 1P asks for 5 of P1 and, after the edit, 4 of P2. Remisiones flagged
     * origen_pedido_entrega_parcial and related to 1P draw it down until nothing is pending.
     */
    @Test
    void pedido_seGrabaModificaYSeEntregaEnParciales() throws Exception {
        String[] h = m_headersAuth("10026");
        JSONObject ped = new JSONObject().put("serie", "P").put("Autor", "maines").put("partidas", m_partidas(5, 3));
        assertTrue(m_pedirJSON("/vtas/pedido", new JSONObject().put("oper", 1).put("docto", ped), h).getBoolean("resp"));
        // oper 2 replaces the partidas, raising P2 from 3 to 4.
        JSONObject mod = m_pedirJSON("/vtas/pedido", new JSONObject().put("oper", 2).put("docto", ped.put("pedido", 1).put("partidas", m_partidas(5, 4))), h);
        assertTrue(mod.getBoolean("resp"), mod.toString());
        // An oper 3 request for this pedido is refused.
        assertFalse(m_pedirJSON("/vtas/pedido", new JSONObject().put("oper", 3).put("docto", ped), h).getBoolean("resp"));
        String lista = m_pedir("/vtas/pedido/lista", "{\"campos\":\"pedido, serie, Autor\"}", h).body();
        assertTrue(lista.contains("maines"), lista);
        JSONObject rem = new JSONObject().put("serie", "R").put("DoctoMainesRelac_folio", "1P").put("partidas", m_partidas(2, 0));
        JSONObject r = m_pedirJSON("/vtas/remision", new JSONObject().put("oper", 1).put("docto", rem).put("indicaciones", new JSONObject().put("origen_pedido_entrega_parcial", true)), h);
        assertTrue(r.getBoolean("resp"), r.toString());
        // entreparcabrir returns what is still pending: 5 - 2 = 3 of P1, totalling 3 x 10 x 1.16 =
        // 34.8, and 4 of P2, totalling 4 x 25 - 5 = 95.
        JSONObject parc = m_pedirJSON("/vtas/pedido/entreparcabrir", "{\"docto\":{\"pedido\":1,\"serie\":\"P\"}}", h);
        assertTrue(parc.getBoolean("resp"), parc.toString());
        JSONArray p = parc.getJSONObject("docto_json").getJSONArray("partidas");
        assertEquals(3.0, p.getJSONObject(0).getDouble("Cantidad"), 1e-9);
        assertEquals(34.8, p.getJSONObject(0).getDouble("Total"), 1e-9);
        assertEquals(95.0, p.getJSONObject(1).getDouble("Total"), 1e-9);
        // The second delivery takes the remaining 3 and 4. Its response is not checked, but the
        // pedido is left with nothing pending, so entreparcabrir then answers false.
        m_pedirJSON("/vtas/remision", new JSONObject().put("oper", 1).put("docto", rem.put("partidas", m_partidas(3, 4)))
                .put("indicaciones", new JSONObject().put("origen_pedido_entrega_parcial", true)), h);
        assertFalse(m_pedirJSON("/vtas/pedido/entreparcabrir", "{\"docto\":{\"pedido\":1,\"serie\":\"P\"}}", h).getBoolean("resp"));
        assertFalse(m_pedirJSON("/vtas/pedido/entreparcabrir", "{\"docto\":{\"serie\":\"P\"}}", h).getBoolean("resp"));
        assertTrue(m_pedirJSON("/vtas/pedido", "{\"oper\":8,\"docto\":{\"pedido\":1,\"serie\":\"P\"}}", h).getBoolean("resp"));
    }

    /**
     * Posts id_reporte and filtros to the reports endpoint and returns the raw body, which the
     * tests search as text.
     */
    static String m_reporte(String a_id, JSONArray a_filtros, String[] a_h) throws Exception {
        return m_pedir("/vtas/reportes", new JSONObject().put("id_reporte", a_id).put("filtros", a_filtros).toString(), a_h).body();
    }

    /**
     * Two applied remisiones on the same day: the cash one of 348 for Cliente 5, and a credit one
     * for Cliente 6 of 1 x 100 plus IVA = 116 with no payments, together 464.
     */
    @Test
    void reportesDeVentas() throws Exception {
        String t = "10027";
        String[] h = m_headersAuth(t);
        m_pedirJSON("/vtas/remision", new JSONObject().put("oper", 1).put("docto", m_remision("APLICADO")), h);
        JSONObject credito = new JSONObject().put("serie", "R").put("Estatus", "APLICADO").put("Almacen", "A1").put("id_cliente", 6).put("cliente_nombre", "Cliente 6")
                .put("partidas", new JSONArray().put(new JSONObject().put("id_Producto", "P1").put("producto_nombre", "Caja").put("Cantidad", 1).put("Precio", 100).put("Iva_Porc", 16).put("Costo", 60)));
        JSONObject r = m_pedirJSON("/vtas/remision", new JSONObject().put("oper", 1).put("docto", credito), h);
        assertTrue(r.getBoolean("resp"), r.toString());
        // The date the server stored on the remision is used as both ends of the filter, so the
        // reports cover the day of both sales.
        String hoy = r.getJSONObject("docto_json").getString("Fecha");
        JSONObject fecha = new JSONObject().put("campo", "fecha").put("valorIni", hoy).put("valorFin", hoy);

        String completo = m_reporte("vt_repor_vtascajacobranza", new JSONArray().put(fecha), h);
        for (String s : new String[] {"COBRADO EFECTIVO", "COBRADO TARJETA", "248.00", "TOTAL VENTAS", "464.00", "348.00", "116.00", "Cliente 6"}) {
            assertTrue(completo.contains(s), s + " en " + completo);
        }
        // With repor_1completo_2restringido set to 2, the report still shows TOTAL VENTAS but
        // leaves out client names such as Cliente 6.
        String restringido = m_reporte("vt_repor_vtascajacobranza", new JSONArray().put(fecha)
                .put(new JSONObject().put("campo", "repor_1completo_2restringido").put("valorIni", "2")), h);
        assertTrue(restringido.contains("TOTAL VENTAS") && !restringido.contains("Cliente 6"), restringido);

        String util = m_reporte("vt_repor_utilidadventas", new JSONArray().put(fecha), h);
        assertTrue(util.contains("200.00") && util.contains("140.00") && util.contains("70.00"), util);
        String abc = m_reporte("vt_repor_abc_clientes", new JSONArray().put(fecha), h);
        // Cliente 5 holds 300 of the 400 sold before IVA, or 348 of the 464 with it, so its share
        // reads 75.00.
        assertTrue(abc.contains("Cliente 5") && abc.contains("75.00"), abc);
        assertTrue(m_reporte("vt_repor_abc_productos", new JSONArray(), h).contains("Falta Fecha Ini"));

        // Stores a test seal for the tenant and reads the SELLO_CFDI blob back as base64. That
        // value is passed to the sellos report, which must show K_NO_CERT_PRUEBA.
        m_selloCFDIPrueba(t, h, "EKU9003173C9");
        String cer = m_pedirJSON("/ti/repo/blobbase64", "{\"docto\":{\"id_campo\":\"SELLO_CFDI\"}}", h).getJSONObject("docto_json").getString("calc_blob_campo_base64");
        String sellos = m_reporte("vt_repor_sellos_noCertif", new JSONArray().put(new JSONObject().put("campo", "certificado_base_64").put("valorIni", cer)), h);
        assertTrue(sellos.contains(K_NO_CERT_PRUEBA), sellos);
        // An unknown id_reporte answers with text containing desconocido.
        assertTrue(m_reporte("vt_repor_otro", new JSONArray(), h).contains("desconocido"));
    }
}
