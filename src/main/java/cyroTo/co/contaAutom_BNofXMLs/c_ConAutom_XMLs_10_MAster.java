/*
 * Builds and saves type 3 journal entries automatically from CFDI XML batches, payroll receipts,
 * inventory movements, delivery notes and invoices. Each entry method resets the messages and
 * fills a header bean with detail lines through m_partida. It then saves either through m_grabar,
 * which checks already-posted UUIDs and saves the XML metadata, or through m_grabarPoliza, a plain
 * save that can run inside the caller's connection. On failure a method returns null with v_msg1
 * and v_msg2 set; on success it returns the saved header.
 */
package cyroTo.co.contaAutom_BNofXMLs;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lanreLix.co.BN_CO_30_polizas_CAB;
import lanreLix.co.BN_CO_30_polizas_DET;
import lanreLix.co.BN_CO_tmpSemilla_Contabilizar_CAB;
import lanreLix.co.BN_XML_almacenMetadata;
import lanreLix.mm.BN_MM_22_movsInven_CAB;
import lanreLix.mm.BN_MM_22_movsInven_DET;
import lanreLix.rh.Nomina.BN_RH_nomina_CAB;
import lanreLix.vt.BN_SD_17_Remisiones_CAB;
import lanreLix.vt.BN_SD_20_Factura_CAB;
import lanreLix.vt.BN_SD_docVta_CAB;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;
import renlaRio.co.DAO_CO_30_polizas;
import static renlaRio.ACommons.c_DAO_Comun.m_txt;

/**
 * Contabilizacion automatica: una poliza de diario por lote de XMLs o por grupo de recibos de nomina,
 * con sus UUIDs registrados en t_xmls_metadata. Cuentas por omision (codigo agrupador del SAT):
 * - recibidos: cargo gasto 601.84 (subtotal) e IVA acreditable 119.01, abono proveedores 201.01 (total);
 * - emitidos: cargo clientes 105.01 (total), abono ventas 401.01 (subtotal) e IVA trasladado 209.01;
 * - nomina: cargo sueldos 601.01 (percepciones), abono ISR y otras retenciones 216.01 (deducciones)
 *   y sueldos por pagar 210.01 (neto);
 * - movimiento de inventario: inventario 115.01 (subcuenta el almacen, cantidad x costo unitario de cada partida:
 *   cargo las entradas, abono las salidas) contra costo de venta 501.01 (el neto);
 * - remision aplicada, o factura nueva si ella lleva la cuenta por cobrar: las cuentas de los emitidos, subcuenta el cliente.
 * Con la validacion de UUIDs, un UUID ya contabilizado rechaza el lote; sin ella el lote se graba y
 * el UUID conserva su primera poliza.
 */
public class c_ConAutom_XMLs_10_MAster {

    /**
     * A new DAO is built from this provider for every save.
     */
    final c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

    /**
     * Each public entry method clears these before it starts.
     */
    public String v_msg1 = "";
    public String v_msg2 = "";

    /** a_esH2 no se usa; se conserva la firma que usan sus llamadores. */
    public c_ConAutom_XMLs_10_MAster(c_Interfaz_providerConexionDB_ParaDAOs a_provider, boolean a_esH2) {
        miTenantProvider = a_provider;
    }

    public BN_CO_30_polizas_CAB m_PolizaCrear_from_CFDIs_RECIBIDOS(BN_CO_tmpSemilla_Contabilizar_CAB a_semilla, boolean a_validarUuid) {
        return m_PolizaDeXMLs(a_semilla, a_validarUuid, false);
    }

    public BN_CO_30_polizas_CAB m_PolizaCrear_from_XMLs_EMITIDOS(BN_CO_tmpSemilla_Contabilizar_CAB a_semilla, boolean a_validarUuid) {
        return m_PolizaDeXMLs(a_semilla, a_validarUuid, true);
    }

