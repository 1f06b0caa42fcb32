/*
 * Saves transfer documents as header and detail rows through the generic document DAO. When the
 * tenant has a signing certificate, it also stamps them as CFDI transfer receipts in the same
 * transaction. m_GRABAR_Macro validates, then runs one transaction that writes the document,
 * builds the XML with m_xmlCFDI and sends it to the PAC client. It then writes the returned UUID
 * and TIMBRADO status to both the table and the bean. m_antesDeGrabar is the hook that prepares an
 * alta or checks a modification, and m_abrir and m_metadata read documents into v_BN_CAB_Traslado,
 * v_Tits and v_arData.
 */
package cyroTo.lg;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import cyroTo.vtas.c_CFDI_PAC;

import lanreLix.lg.BN_LG_30_traslados_CAB;
import lanreLix.lg.BN_LG_30_traslados_DET;
import lanreLix.vt.reg_SD_SAT_Timbrar_EmisorYsellos_BN;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Docto;

/** Documentos de traslado (mercancia en transito): dblg_operaciones.t_traslados_cab / _det, clave folio + serie_folios. */
public class SER_LG_30_traslados extends c_DAO_Docto<BN_LG_30_traslados_CAB, BN_LG_30_traslados_DET> {

    private static final String K_NS_CFDI = "http://www.sat.gob.mx/cfd/4";
    /**
     * Set only after a successful save or open and cleared at the start of each, so it never shows
     * a document from an earlier failed call.
     */
    public BN_LG_30_traslados_CAB v_BN_CAB_Traslado;
    public String[] v_Tits = new String[0];
    public String[][] v_arData = new String[0][];

    public SER_LG_30_traslados(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        // The header key is folio plus serie_folios, and detail rows link to the header through
        // id_folio_cab.
        super(a_provider, BN_LG_30_traslados_CAB.class, BN_LG_30_traslados_DET.class, "dblg_operaciones.t_traslados_cab", "dblg_operaciones.t_traslados_det",
                "folio", "id_folio_cab", "serie_folios", CLAVE_MAX);
    }

    /** Alta: el folio siguiente de la serie; modificar: solo si no esta timbrado. */
    @Override
    protected void m_antesDeGrabar(Connection cn, int a_oper, BN_LG_30_traslados_CAB a_bn) throws Exception {
        if (a_oper == 1) {
            // On an alta, any folio the caller sent is discarded. The creation date and time come
            // from the server clock, with the time cut to whole seconds.
            a_bn.setFolio(0);
            a_bn.setFecha_creacion(new Date(System.currentTimeMillis()));
            a_bn.setHora_Creacion(LocalTime.now().truncatedTo(ChronoUnit.SECONDS).toString());
        } else {
            // Modifications go through m_noTimbrado before anything is written.
            m_noTimbrado(cn, a_bn);
        }
    }

    /**
     * oper 1 alta (folio siguiente de la serie, queda en el BN), 2 modificar (si no esta timbrado).
     * Con el certificado y la llave (CSD) del tenant, en la misma transaccion sella y timbra el CFDI de traslado con el
     * PAC y guarda su UUID; si el PAC no lo timbra no se graba nada. Sin CSD el documento queda sin timbrar.
     */
    public boolean m_GRABAR_Macro(int a_oper, BN_LG_30_traslados_CAB a_bn, reg_SD_SAT_Timbrar_EmisorYsellos_BN a_emisorYsellos) {
        v_BN_CAB_Traslado = null;
        if (!m_operValida(a_oper, a_bn)) {
            return false;
        }
        // Stamping depends only on a non-blank certificate value. A null emisor skips it, and the
        // document is saved unstamped, as v_msg2 then reports.
        boolean timbrar = a_emisorYsellos != null && !a_emisorYsellos.getFE_CertificadoSHA1emisor().isBlank();
        c_CFDI_PAC pac = new c_CFDI_PAC(a_emisorYsellos);
        boolean res = m_transaccion(cn -> {
            // The document is written before the XML is built, so the folio assigned on an alta is
            // already in the bean and appears in the CFDI.
            m_grabarDoctoEn(cn, a_oper, a_bn);
            if (timbrar) {
                if (!pac.m_Timbrar(m_xmlCFDI(a_bn, a_emisorYsellos))) {
                    // Throwing makes the whole transaction fail, so the saved document is not kept
                    // when the PAC does not stamp it. The PAC messages become the failure text.
                    throw new SQLException(pac.v_msg1 + " " + pac.v_msg2);
                }
                m_poner(a_bn, "UUID", pac.v_uuid, "estatus", "TIMBRADO");
                // The status change is written to the table here and to the bean just above, so
                // the returned bean matches the stored row.
                m_ejecutar(cn, "UPDATE " + v_tableName + " SET UUID = ?, estatus = ? WHERE folio = ? AND serie_folios = ?", pac.v_uuid, "TIMBRADO",
                        a_bn.getFolio(), a_bn.getSerie_folios());
            }
        });
        if (!res) {
            return false;
        }
        // All three document references point to the bean only after the transaction succeeded.
        v_BN = v_BN_cab = v_BN_CAB_Traslado = a_bn;
        // Folio and series are joined with no separator: folio 12 in series TR gives "Documento
        // creado: 12TR".
        v_msg1 = (a_oper == 1 ? "Documento creado: " : "Documento modificado: ") + a_bn.getFolio() + a_bn.getSerie_folios();
        // When the document is stamped, v_msg2 carries the PAC client's first message.
        v_msg2 = timbrar ? pac.v_msg1 : "Documento sin timbrar: el tenant no tiene certificado y llave (CSD)";
        return true;
    }

