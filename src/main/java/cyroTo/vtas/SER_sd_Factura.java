/*
 * Drives the invoice life cycle against the tenant database and the PAC: save and then stamp,
 * stamp later, cancel, and query status. Every public entry point starts with m_limpiar, so the
 * v_msg fields, v_folioPoliza and bn_cab_fact describe only the last call, and each call opens its
 * own DAO_SD_20_Factura. Stamping always goes through m_timbrar, which builds the CFDI with
 * m_xmlCFDI (adding m_cartaPorte when a transfer is linked), sends it through c_CFDI_PAC, and
 * stores the UUID plus a JSON of stamp data. Cancellation and status checks later read that same
 * JSON back.
 */
package cyroTo.vtas;

import static cyroTo.vtas.c_CFDI_PAC.m_elem;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import cyroTo.co.contaAutom_BNofXMLs.c_ConAutom_XMLs_10_MAster;
import cyroTo.lg.SER_LG_30_traslados;
import lanreLix.co.BN_CO_30_polizas_CAB;
import lanreLix.lg.BN_LG_30_traslados_CAB;
import lanreLix.vt.BN_SD_20_Factura_CAB;
import lanreLix.vt.BN_SD_20_Factura_DET;
import lanreLix.vt.reg_SD_SAT_Timbrar_EmisorYsellos_BN;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;
import renlaRio.ACommons.c_parDB;
import renlaRio.co.DAO_CO_30_polizas;
import renlaRio.vt.DAO_SD_20_Factura;
import static renlaRio.ACommons.c_DAO_Comun.m_num;

/**
 * Facturas: calcula los importes desde las partidas, graba cabecera y partidas en una transaccion y timbra el CFDI 4.0
 * de ingreso que arma de la factura (con el complemento Carta Porte si viene de un documento de traslado): lo sella
 * con el CSD del tenant y lo timbra, cancela y consulta con el PAC (c_CFDI_PAC). El timbre queda en UUID y
 * FE_datosTimbrado_json; el XML timbrado se regresa en v_msg3.
 */
public class SER_sd_Factura {

    /**
     * These are the namespaces behind the cfdi: and cartaporte31: prefixes that every m_elem call
     * below uses.
     */
    private static final String NS_CFDI = "http://www.sat.gob.mx/cfd/4", NS_CP = "http://www.sat.gob.mx/CartaPorte31";

    private final c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    /**
     * v_msg1 is the user-facing message and v_msg2 holds detail, the UUID, the acuse or the
     * cancelable flag, depending on the call. v_msg3 holds the stamped XML or the UUID, and
     * v_msgTec holds the exception text when building or sending the XML failed.
     */
    public String v_msg1 = "", v_msg2 = "", v_msg3 = "", v_msgTec = "";
    /**
     * Holds the poliza number only after a new invoice whose a_doctoCxC is not REMISION; otherwise
     * it stays empty.
     */
    public Object v_folioPoliza = "";
    public BN_SD_20_Factura_CAB bn_cab_fact;

    public SER_sd_Factura(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        miTenantProvider = a_provider;
    }

    private void m_limpiar() {
        v_msg1 = v_msg2 = v_msg3 = v_msgTec = "";
        v_folioPoliza = "";
        bn_cab_fact = null;
    }

    /**
     * oper 1 alta (con factura 0 toma el siguiente folio de la serie), 2 modifica (no si ya esta timbrada); despues la timbra. Si
     * a_doctoCxC no es REMISION, la factura nueva lleva la cuenta por cobrar y el ingreso: graba su poliza (v_folioPoliza).
     */
    public boolean m_GRABAR_Factura_MACRO(int a_oper, BN_SD_20_Factura_CAB a_bn, reg_SD_SAT_Timbrar_EmisorYsellos_BN a_emisor, String a_doctoCxC) {
        // Delegates with no transfer, so the CFDI carries no Carta Porte complement.
        return m_GRABAR_Factura_MACRO(a_oper, a_bn, a_emisor, a_doctoCxC, null);
    }

