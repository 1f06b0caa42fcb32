/*
 * Handles payroll receipts from start to finish: saves them through DAO_RH_nomina, builds the CFDI
 * 4.0 nomina XML, stamps or cancels it through c_CFDI_PAC, and books a payroll journal entry. The
 * macro methods run save, stamp and book in that order. Each step reports through the shared
 * public fields v_msg1, v_msg2, v_uuid and v_poliza, and bn_cab_nomina holds the receipt last
 * saved or reopened. Most public methods clear those fields first through m_limpiar, so read the
 * results right after the call that produced them.
 */
package cyroTo.rh;

import static cyroTo.vtas.c_CFDI_PAC.m_attrs;
import static cyroTo.vtas.c_CFDI_PAC.m_elem;

import com.valvotor.util.JSon.c_JSon_to_X;

import java.sql.Date;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import cyroTo.co.contaAutom_BNofXMLs.c_ConAutom_XMLs_10_MAster;
import cyroTo.vtas.c_CFDI_PAC;

import lanreLix.co.BN_CO_30_polizas_CAB;

import lanreLix.gen.BN_resp_generica;
import lanreLix.rh.Nomina.BN_RH_nomina_CAB;
import lanreLix.vt.reg_SD_SAT_Timbrar_EmisorYsellos_BN;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;
import renlaRio.rh.Nomina.DAO_RH_nomina;
import static renlaRio.ACommons.c_DAO_Comun.m_num;
import static renlaRio.ACommons.c_DAO_Comun.m_txt;
import static com.valvotor.util.util.c_Formatea.m_fmt;

/**
 * Recibos de nomina: grabar, abrir, listar, timbrar y cancelar su CFDI con el PAC (c_CFDI_PAC), y contabilizarlos
 * (una poliza de nomina por llamada con c_ConAutom_XMLs_10_MAster; su numero queda en cada recibo).
 */
public class SER_RH_Nomina {

    public BN_RH_nomina_CAB bn_cab_nomina;
    /**
     * These outcome fields are shared by every operation and hold only the latest call's result.
     */
    public String v_uuid = "", v_msg1 = "", v_msg2 = "", v_msg3 = "", v_XML_timbreado = "", temp_msg_aws_subir_XML = "", v_poliza = "";
    /**
     * Column titles and rows from the last m_Metadata query.
     */
    public String[] v_tits = new String[0];
    public String[][] v_arrData = new String[0][];

    private final DAO_RH_nomina dao;
    private final c_Interfaz_providerConexionDB_ParaDAOs v_provider;

    public SER_RH_Nomina(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        v_provider = a_provider;
        dao = new DAO_RH_nomina(a_provider);
    }

    /**
     * Clears the text outputs only; bn_cab_nomina, v_tits and v_arrData keep their values.
     */
    private void m_limpiar() {
        v_uuid = v_msg1 = v_msg2 = v_msg3 = v_XML_timbreado = temp_msg_aws_subir_XML = v_poliza = "";
    }

    public boolean m_Metadata(int a_tipo, String a_sql) {
        m_limpiar();
        boolean res = dao.m_Metadata_(a_tipo, a_sql, false);
        v_msg1 = dao.v_msg1;
        v_msg2 = dao.v_msg2;
        v_tits = dao.v_titsCampos;
        v_arrData = dao.v_arrData;
        return res;
    }

    public boolean m_Abrir_reciboNomina(String a_folio, String a_serie) {
        m_limpiar();
        boolean res = dao.m_Abrir(a_folio, a_serie == null ? "" : a_serie);
        // bn_cab_nomina is null when the receipt is not found, so callers check the returned flag
        // before using it.
        bn_cab_nomina = res ? dao.v_BN_cab : null;
        v_msg1 = dao.v_msg1;
        v_msg2 = dao.v_msg2;
        return res;
    }