    private BN_CO_30_polizas_CAB m_PolizaDeXMLs(BN_CO_tmpSemilla_Contabilizar_CAB a_s, boolean a_validarUuid, boolean a_emitidos) {
        v_msg1 = v_msg2 = "";
        // Copying the list lets m_grabar remove already-posted XMLs without changing the seed's
        // own list.
        List<BN_XML_almacenMetadata> xmls = a_s.getXmls() == null ? new ArrayList<>() : new ArrayList<>(a_s.getXmls());
        if (xmls.isEmpty()) {
            v_msg1 = "Err: el lote " + a_s.getLote_id() + " no trae xmls";
            return null;
        }
        // Non-blank seed accounts override the defaults and are trimmed; blank ones fall back to
        // the default for the direction.
        String principal = m_o(a_s.getCuenta_principal(), a_emitidos ? "401.01" : "601.84");
        String iva = m_o(a_s.getCuenta_iva(), a_emitidos ? "209.01" : "119.01");
        String contraparte = m_o(a_s.getCuenta_contraparte(), a_emitidos ? "105.01" : "201.01");
        // Only the receivable or payable line receives colInterloc, so account statements that sum
        // that column see each document once.
        String interloc = a_emitidos ? "CTE" : "PROV", colInterloc = a_emitidos ? "cliente" : "prov";
        BN_CO_30_polizas_CAB cab = new BN_CO_30_polizas_CAB();
        try {
            for (BN_XML_almacenMetadata x : xmls) {
                BigDecimal total = BigDecimal.valueOf(x.getTotal()), imp = BigDecimal.valueOf(x.getIva());
                // A zero subtotal is derived as total minus IVA: a total of 116 with IVA 16 gives
                // 100.
                BigDecimal subtotal = x.getSubtotal() != 0 ? BigDecimal.valueOf(x.getSubtotal()) : total.subtract(imp);
                String sub = m_o(x.getSubcuenta(), "0"), concepto = (a_emitidos ? "CFDI emitido " : "CFDI recibido ") + x.getUuid();
                BigDecimal cero = BigDecimal.ZERO;
                // For a received XML of 116: charge expense 100, charge IVA 16, credit supplier
                // 116. For an emitted one: charge client 116, credit IVA 16, credit sales 100.
                m_partida(cab, a_emitidos ? contraparte : principal, sub, interloc, a_emitidos ? colInterloc : null, x.getUuid(), concepto, a_emitidos ? total : subtotal, cero);
                // When IVA is zero, both amounts are zero, so m_partida skips this line.
                m_partida(cab, iva, sub, interloc, null, x.getUuid(), concepto, a_emitidos ? cero : imp, a_emitidos ? imp : cero);
                m_partida(cab, a_emitidos ? principal : contraparte, sub, interloc, a_emitidos ? null : colInterloc, x.getUuid(), concepto, cero, a_emitidos ? subtotal : total);
                // The author is set on each XML bean before it is saved with the entry.
                c_DAO_Comun.m_poner(x, "autor", a_s.getAutor());
            }
            String concepto = m_o(a_s.getConcepto(), "Contabilizacion de XMLs " + (a_emitidos ? "emitidos" : "recibidos") + " lote " + a_s.getLote_id());
            return m_grabar(cab, xmls, a_validarUuid, a_s.getFecha_contab(), concepto, a_emitidos ? "xml_emitido" : "xml_recibido",
                    a_s.getLote_id(), a_s.getAutor(), a_s.getUuid_cab());
        } catch (Exception e) {
            v_msg1 = "Err: " + e.getMessage();
            return null;
        }
    }