    /**
     * CFDI 4.0 de traslado (TipoDeComprobante T, sin valor: SubTotal y Total 0, Moneda XXX), un concepto por partida.
     * Receptor: el destinatario si trae RFC propio (regimen 616), si no el mismo emisor (traslado de mercancia propia).
     */
    static String m_xmlCFDI(BN_LG_30_traslados_CAB a_bn, reg_SD_SAT_Timbrar_EmisorYsellos_BN a_emisor) throws Exception {
        Map<String, Object> cab = m_aMapa(a_bn);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // The date has its fractional seconds dropped. SubTotal 0, Total 0 and currency XXX mark a
        // document that carries no value.
        Element raiz = m_elemento(doc, doc, "Comprobante", "Version", "4.0", "Serie", a_bn.getSerie_folios(), "Folio", "" + a_bn.getFolio(),
                "Fecha", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString(), "SubTotal", "0", "Moneda", "XXX", "Total", "0",
                "TipoDeComprobante", "T", "Exportacion", "01", "LugarExpedicion", a_emisor.getEmisor_codigoPostal());
        // Declares the cfdi prefix on the root, which the prefixed names created by m_elemento
        // rely on.
        raiz.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:cfdi", K_NS_CFDI);
        m_elemento(doc, raiz, "Emisor", "Rfc", a_emisor.getEmisor_rfc(), "Nombre", a_emisor.getEmisor_Nombre(), "RegimenFiscal", a_emisor.getEmisor_regimenFiscal());
        String rfc = m_txt(cab, "Destino_RFC");
        // An empty destination RFC also counts as the issuer's own goods.
        boolean propio = rfc.isEmpty() || rfc.equalsIgnoreCase(a_emisor.getEmisor_rfc());
        // The receiving company name takes precedence over the customer name. It is used only when
        // the receiver is not the issuer.
        String nombre = !m_txt(cab, "Destino_empresaRecibe").isEmpty() ? m_txt(cab, "Destino_empresaRecibe") : m_txt(cab, "cliente_nombre");
        // Example: when Destino_RFC differs from the issuer's, the receiver takes that RFC, the
        // destination name, Destino_CP and regime 616. Otherwise all four values come from the
        // issuer.
        m_elemento(doc, raiz, "Receptor", "Rfc", propio ? a_emisor.getEmisor_rfc() : rfc, "Nombre", propio ? a_emisor.getEmisor_Nombre() : nombre,
                "DomicilioFiscalReceptor", propio ? a_emisor.getEmisor_codigoPostal() : m_txt(cab, "Destino_CP"),
                "RegimenFiscalReceptor", propio ? a_emisor.getEmisor_regimenFiscal() : "616", "UsoCFDI", "S01");
        Element conceptos = m_elemento(doc, raiz, "Conceptos");
        for (BN_LG_30_traslados_DET d : a_bn.getPartidas()) {
            Map<String, Object> p = m_aMapa(d);
            // The quantity goes through BigDecimal to drop trailing zeros: 5.0 becomes 5 and 2.50
            // becomes 2.5. Unit value and amount are always 0.
            m_elemento(doc, conceptos, "Concepto", "ClaveProdServ", m_txt(p, "sat_claveProducto"), "NoIdentificacion", m_txt(p, "id_producto"),
                    "Cantidad", BigDecimal.valueOf(((Number) p.get("cantidad")).doubleValue()).stripTrailingZeros().toPlainString(),
                    "ClaveUnidad", m_txt(p, "sat_claveUM"), "Unidad", m_txt(p, "unidad_medida"), "Descripcion", m_txt(p, "producto_nombre"),
                    "ValorUnitario", "0", "Importe", "0", "ObjetoImp", "01");
        }
        return c_CFDI_PAC.m_xml(doc);
    }

    /** Elemento cfdi:a_nombre bajo a_padre con los atributos no vacios dados en pares nombre, valor. */
    private static Element m_elemento(Document a_doc, Node a_padre, String a_nombre, String... a_atributos) {
        return c_CFDI_PAC.m_elem(a_doc, a_padre, K_NS_CFDI, "cfdi:" + a_nombre, a_atributos);
    }

    /** Abre el traslado con sus partidas en v_BN_CAB_Traslado. */
    public boolean m_abrir(String a_folio, String a_serie) {
        boolean res = m_Abrir(a_folio, a_serie, true);
        // On failure the field is cleared rather than left holding a previous document.
        v_BN_CAB_Traslado = res ? v_BN : null;
        return res;
    }

    /** Lista de cabeceras con el where dado. */
    public boolean m_metadata(String a_where) {
        // a_where is inserted verbatim between the table name and the ORDER BY, and null means no
        // filter. The newest documents come first.
        boolean res = m_consultar("SELECT * FROM " + v_tableName + " " + (a_where == null ? "" : a_where) + " ORDER BY fecha_creacion DESC, folio DESC", false);
        // Titles and data are copied even when the query fails.
        v_Tits = v_titsCampos;
        v_arData = v_arrData;
        // A successful query with no rows is reported as failure.
        if (res && v_arrData.length == 0) {
            v_msg1 = "No hay datos";
            return false;
        }
        return res;
    }
}