    /** Graba el recibo (oper 1 alta, 2 modificar), lo timbra y lo contabiliza, si se pide. */
    public boolean m_MACRO_GRABAR_y_timbrar(int a_oper, boolean a_timbrar, boolean a_contabilizar, BN_RH_nomina_CAB a_bn,
                                           reg_SD_SAT_Timbrar_EmisorYsellos_BN a_emisor, boolean a_esERP_o_GOB) {
        m_limpiar();
        // A failed save stops the whole sequence, so nothing is stamped or booked.
        if (!m_grabar(a_oper, a_bn, null)) {
            return false;
        }
        String recibo = "Recibo " + a_bn.getFolio() + a_bn.getSerie() + " grabado";
        // From here on the receipt is already saved, so the error text says it was saved but not
        // stamped.
        if (a_timbrar && !m_Timbrar_CFDI(a_bn, a_emisor)) {
            v_msg1 = "Err: " + recibo + ", pero no se timbro: " + v_msg1;
            return false;
        }
        recibo += a_timbrar ? " y timbrado " + v_uuid : "";
        // bn_cab_nomina is the saved bean, or, after stamping, the receipt reopened from the
        // database with its stamp data; that is the version that gets booked.
        if (a_contabilizar && !m_contabilizar(List.of(bn_cab_nomina), "Recibo de nomina " + a_bn.getFolio() + a_bn.getSerie())) {
            v_msg1 = "Err: " + recibo + ", pero " + v_msg2;
            return false;
        }
        // Example: folio 12, serie A, stamped and booked gives "Recibo 12A grabado y timbrado",
        // then the UUID, then ", poliza" and its number.
        v_msg1 = recibo + (a_contabilizar ? ", poliza " + v_poliza : "");
        return true;
    }

    /** Graba (y timbra, si se pide) cada recibo como nuevo, un resultado por recibo; con a_contabilizar, una poliza de los grabados (v_poliza, o el error en v_msg2). */
    public List<BN_resp_generica> m_MACRO_GRABAR_y_timbrar_MASIVO(boolean a_timbrar, boolean a_contabilizar, List<BN_RH_nomina_CAB> a_recibos,
                                                                 reg_SD_SAT_Timbrar_EmisorYsellos_BN a_emisor, boolean a_esERP_o_GOB,
                                                                 String a_usuarioAutor, String a_conceptoNomina) {
        m_limpiar();
        List<BN_resp_generica> resps = new ArrayList<>();
        List<BN_RH_nomina_CAB> grabados = new ArrayList<>();
        for (BN_RH_nomina_CAB bn : a_recibos) {
            // Cleared for each receipt so that a receipt which isn't stamped doesn't report the
            // previous receipt's UUID.
            v_uuid = "";
            // Always uses oper 1: every receipt in the batch is created as new, and a_usuarioAutor
            // fills only authors that are blank.
            boolean res = m_grabar(1, bn, a_usuarioAutor);
            String msg = res ? "Recibo " + bn.getFolio() + bn.getSerie() + " grabado" : v_msg1 + " " + v_msg2;
            // A receipt that fails is reported in its response and left out of the journal entry;
            // the loop goes on with the next receipt.
            if (res && a_timbrar && !m_Timbrar_CFDI(bn, a_emisor)) {
                res = false;
                msg += "; " + v_msg1;
            }
            if (res) {
                // When stamping, bn_cab_nomina is the reopened receipt carrying the UUID;
                // otherwise it is the caller's bean as saved.
                grabados.add(a_timbrar ? bn_cab_nomina : bn);
            }
            // Each response carries folio, serie and uuid as JSON; uuid is empty when the receipt
            // was not stamped.
            resps.add(new BN_resp_generica(res, msg, m_json(Map.of("folio", bn.getFolio(), "serie", bn.getSerie(), "uuid", v_uuid))));
        }
        // Messages for individual receipts live only in the responses; after this point v_msg2
        // holds only the booking error, if there is one.
        v_msg1 = v_msg2 = "";
        // The empty check comes first because m_contabilizar reads the first receipt; when nothing
        // was saved, no journal entry is attempted.
        if (a_contabilizar && (grabados.isEmpty() || !m_contabilizar(grabados, a_conceptoNomina))) {
            v_msg2 = "Err: " + (grabados.isEmpty() ? "ningun recibo grabado que contabilizar" : v_msg2);
        }
        return resps;
    }

    /** Una poliza de nomina de los recibos grabados (fecha: el pago del primero); su numero en v_poliza y en cada recibo. */
    private boolean m_contabilizar(List<BN_RH_nomina_CAB> a_recibos, String a_concepto) {
        // Requires a non-empty list. The journal entry's date and author come from the first
        // receipt only.
        BN_RH_nomina_CAB primero = a_recibos.get(0);
        // If the first receipt has no fecha_pago, the entry is booked at the current date.
        Date fecha = primero.getFecha_pago() != null ? primero.getFecha_pago() : new Date(System.currentTimeMillis());
        c_ConAutom_XMLs_10_MAster conta = new c_ConAutom_XMLs_10_MAster(v_provider, false);
        BN_CO_30_polizas_CAB poliza = conta.m_PolizaCrear_30_PolizaDeNomina(a_recibos, fecha, a_concepto, primero.getAutor(), true);
        if (poliza == null) {
            v_msg2 = "no se contabilizo: " + conta.v_msg1 + " " + conta.v_msg2;
            return false;
        }
        // The journal entry exists from this point on. If its number can't be written into the
        // receipts, the failure is reported but the entry is not undone.
        if (!dao.m_GuardarPoliza(a_recibos, poliza.getPoliza())) {
            v_msg2 = "la poliza " + poliza.getPoliza() + " se grabo, pero no se pudo anotar en los recibos: " + dao.v_msg1 + " " + dao.v_msg2;
            return false;
        }
        v_poliza = "" + poliza.getPoliza();
        return true;
    }