    /** Igual, relacionando la factura con el documento de traslado, cuyo complemento Carta Porte va en el CFDI. */
    public boolean m_GRABAR_Factura_MACRO(int a_oper, BN_SD_20_Factura_CAB a_bn, reg_SD_SAT_Timbrar_EmisorYsellos_BN a_emisor, String a_doctoCxC,
            BN_LG_30_traslados_CAB a_traslado) {
        m_limpiar();
        DAO_SD_20_Factura dao = new DAO_SD_20_Factura(miTenantProvider);
        // The already-stamped check runs only when the stored invoice opens; the && chain never
        // reads v_BN when opening fails.
        if (a_oper == 2 && dao.m_Abrir("" + a_bn.getFactura(), a_bn.getSerie(), false)
                && dao.v_BN.getUUID() != null && !dao.v_BN.getUUID().isBlank()) {
            v_msg1 = "Err: La factura " + a_bn.getFactura() + a_bn.getSerie() + " ya esta timbrada; no se puede modificar";
            return false;
        }
        if (a_traslado != null) {
            // Records the relation as TRASLADO plus folio+serie of the transfer, which
            // m_Timbrar_CFDI later splits to reopen the same transfer.
            a_bn.setDoctoMainesRelac("TRASLADO");
            a_bn.setDoctoMainesRelac_folio(a_traslado.getFolio() + a_traslado.getSerie_folios());
        }
        if (a_bn.getFecha() == null || a_bn.getFecha().isBlank()) {
            a_bn.setFecha(LocalDate.now().toString());
        }
        // Totals are computed before saving and again in m_timbrar, so the stored amounts and the
        // XML come from the same lines.
        a_bn.m_calcularTotales();
        if (!dao.m_Grabar(a_oper, a_bn)) {
            v_msg1 = dao.v_msg1;
            v_msg2 = dao.v_msg2;
            return false;
        }
        bn_cab_fact = a_bn;
        // Only new invoices get a poliza. If the poliza cannot be created, the invoice just saved
        // is deleted so it does not exist without its entry, and nothing is stamped.
        if (a_oper == 1 && !"REMISION".equalsIgnoreCase(a_doctoCxC)) {
            c_ConAutom_XMLs_10_MAster conta = new c_ConAutom_XMLs_10_MAster(miTenantProvider, false);
            BN_CO_30_polizas_CAB pol = conta.m_PolizaCrear_60_Factura(a_bn);
            if (pol == null) {
                dao.m_Borrar("" + a_bn.getFactura(), a_bn.getSerie());
                v_msg1 = "Err: Poliza de la factura " + m_folio(a_bn) + ": " + conta.v_msg1;
                v_msg2 = conta.v_msg2;
                return false;
            }
            v_folioPoliza = pol.getPoliza();
        }
        // Saving is not undone when stamping fails: the invoice stays saved without a UUID and can
        // be stamped later with m_Timbrar_CFDI.
        return m_timbrar(dao, a_bn, a_emisor, a_traslado, null);
    }

    /** Timbra la factura ya grabada (a_xml: el CFDI a timbrar; null lo arma de la factura). */
    public boolean m_Timbrar_CFDI(BN_SD_20_Factura_CAB a_bn, reg_SD_SAT_Timbrar_EmisorYsellos_BN a_emisor, String a_xml) {
        m_limpiar();
        DAO_SD_20_Factura dao = new DAO_SD_20_Factura(miTenantProvider);
        // Reopens the invoice from the database. The caller's object only supplies folio and
        // serie, and from here on bn_cab_fact, the stored copy, is what gets checked and stamped.
        if (!m_abrir(dao, a_bn)) {
            return false;
        }
        if (bn_cab_fact.getUUID() != null && !bn_cab_fact.getUUID().isBlank()) {
            v_msg1 = "Err: La factura " + m_folio(bn_cab_fact) + " ya esta timbrada: " + bn_cab_fact.getUUID();
            return false;
        }
        BN_LG_30_traslados_CAB traslado = null;
        // The relation written at save time decides whether the transfer is loaded for the Carta
        // Porte complement.
        if ("TRASLADO".equals(bn_cab_fact.getDoctoMainesRelac())) {
            SER_LG_30_traslados ser = new SER_LG_30_traslados(miTenantProvider);
            String[] fs = c_parDB.m_separaFolioDeSerie(bn_cab_fact.getDoctoMainesRelac_folio());
            if (!ser.m_abrir(fs[0], fs[1])) {
                v_msg1 = ser.v_msg1;
                v_msg2 = ser.v_msg2;
                return false;
            }
            traslado = ser.v_BN_CAB_Traslado;
        }
        // A non-null a_xml is sent in place of the XML built from the invoice.
        return m_timbrar(dao, bn_cab_fact, a_emisor, traslado, a_xml);
    }