    public BN_CO_30_polizas_CAB m_PolizaCrear_30_PolizaDeNomina(List<BN_RH_nomina_CAB> a_recibos, Date a_fechaContab, String a_concepto, String a_autor, boolean a_validarUuid) {
        v_msg1 = v_msg2 = "";
        BN_CO_30_polizas_CAB cab = new BN_CO_30_polizas_CAB();
        List<BN_XML_almacenMetadata> xmls = new ArrayList<>();
        try {
            for (BN_RH_nomina_CAB r : a_recibos) {
                Map<String, Object> m = c_DAO_Comun.m_aMapa(r);
                BigDecimal percep = BigDecimal.ZERO, deduc = BigDecimal.ZERO;
                // Each receipt is read through its map form; a receipt without a "detalle" list
                // throws, and the catch returns null.
                for (Object d : (List<?>) m.get("detalle")) {
                    Map<String, Object> md = c_DAO_Comun.m_aMapa(d);
                    // Perceptions are taxed plus exempt amounts. For example, 10000 + 2000 in
                    // perceptions and 1500 in deductions gives a wages charge of 12000, a
                    // withholding credit of 1500 and a net payable credit of 10500.
                    percep = percep.add(m_num(md, "percep_grav")).add(m_num(md, "percep_exen"));
                    deduc = deduc.add(m_num(md, "deduccion"));
                }
                // The employee id is used as the subaccount, so m_partida also stores it in the
                // emp column when it is 1 to 9 digits.
                String emp = m_txt(m, "id_empleado"), uuid = m_txt(m, "UUID");
                String concepto = "Recibo de nomina " + m_txt(m, "folio") + m_txt(m, "serie") + " " + m_txt(m, "empleado");
                m_partida(cab, "601.01", emp, "EMP", "emp", uuid, concepto, percep, BigDecimal.ZERO);
                m_partida(cab, "216.01", emp, "EMP", "emp", uuid, concepto, BigDecimal.ZERO, deduc);
                m_partida(cab, "210.01", emp, "EMP", "emp", uuid, concepto, BigDecimal.ZERO, percep.subtract(deduc));
                // Only receipts with a UUID are recorded as metadata, with type "N" and the net
                // amount as total.
                if (!uuid.isEmpty()) {
                    BN_XML_almacenMetadata x = new BN_XML_almacenMetadata();
                    c_DAO_Comun.m_poner(x, "uuid", uuid, "rfc_receptor", m_txt(m, "RFC"), "total", percep.subtract(deduc), "tipo_comprobante", "N", "autor", a_autor);
                    xmls.add(x);
                }
            }
            // With an empty lote and uuid_cab, the header's uuid_cab defaults to the comma-joined
            // UUIDs.
            return m_grabar(cab, xmls, a_validarUuid, a_fechaContab, m_o(a_concepto, "Contabilizacion de recibos de nomina"), "recibo_nomina", "", a_autor, "");
        } catch (Exception e) {
            v_msg1 = "Err: " + e.getMessage();
            return null;
        }
    }

    public BN_CO_30_polizas_CAB m_PolizaCrear_30_PolizaDeNomina(List<BN_RH_nomina_CAB> a_recibos, Date a_fechaContab, String a_concepto, String a_autor) {
        // Same payroll entry, without rejecting already-posted UUIDs.
        return m_PolizaCrear_30_PolizaDeNomina(a_recibos, a_fechaContab, a_concepto, a_autor, false);
    }

    /** Poliza de diario del movimiento de inventario ya grabado, con la conexion (y transaccion) de quien graba el movimiento. */
    public BN_CO_30_polizas_CAB m_PolizaCrear_40_MovInventario(BN_MM_22_movsInven_CAB a_mov, Connection a_cn) {
        // Builds an entry for a movement that is already saved and writes it through the caller's
        // connection, so both share one transaction.
        v_msg1 = v_msg2 = "";
        BN_CO_30_polizas_CAB cab = new BN_CO_30_polizas_CAB();
        try {
            String concepto = "Movimiento de inventario " + a_mov.getFolio();
            BigDecimal neto = BigDecimal.ZERO;
            for (BN_MM_22_movsInven_DET d : a_mov.getPartidas()) {
                // The amount is rounded to 2 decimals HALF_UP. A quantity of -3 at 10.005 gives
                // -30.015, which rounds to -30.02 and becomes a credit of 30.02.
                BigDecimal importe = BigDecimal.valueOf(d.getCantidad()).multiply(BigDecimal.valueOf(d.getCosto_unitario())).setScale(2, RoundingMode.HALF_UP);
                String alm = d.getAlmacen().trim();
                // The trimmed warehouse, cut to 12 characters, is the subaccount. Positive amounts
                // are charged and negative ones credited.
                m_partida(cab, "115.01", alm.substring(0, Math.min(12, alm.length())), "ALM", null, "", concepto + " " + d.getId_producto(),
                        importe.max(BigDecimal.ZERO), importe.min(BigDecimal.ZERO).negate());
                neto = neto.add(importe);
            }
            // The 501.01 line takes the opposite side of the net: a net of +500 credits 500, and a
            // net of -200 charges 200, so the entry balances.
            m_partida(cab, "501.01", "0", "ALM", null, "", concepto, neto.min(BigDecimal.ZERO).negate(), neto.max(BigDecimal.ZERO));
            // The author is read from the movement's map form.
            c_DAO_Comun.m_poner(cab, "tipo_poliza", 3, "fecha_contab", a_mov.getFecha(), "concepto", concepto, "origen", "mov_inventario",
                    "origen_folio", "" + a_mov.getFolio(), "autor", c_DAO_Comun.m_txt(c_DAO_Comun.m_aMapa(a_mov), "autor"));
        } catch (Exception e) {
            v_msg1 = "Err: " + e.getMessage();
            return null;
        }
        return m_grabarPoliza(cab, a_cn);
    }