    /** Sella y timbra con el PAC el recibo grabado (folio + serie) y guarda en el su UUID, XML y datos del timbre. */
    public boolean m_Timbrar_CFDI(BN_RH_nomina_CAB a_bn, reg_SD_SAT_Timbrar_EmisorYsellos_BN a_emisor) {
        v_uuid = v_XML_timbreado = v_msg2 = v_msg3 = "";
        // The receipt is reopened so the stamp check and the XML use the stored data, not the
        // caller's bean. Reopening also resets v_msg1 to the DAO message, which the error text
        // then appends.
        if (a_bn == null || !m_Abrir_reciboNomina("" + a_bn.getFolio(), a_bn.getSerie())) {
            v_msg1 = "Err: recibo de nomina a timbrar no encontrado " + (a_bn == null ? "" : a_bn.getFolio() + a_bn.getSerie()) + " " + v_msg1;
            return false;
        }
        // A receipt that already has a UUID is never stamped a second time.
        if (!bn_cab_nomina.getUUID().isBlank()) {
            v_msg1 = "Err: el recibo " + a_bn.getFolio() + a_bn.getSerie() + " ya esta timbrado: " + bn_cab_nomina.getUUID();
            return false;
        }
        c_CFDI_PAC pac = new c_CFDI_PAC(a_emisor);
        String xml;
        try {
            // Any exception while building the XML becomes an error, with the exception text in
            // v_msg2.
            xml = m_xmlNomina(bn_cab_nomina, a_emisor);
        } catch (Exception e) {
            v_msg1 = "Err: no se pudo armar el XML del recibo";
            v_msg2 = e.toString();
            return false;
        }
        if (!pac.m_Timbrar(xml)) {
            v_msg1 = pac.v_msg1;
            v_msg2 = pac.v_msg2;
            return false;
        }
        // The stamp details are stored as a single JSON text alongside the UUID and the stamped
        // XML.
        String datos = m_json(Map.of("uuid", pac.v_uuid, "fecha_timbrado", pac.v_fechaTimbrado, "no_certificado_sat", pac.v_noCertificadoSAT,
                "sello_sat", pac.v_selloSAT));
        if (!dao.m_GuardarTimbre(a_bn.getFolio(), a_bn.getSerie(), pac.v_uuid, pac.v_xmlTimbrado, datos, "TIMBRADO")) {
            v_msg1 = "Err: timbrado " + pac.v_uuid + " pero no se pudo guardar en el recibo: " + dao.v_msg1;
            v_msg2 = dao.v_msg2;
            return false;
        }
        // Reopening refreshes bn_cab_nomina with the stored stamp. Because it also runs m_limpiar,
        // v_uuid and v_XML_timbreado must be set after this call.
        m_Abrir_reciboNomina("" + a_bn.getFolio(), a_bn.getSerie());
        v_uuid = pac.v_uuid;
        v_XML_timbreado = pac.v_xmlTimbrado;
        v_msg1 = pac.v_msg1;
        return true;
    }

    /** Cancela con el PAC el CFDI del recibo grabado (motivo SAT y, con el 01, el UUID que lo sustituye) y lo marca CANCELADO. */
    public boolean m_Cancelar_CFDI_Nomina(reg_SD_SAT_Timbrar_EmisorYsellos_BN a_emisor, BN_RH_nomina_CAB a_bn, String a_motivo, String a_uuidSustituyente) {
        if (a_bn == null || !m_Abrir_reciboNomina("" + a_bn.getFolio(), a_bn.getSerie())) {
            v_msg1 = "Err: recibo de nomina a cancelar no encontrado " + v_msg1;
            return false;
        }
        // Only a receipt with a stored UUID can be cancelled, and that stored UUID is the one sent
        // to the PAC.
        if (bn_cab_nomina.getUUID().isBlank()) {
            v_msg1 = "Err: el recibo " + a_bn.getFolio() + a_bn.getSerie() + " no esta timbrado";
            return false;
        }
        c_CFDI_PAC pac = new c_CFDI_PAC(a_emisor);
        if (!pac.m_Cancelar(bn_cab_nomina.getUUID(), a_motivo, a_uuidSustituyente)) {
            v_msg1 = pac.v_msg1;
            v_msg2 = pac.v_msg2;
            return false;
        }
        // The PAC cancellation has already happened, so a failure here leaves the receipt unmarked
        // even though the CFDI is cancelled.
        if (!dao.m_GuardarTimbre(a_bn.getFolio(), a_bn.getSerie(), bn_cab_nomina.getUUID(), null, null, "CANCELADO")) {
            v_msg1 = "Err: cancelado ante el PAC pero no se pudo marcar el recibo: " + dao.v_msg1;
            v_msg2 = dao.v_msg2;
            return false;
        }
        v_uuid = bn_cab_nomina.getUUID();
        v_msg1 = pac.v_msg1;
        // On success, v_msg2 receives the PAC acknowledgement rather than an error detail.
        v_msg2 = pac.v_acuse;
        return true;
    }