    /** Cancela el CFDI de la factura con el PAC (motivo SAT 01..04; el 01 con el UUID que la sustituye); queda CANCELADA y se borra su poliza. */
    public boolean m_Cancelar_CFDI(reg_SD_SAT_Timbrar_EmisorYsellos_BN a_emisor, BN_SD_20_Factura_CAB a_bn, String a_motivo, String a_uuidSustituyente) {
        m_limpiar();
        DAO_SD_20_Factura dao = new DAO_SD_20_Factura(miTenantProvider);
        if (!m_abrirTimbrada(dao, a_bn)) {
            return false;
        }
        c_CFDI_PAC pac = new c_CFDI_PAC(a_emisor);
        // The motive and the substituting UUID are passed straight to c_CFDI_PAC, together with
        // the stored UUID.
        if (!pac.m_Cancelar(bn_cab_fact.getUUID(), a_motivo, a_uuidSustituyente)) {
            v_msg1 = pac.v_msg1;
            v_msg2 = pac.v_msg2;
            return false;
        }
        // Keeps the stored stamp data and adds the SAT status and the motive, so the JSON still
        // holds the fields m_Estatus_Cancelar reads.
        JSONObject datos = new JSONObject(bn_cab_fact.getFE_datosTimbrado_json()).put("estatus_sat", pac.v_estatus).put("motivo_cancelacion", a_motivo);
        // By this point the CFDI is already cancelled with the PAC, so a failure here or in the
        // poliza loop is reported as such rather than rolled back.
        if (!dao.m_guardarTimbre(bn_cab_fact.getFactura(), bn_cab_fact.getSerie(), bn_cab_fact.getUUID(), "CANCELADA", datos.toString())) {
            v_msg1 = "Err: El CFDI se cancelo pero no se pudo marcar la factura: " + dao.v_msg1;
            v_msg2 = dao.v_msg2;
            return false;
        }
        DAO_CO_30_polizas daoPol = new DAO_CO_30_polizas(miTenantProvider);
        // Finds the polizas recorded with origen factura and origen_folio equal to m_folio of this
        // invoice. They are deleted one by one, and the first failure stops the loop with the
        // remaining ones left in place.
        daoPol.m_Consultar_SQL("SELECT poliza FROM " + daoPol.v_tableDB_cab + " WHERE origen = ? AND origen_folio = ?", "factura", m_folio(bn_cab_fact));
        for (String[] r : daoPol.v_arrData) {
            if (!daoPol.m_Borrar(r[0])) {
                v_msg1 = "Err: El CFDI se cancelo pero no se pudo borrar la poliza " + r[0] + " de la factura: " + daoPol.v_msg1;
                v_msg2 = daoPol.v_msg2;
                return false;
            }
        }
        v_msg1 = "Factura " + m_folio(bn_cab_fact) + " cancelada: " + pac.v_msg1;
        v_msg2 = pac.v_acuse;
        return true;
    }

    /** Estatus del CFDI de la factura ante el SAT (v_msg1) y si es cancelable (v_msg2). */
    public boolean m_Estatus_Cancelar(BN_SD_20_Factura_CAB a_bn) {
        m_limpiar();
        DAO_SD_20_Factura dao = new DAO_SD_20_Factura(miTenantProvider);
        if (!m_abrirTimbrada(dao, a_bn)) {
            return false;
        }
        JSONObject d = new JSONObject(bn_cab_fact.getFE_datosTimbrado_json());
        // The status query needs no emisor: it uses the UUID plus both RFCs and the total taken
        // from the stamp JSON, and optString gives empty text for any missing key.
        c_CFDI_PAC pac = new c_CFDI_PAC(null);
        if (!pac.m_Estatus(bn_cab_fact.getUUID(), d.optString("rfc_emisor"), d.optString("rfc_receptor"), d.optString("total"))) {
            v_msg1 = pac.v_msg1;
            v_msg2 = pac.v_msg2;
            return false;
        }
        v_msg1 = pac.v_estatus;
        v_msg2 = pac.v_esCancelable;
        v_msg3 = bn_cab_fact.getUUID();
        return true;
    }