    /**
     * Poliza de diario de la remision aplicada, con las cuentas de los emitidos (subcuenta el cliente): cargo clientes 105.01
     * (total), abono IVA trasladado 209.01 (IVA) y ventas 401.01 (el total sin IVA: el subtotal despues de descuentos).
     */
    public BN_CO_30_polizas_CAB m_PolizaCrear_50_Remision(BN_SD_17_Remisiones_CAB a_rem) {
        // The folio is the number followed by the series.
        return m_PolizaVenta(a_rem, "Remision", a_rem.getRemision() + a_rem.getSerie(), "remision");
    }

    /** Poliza de diario de la factura nueva cuando ella lleva la cuenta por cobrar y el ingreso: las cuentas de la remision, origen factura. */
    public BN_CO_30_polizas_CAB m_PolizaCrear_60_Factura(BN_SD_20_Factura_CAB a_fact) {
        return m_PolizaVenta(a_fact, "Factura", a_fact.getFactura() + a_fact.getSerie(), "factura");
    }

    private BN_CO_30_polizas_CAB m_PolizaVenta(BN_SD_docVta_CAB<?> a_doc, String a_tipo, String a_folio, String a_origen) {
        v_msg1 = v_msg2 = "";
        BN_CO_30_polizas_CAB cab = new BN_CO_30_polizas_CAB();
        try {
            // Index 4 of the totals is taken as the total and index 2 as the IVA.
            double[] t = a_doc.m_calcularTotales();
            BigDecimal total = BigDecimal.valueOf(t[4]), imp = BigDecimal.valueOf(t[2]), cero = BigDecimal.ZERO;
            String sub = "" + a_doc.getId_cliente(), concepto = a_tipo + " " + a_folio + " " + a_doc.getCliente_nombre();
            m_partida(cab, "105.01", sub, "CTE", "cliente", "", concepto, total, cero);
            m_partida(cab, "209.01", sub, "CTE", null, "", concepto, cero, imp);
            // Sales are total minus IVA, so the three lines always balance.
            m_partida(cab, "401.01", sub, "CTE", null, "", concepto, cero, total.subtract(imp));
            // The first 10 characters of the document date are parsed as yyyy-MM-dd; shorter or
            // differently shaped text throws and returns null.
            c_DAO_Comun.m_poner(cab, "tipo_poliza", 3, "fecha_contab", Date.valueOf(a_doc.getFecha().substring(0, 10)), "concepto", concepto,
                    "origen", a_origen, "origen_folio", a_folio, "autor", a_doc.getAutor());
        } catch (Exception e) {
            v_msg1 = "Err: " + e.getMessage();
            return null;
        }
        // With no connection, the DAO saves in its own transaction.
        return m_grabarPoliza(cab, null);
    }

    /** Graba la poliza nueva; con a_cn dentro de esa transaccion, sin ella en la suya. */
    private BN_CO_30_polizas_CAB m_grabarPoliza(BN_CO_30_polizas_CAB cab, Connection a_cn) {
        DAO_CO_30_polizas dao = new DAO_CO_30_polizas(miTenantProvider);
        // Operation 1 creates the entry, and the DAO assigns the number read by getPoliza.
        if (!dao.m_Grabar(1, cab, a_cn)) {
            v_msg1 = dao.v_msg1;
            v_msg2 = dao.v_msg2;
            return null;
        }
        v_msg1 = "Se grabo la Poliza " + cab.getPoliza();
        return cab;
    }