    /** CFDI 4.0 de nomina (TipoDeComprobante N) con su complemento Nomina 1.2, de la cabecera y los conceptos del recibo. */
    static String m_xmlNomina(BN_RH_nomina_CAB a_bn, reg_SD_SAT_Timbrar_EmisorYsellos_BN a_emisor) throws Exception {
        // Header fields are read by name from a map of the bean, so the m_txt and m_num lookups
        // depend on its property names.
        Map<String, Object> cab = c_DAO_Comun.m_aMapa(a_bn);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element comp = m_elem(doc, doc, K_CFDI, "cfdi:Comprobante");
        comp.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:nomina12", K_NOMINA);
        // Running totals over the detail lines; isr collects the deductions whose id_sat is "002".
        double grav = 0, exen = 0, deduc = 0, isr = 0;
        // These two nodes are created detached and attached below only if they get children, so a
        // receipt without deductions has no Deducciones node.
        Element percs = doc.createElementNS(K_NOMINA, "nomina12:Percepciones"), deds = doc.createElementNS(K_NOMINA, "nomina12:Deducciones");
        for (Object det : a_bn.getDetalle()) {
            Map<String, Object> d = c_DAO_Comun.m_aMapa(det);
            double g = m_num(d, "percep_grav"), x = m_num(d, "percep_exen"), dd = m_num(d, "deduccion");
            // One detail line can produce both a Percepcion and a Deduccion when it has amounts
            // for both.
            if (g != 0 || x != 0) {
                m_attrs(m_elem(doc, percs, K_NOMINA, "nomina12:Percepcion"), "TipoPercepcion", m_txt(d, "id_sat"), "Clave", m_txt(d, "id_concepto"),
                        "Concepto", m_txt(d, "concepto"), "ImporteGravado", m_fmt(g), "ImporteExento", m_fmt(x));
            }
            if (dd != 0) {
                m_attrs(m_elem(doc, deds, K_NOMINA, "nomina12:Deduccion"), "TipoDeduccion", m_txt(d, "id_sat"), "Clave", m_txt(d, "id_concepto"),
                        "Concepto", m_txt(d, "concepto"), "Importe", m_fmt(dd));
                isr += "002".equals(m_txt(d, "id_sat")) ? dd : 0;
            }
            grav += g;
            exen += x;
            deduc += dd;
        }
        // Example: gravado 1000 and exento 200, with deductions of 150 of which 100 have id_sat
        // "002", give SubTotal 1200, Descuento 150, Total 1050, TotalOtrasDeducciones 50 and
        // TotalImpuestosRetenidos 100.
        String percepciones = m_fmt(grav + exen), deducciones = m_fmt(deduc);
        // Fecha is the server's current local time, not the payment date.
        m_attrs(comp, "Version", "4.0", "Serie", a_bn.getSerie(), "Folio", "" + a_bn.getFolio(),
                "Fecha", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")), "SubTotal", percepciones, "Descuento", deducciones, "Moneda", "MXN",
                "Total", m_fmt(grav + exen - deduc), "TipoDeComprobante", "N", "Exportacion", "01", "MetodoPago", "PUE",
                "LugarExpedicion", a_emisor.getEmisor_codigoPostal());
        m_attrs(m_elem(doc, comp, K_CFDI, "cfdi:Emisor"), "Rfc", a_emisor.getEmisor_rfc(), "Nombre", a_emisor.getEmisor_Nombre(),
                "RegimenFiscal", a_emisor.getEmisor_regimenFiscal());
        // The receptor's name and tax data come from the header; an empty regimen_fiscal falls
        // back to "605".
        m_attrs(m_elem(doc, comp, K_CFDI, "cfdi:Receptor"), "Rfc", m_txt(cab, "RFC"), "Nombre", m_txt(cab, "empleado"),
                "DomicilioFiscalReceptor", m_txt(cab, "Domic_CP"), "RegimenFiscalReceptor", m_txt(cab, "regimen_fiscal").isEmpty() ? "605" : m_txt(cab, "regimen_fiscal"),
                "UsoCFDI", "CN01");
        m_attrs(m_elem(doc, m_elem(doc, comp, K_CFDI, "cfdi:Conceptos"), K_CFDI, "cfdi:Concepto"), "ClaveProdServ", "84111505", "Cantidad", "1",
                "ClaveUnidad", "ACT", "Descripcion", "Pago de nomina", "ValorUnitario", percepciones, "Importe", percepciones, "Descuento", deducciones,
                "ObjetoImp", "01");
        Element nomina = m_elem(doc, m_elem(doc, comp, K_CFDI, "cfdi:Complemento"), K_NOMINA, "nomina12:Nomina");
        // An empty tipo_nomina falls back to "O"; the period dates are passed as the header's
        // text.
        m_attrs(nomina, "Version", "1.2", "TipoNomina", m_txt(cab, "tipo_nomina").isEmpty() ? "O" : m_txt(cab, "tipo_nomina"),
                "FechaPago", m_txt(cab, "fecha_pago"), "FechaInicialPago", m_txt(cab, "fecha_IniPeriodo"), "FechaFinalPago", m_txt(cab, "fecha_FinPeriodo"),
                "NumDiasPagados", m_fmt(m_num(cab, "NumDiasPagados")), "TotalPercepciones", percepciones, "TotalDeducciones", deducciones);
        m_attrs(m_elem(doc, nomina, K_NOMINA, "nomina12:Receptor"), "Curp", m_txt(cab, "CURP"), "NumSeguridadSocial", m_txt(cab, "NSS"),
                "FechaInicioRelLaboral", m_txt(cab, "fecha_iniRelacLab"), "TipoContrato", m_txt(cab, "tipo_contrato"),
                "TipoRegimen", m_txt(cab, "tipo_regimencontratac"), "NumEmpleado", m_txt(cab, "id_empleado"),
                "RiesgoPuesto", m_txt(cab, "riesgo_puesto"), "PeriodicidadPago", m_txt(cab, "PeriodicidadDePago"),
                "SalarioDiarioIntegrado", m_fmt(m_num(cab, "salario_DI")), "ClaveEntFed", m_txt(cab, "Domic_Edo"));
        // Percepciones and Deducciones are appended after the nomina12 Receptor, which keeps that
        // element order in the complement.
        if (percs.hasChildNodes()) {
            m_attrs(percs, "TotalSueldos", percepciones, "TotalGravado", m_fmt(grav), "TotalExento", m_fmt(exen));
            nomina.appendChild(percs);
        }
        if (deds.hasChildNodes()) {
            m_attrs(deds, "TotalOtrasDeducciones", m_fmt(deduc - isr), "TotalImpuestosRetenidos", m_fmt(isr));
            nomina.appendChild(deds);
        }
        return c_CFDI_PAC.m_xml(doc);
    }