    private boolean m_abrir(DAO_SD_20_Factura a_dao, BN_SD_20_Factura_CAB a_bn) {
        if (!a_dao.m_Abrir("" + a_bn.getFactura(), a_bn.getSerie(), true)) {
            // On failure the DAO message gets folio and serie appended; on success bn_cab_fact
            // becomes the stored invoice.
            v_msg1 = a_dao.v_msg1 + a_bn.getFactura() + a_bn.getSerie();
            v_msg2 = a_dao.v_msg2;
            return false;
        }
        bn_cab_fact = a_dao.v_BN;
        return true;
    }

    private boolean m_abrirTimbrada(DAO_SD_20_Factura a_dao, BN_SD_20_Factura_CAB a_bn) {
        if (!m_abrir(a_dao, a_bn)) {
            return false;
        }
        // A blank UUID counts as unstamped, the same test the save and stamp paths use in reverse.
        if (bn_cab_fact.getUUID() == null || bn_cab_fact.getUUID().isBlank()) {
            v_msg1 = "Err: La factura " + m_folio(bn_cab_fact) + " no esta timbrada";
            return false;
        }
        return true;
    }

    private boolean m_timbrar(DAO_SD_20_Factura a_dao, BN_SD_20_Factura_CAB a_bn, reg_SD_SAT_Timbrar_EmisorYsellos_BN a_emisor,
            BN_LG_30_traslados_CAB a_traslado, String a_xml) {
        c_CFDI_PAC pac = new c_CFDI_PAC(a_emisor);
        // The totals are used by index: [0] subtotal, [1] discount, [2] transferred taxes, [3]
        // withheld taxes, [4] total.
        double[] t = a_bn.m_calcularTotales();
        try {
            // A false from the PAC leaves the invoice saved but unstamped. Any exception, whether
            // from building the XML or from the PAC call, is reported as a build failure, with its
            // text in v_msgTec.
            if (!pac.m_Timbrar(a_xml != null ? a_xml : m_xmlCFDI(a_bn, a_emisor, a_traslado, t))) {
                v_msg1 = "Err: La factura " + m_folio(a_bn) + " quedo grabada sin timbrar: " + pac.v_msg1;
                v_msg2 = pac.v_msg2;
                return false;
            }
        } catch (Exception e) {
            v_msg1 = "Err: No se pudo armar el CFDI de la factura " + m_folio(a_bn);
            v_msgTec = e.toString();
            return false;
        }
        // Stores what later calls need: rfc_emisor, rfc_receptor and total (two decimals, as in
        // the XML) feed m_Estatus_Cancelar, and the whole object is extended on cancellation.
        JSONObject datos = new JSONObject().put("uuid", pac.v_uuid).put("fecha_timbrado", pac.v_fechaTimbrado)
                .put("no_certificado_sat", pac.v_noCertificadoSAT).put("rfc_emisor", a_emisor.getEmisor_rfc()).put("rfc_receptor", a_bn.getCte_RFC())
                .put("total", m_dec(t[4], 2)).put("sello_sat", pac.v_selloSAT);
        // If the stamp cannot be stored, the stamped XML is still returned in v_msg3, because the
        // PAC has already issued the UUID.
        if (!a_dao.m_guardarTimbre(a_bn.getFactura(), a_bn.getSerie(), pac.v_uuid, "TIMBRADA", datos.toString())) {
            v_msg1 = "Err: La factura " + m_folio(a_bn) + " se timbro (" + pac.v_uuid + ") pero no se pudo guardar el timbre: " + a_dao.v_msg1;
            v_msg2 = a_dao.v_msg2;
            v_msg3 = pac.v_xmlTimbrado;
            return false;
        }
        v_msg1 = "Factura " + m_folio(a_bn) + " timbrada";
        v_msg2 = pac.v_uuid;
        v_msg3 = pac.v_xmlTimbrado;
        return true;
    }