    /** Revisa los UUIDs ya contabilizados y graba la poliza de diario con sus XMLs. */
    private BN_CO_30_polizas_CAB m_grabar(BN_CO_30_polizas_CAB a_cab, List<BN_XML_almacenMetadata> a_xmls, boolean a_validarUuid, Date a_fecha,
            String a_concepto, String a_origen, String a_lote, String a_autor, String a_uuidCab) throws Exception {
        DAO_CO_30_polizas dao = new DAO_CO_30_polizas(miTenantProvider);
        // Blank UUIDs are left out of both the check and the default uuid_cab.
        List<String> uuids = a_xmls.stream().map(BN_XML_almacenMetadata::getUuid).filter(u -> u != null && !u.isBlank()).toList();
        // A false result means the lookup itself failed. On success, v_arrData holds one row per
        // posted UUID, with the UUID at index 0 and its entry at index 1.
        if (!dao.m_uuids_YaContabilizados(uuids)) {
            v_msg1 = dao.v_msg1;
            v_msg2 = dao.v_msg2;
            return null;
        }
        // With validation on, one hit rejects the whole batch, and the first hit is reported.
        if (dao.v_arrData.length > 0 && a_validarUuid) {
            v_msg1 = "Err: UUID ya contabilizado en la poliza " + dao.v_arrData[0][1] + ": " + dao.v_arrData[0][0];
            return null;
        }
        Set<String> ya = new java.util.HashSet<>();
        for (String[] r : dao.v_arrData) {
            ya.add(r[0]);
        }
        // Without validation, already-posted UUIDs are dropped from the metadata so they keep
        // their first entry, while their lines stay in this entry.
        a_xmls.removeIf(x -> ya.contains(x.getUuid()));
        // The default uuid_cab uses the list taken before the removal, so it also names the
        // dropped UUIDs.
        c_DAO_Comun.m_poner(a_cab, "tipo_poliza", 3, "fecha_contab", a_fecha, "concepto", a_concepto, "origen", a_origen, "origen_folio", a_lote,
                "autor", a_autor, "uuid_cab", m_o(a_uuidCab, String.join(",", uuids)));
        if (!dao.m_Grabar_Poliza_con_XMLs(a_cab, a_xmls)) {
            v_msg1 = dao.v_msg1;
            v_msg2 = dao.v_msg2;
            return null;
        }
        // On success, the DAO's message is passed back unchanged.
        v_msg1 = dao.v_msg1;
        return a_cab;
    }

    /**
     * Agrega la partida si tiene importe; la subcuenta numerica tambien va en la columna del interlocutor (cliente, prov, emp) cuando
     * se nombra: los estados de cuenta suman esa columna, asi que en los XMLs y las ventas solo la lleva la cuenta por cobrar o pagar.
     */
    private static void m_partida(BN_CO_30_polizas_CAB a_cab, String a_cuenta, String a_sub, String a_interloc, String a_colInterloc, String a_uuid,
            String a_concepto, BigDecimal a_cargo, BigDecimal a_abono) throws Exception {
        // Lines with both amounts at zero are skipped.
        if (a_cargo.signum() == 0 && a_abono.signum() == 0) {
            return;
        }
        BN_CO_30_polizas_DET d = new BN_CO_30_polizas_DET();
        c_DAO_Comun.m_poner(d, "cuenta_contable", a_cuenta, "subcuenta", a_sub, "interlocutor", a_interloc, "uuid", a_uuid, "concepto_par", a_concepto,
                "cargo", a_cargo, "abono", a_abono, a_colInterloc, a_sub.matches("\\d{1,9}") ? Integer.valueOf(a_sub) : null);
        a_cab.getLista_det().add(d);
    }

    private static String m_o(String a_valor, String a_omision) {
        // Blank or null values fall back to the default; other values are trimmed.
        return a_valor == null || a_valor.isBlank() ? a_omision : a_valor.trim();
    }

    private static BigDecimal m_num(Map<String, Object> a_mapa, String a_campo) {
        String v = m_txt(a_mapa, a_campo);
        // An empty field is zero; any other text goes through new BigDecimal, so non-numeric text
        // throws NumberFormatException.
        return v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }
}