    /**
     * Namespace URIs for the cfdi and nomina12 prefixes used by m_xmlNomina.
     */
    private static final String K_CFDI = "http://www.sat.gob.mx/cfd/4", K_NOMINA = "http://www.sat.gob.mx/nomina12";

    private boolean m_grabar(int a_oper, BN_RH_nomina_CAB a_bn, String a_autor) {
        // Set before the null check, so a null bean also leaves bn_cab_nomina null.
        bn_cab_nomina = a_bn;
        if (a_bn == null) {
            v_msg1 = "Err: recibo de nomina null";
            return false;
        }
        if (a_oper == 1) {
            // On creation, the given author only fills a blank author; a bean that already has an
            // author keeps it.
            if (a_autor != null && !a_autor.isBlank() && a_bn.getAutor().isBlank()) {
                a_bn.setAutor(a_autor);
            }
        }
        boolean res = dao.m_Grabar(a_oper, a_bn);
        v_msg1 = res ? "" : "Err: " + dao.v_msg1;
        v_msg2 = res ? "" : dao.v_msg2;
        return res;
    }

    /**
     * Any serialization failure gives an empty string instead of an exception, so the stored stamp
     * data or the response payload can end up empty.
     */
    private static String m_json(Object a_obj) {
        try {
            return c_JSon_to_X.v_mapper.writeValueAsString(a_obj);
        } catch (Exception e) {
            return "";
        }
    }
}