    /** CFDI 4.0 de ingreso de la factura (sin sellar), con los totales t de m_calcularTotales. */
    static String m_xmlCFDI(BN_SD_20_Factura_CAB a_bn, reg_SD_SAT_Timbrar_EmisorYsellos_BN a_emisor, BN_LG_30_traslados_CAB a_traslado, double[] t)
            throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().newDocument();
        // A blank currency is treated as MXN, which also leaves TipoCambio empty.
        String moneda = a_bn.getMoneda() == null || a_bn.getMoneda().isBlank() ? "MXN" : a_bn.getMoneda();
        // Fecha joins the first ten characters of the invoice date with the current local time
        // truncated to seconds. Descuento is empty when there is no discount, and FormaPago and
        // MetodoPago fall back to 99 and PUE when blank.
        Element c = m_elem(doc, doc, NS_CFDI, "cfdi:Comprobante", "Version", "4.0", "Serie", a_bn.getSerie(), "Folio", "" + a_bn.getFactura(),
                "Fecha", a_bn.getFecha().substring(0, 10) + "T" + LocalTime.now().truncatedTo(ChronoUnit.SECONDS),
                "FormaPago", m_o(a_bn.getForma_de_Pago(), "99"), "SubTotal", m_dec(t[0], 2), "Descuento", t[1] > 0 ? m_dec(t[1], 2) : "",
                "Moneda", moneda, "TipoCambio", moneda.equals("MXN") ? "" : m_dec(a_bn.getMoneda_TC(), 6), "Total", m_dec(t[4], 2),
                "TipoDeComprobante", "I", "Exportacion", "01", "MetodoPago", m_o(a_bn.getMetodoDePago(), "PUE"),
                "LugarExpedicion", a_emisor.getEmisor_codigoPostal());
        m_elem(doc, c, NS_CFDI, "cfdi:Emisor", "Rfc", a_emisor.getEmisor_rfc(), "Nombre", a_emisor.getEmisor_Nombre(),
                "RegimenFiscal", a_emisor.getEmisor_regimenFiscal());
        m_elem(doc, c, NS_CFDI, "cfdi:Receptor", "Rfc", a_bn.getCte_RFC(), "Nombre", a_bn.getCliente_nombre(), "DomicilioFiscalReceptor",
                a_bn.getCte_CP(), "RegimenFiscalReceptor", a_bn.getSat_regimenFiscal(), "UsoCFDI", a_bn.getSat_usoCFDI());
        Element conceptos = m_elem(doc, c, NS_CFDI, "cfdi:Conceptos");
        // impuesto|tasa -> {base, importe}; retenciones por impuesto
        Map<String, double[]> traslados = new TreeMap<>(), retenciones = new TreeMap<>();
        for (BN_SD_20_Factura_DET p : a_bn.getPartidas()) {
            // A line with no IVA rate and no withholding gets ObjetoImp 01 and no Impuestos node;
            // any of the three taxes makes it 02.
            boolean conImp = p.getIva_Porc() > 0 || p.getIva_Retenido() > 0 || p.getISR_Retenido() > 0;
            Element con = m_elem(doc, conceptos, NS_CFDI, "cfdi:Concepto", "ClaveProdServ", p.getSat_claveProducto(), "NoIdentificacion", p.getId_Producto(),
                    "Cantidad", m_dec(p.getCantidad(), 6), "ClaveUnidad", p.getSat_claveUM(), "Unidad", p.getUnidad_Medida(),
                    "Descripcion", p.getProducto_nombre(), "ValorUnitario", m_dec(p.getPrecio(), 6), "Importe", m_dec(p.getSubtotal_1(), 2),
                    "Descuento", p.getDescuento() > 0 ? m_dec(p.getDescuento(), 2) : "", "ObjetoImp", conImp ? "02" : "01");
            if (!conImp) {
                continue;
            }
            Element imp = m_elem(doc, con, NS_CFDI, "cfdi:Impuestos");
            if (p.getIva_Porc() > 0) {
                // The rate is written as a fraction with six decimals, so an IVA_Porc of 16 gives
                // 0.160000; that text is also part of the grouping key, so lines with the same
                // rate add up.
                String tasa = m_dec(p.getIva_Porc() / 100, 6);
                m_elem(doc, m_elem(doc, imp, NS_CFDI, "cfdi:Traslados"), NS_CFDI, "cfdi:Traslado", "Base", m_dec(p.getSubtotal_2(), 2), "Impuesto", "002",
                        "TipoFactor", "Tasa", "TasaOCuota", tasa, "Importe", m_dec(p.getIva(), 2));
                m_sumar(traslados, "002|" + tasa, p.getSubtotal_2(), p.getIva());
            }
            Element rets = null;
            // Code 001 goes with ISR withheld and 002 with IVA withheld. The Retenciones node is
            // created lazily on the first nonzero amount, so a line with only IVA transferred gets
            // none.
            for (Object[] r : new Object[][] {{"001", p.getISR_Retenido()}, {"002", p.getIva_Retenido()}}) {
                double monto = (double) r[1];
                if (monto > 0) {
                    rets = rets == null ? m_elem(doc, imp, NS_CFDI, "cfdi:Retenciones") : rets;
                    m_elem(doc, rets, NS_CFDI, "cfdi:Retencion", "Base", m_dec(p.getSubtotal_2(), 2), "Impuesto", (String) r[0], "TipoFactor", "Tasa",
                            "TasaOCuota", m_dec(monto / p.getSubtotal_2(), 6), "Importe", m_dec(monto, 2));
                    // Withholdings sum only the amount; the base slot stays 0 and is never written
                    // in the summary.
                    m_sumar(retenciones, (String) r[0], 0, monto);
                }
            }
        }
        // The header-level Impuestos node appears only when some line carried a tax. Its two
        // totals come from t, while the per-rate children come from the sums built in the loop.
        if (!traslados.isEmpty() || !retenciones.isEmpty()) {
            Element imp = m_elem(doc, c, NS_CFDI, "cfdi:Impuestos", "TotalImpuestosRetenidos", retenciones.isEmpty() ? "" : m_dec(t[3], 2),
                    "TotalImpuestosTrasladados", traslados.isEmpty() ? "" : m_dec(t[2], 2));
            if (!retenciones.isEmpty()) {
                Element rets = m_elem(doc, imp, NS_CFDI, "cfdi:Retenciones");
                retenciones.forEach((k, v) -> m_elem(doc, rets, NS_CFDI, "cfdi:Retencion", "Impuesto", k, "Importe", m_dec(v[1], 2)));
            }
            if (!traslados.isEmpty()) {
                Element tras = m_elem(doc, imp, NS_CFDI, "cfdi:Traslados");
                // The key is split back on the pipe into the impuesto code and the rate text.
                traslados.forEach((k, v) -> m_elem(doc, tras, NS_CFDI, "cfdi:Traslado", "Base", m_dec(v[0], 2), "Impuesto", k.split("\\|")[0],
                        "TipoFactor", "Tasa", "TasaOCuota", k.split("\\|")[1], "Importe", m_dec(v[1], 2)));
            }
        }
        if (a_traslado != null) {
            m_cartaPorte(doc, m_elem(doc, c, NS_CFDI, "cfdi:Complemento"), a_traslado);
        }
        return c_CFDI_PAC.m_xml(doc);
    }

    /** Complemento Carta Porte 3.1 del documento de traslado: origen, destino, mercancias (sus partidas) y el chofer. */
    @SuppressWarnings("unchecked")
    private static void m_cartaPorte(Document doc, Element a_complemento, BN_LG_30_traslados_CAB a_traslado) {
        // Reads the transfer as a map by field name, so a missing field gives empty text through
        // m_txt rather than failing.
        Map<String, Object> t = c_DAO_Comun.m_aMapa(a_traslado);
        // TotalDistRec repeats the single destination's Destino_distancia, because the complement
        // has one origin and one destination.
        Element cp = m_elem(doc, a_complemento, NS_CP, "cartaporte31:CartaPorte", "Version", "3.1", "TranspInternac", "No",
                "TotalDistRec", m_dec(m_num(t, "Destino_distancia"), 2));
        Element ubic = m_elem(doc, cp, NS_CP, "cartaporte31:Ubicaciones");
        Element origen = m_elem(doc, ubic, NS_CP, "cartaporte31:Ubicacion", "TipoUbicacion", "Origen", "RFCRemitenteDestinatario", m_txt(t, "remite_RFC"),
                "FechaHoraSalidaLlegada", m_fechaHora(t, "fecha_salida", "hora_salida"));
        m_elem(doc, origen, NS_CP, "cartaporte31:Domicilio", "Estado", m_txt(t, "remite_Estado"), "Pais", m_txt(t, "remite_Pais"),
                "CodigoPostal", m_txt(t, "remite_CP"));
        Element destino = m_elem(doc, ubic, NS_CP, "cartaporte31:Ubicacion", "TipoUbicacion", "Destino", "RFCRemitenteDestinatario",
                m_txt(t, "Destino_RFC"), "FechaHoraSalidaLlegada", m_fechaHora(t, "fecha_llegada", "hora_llegada"),
                "DistanciaRecorrida", m_dec(m_num(t, "Destino_distancia"), 2));
        m_elem(doc, destino, NS_CP, "cartaporte31:Domicilio", "Calle", m_txt(t, "Destino_Calle"), "NumeroExterior", m_txt(t, "Destino_NoExt"),
                "Colonia", m_txt(t, "Destino_Colonia"), "Municipio", m_txt(t, "Destino_Municipio"), "Estado", m_txt(t, "Destino_Estado"),
                "Pais", m_txt(t, "Destino_Pais"), "CodigoPostal", m_txt(t, "Destino_CP"));
        List<Object> partidas = (List<Object>) c_DAO_Comun.m_valor(t, "partidas");
        // Gross weight is the sum of the lines' peso, written with three decimals in KGM, and
        // NumTotalMercancias is the number of transfer lines.
        double peso = 0;
        for (Object p : partidas) {
            peso += m_num(c_DAO_Comun.m_aMapa(p), "peso");
        }
        Element merc = m_elem(doc, cp, NS_CP, "cartaporte31:Mercancias", "PesoBrutoTotal", m_dec(peso, 3), "UnidadPeso", "KGM",
                "NumTotalMercancias", "" + partidas.size());
        for (Object p : partidas) {
            Map<String, Object> d = c_DAO_Comun.m_aMapa(p);
            m_elem(doc, merc, NS_CP, "cartaporte31:Mercancia", "BienesTransp", m_txt(d, "sat_claveProducto"), "Descripcion", m_txt(d, "producto_nombre"),
                    "Cantidad", m_dec(m_num(d, "cantidad"), 6), "ClaveUnidad", m_txt(d, "sat_claveUM"), "PesoEnKg", m_dec(m_num(d, "peso"), 3));
        }
        // A single transport figure of type 01, built from the chofer fields of the transfer.
        m_elem(doc, m_elem(doc, cp, NS_CP, "cartaporte31:FiguraTransporte"), NS_CP, "cartaporte31:TiposFigura", "TipoFigura", "01",
                "RFCFigura", m_txt(t, "chofer_RFC"), "NumLicencia", m_txt(t, "chofer_licencia"), "NombreFigura", m_txt(t, "chofer_nombre"));
    }

    private static void m_sumar(Map<String, double[]> a_mapa, String a_llave, double a_base, double a_importe) {
        // computeIfAbsent starts each key at {0, 0}, so the first line adds onto zeros.
        double[] v = a_mapa.computeIfAbsent(a_llave, k -> new double[2]);
        v[0] += a_base;
        v[1] += a_importe;
    }

    static String m_dec(double a_valor, int a_decimales) {
        // Formats with a fixed number of decimals in the root locale so the separator is always a
        // dot; toPlainString then keeps trailing zeros and avoids exponent form, so 16.5 with 2
        // gives 16.50.
        return new BigDecimal(String.format(Locale.ROOT, "%." + a_decimales + "f", a_valor)).toPlainString();
    }

    private static String m_o(String a_valor, String a_omision) {
        return a_valor == null || a_valor.isBlank() ? a_omision : a_valor;
    }

    private static String m_txt(Map<String, Object> a_mapa, String a_campo) {
        Object v = c_DAO_Comun.m_valor(a_mapa, a_campo);
        return v == null ? "" : v.toString();
    }

    private static String m_fechaHora(Map<String, Object> a_mapa, String a_fecha, String a_hora) {
        String f = m_txt(a_mapa, a_fecha);
        // The date needs at least yyyy-MM-dd, and anything shorter yields an empty value; a blank
        // hour becomes 00:00:00.
        return f.length() < 10 ? "" : f.substring(0, 10) + "T" + m_o(m_txt(a_mapa, a_hora), "00:00:00");
    }

    private static String m_folio(BN_SD_20_Factura_CAB a_bn) {
        // Folio and serie joined with no separator: the key used in messages and to find the
        // invoice's polizas.
        return a_bn.getFactura() + a_bn.getSerie();
    }
}
