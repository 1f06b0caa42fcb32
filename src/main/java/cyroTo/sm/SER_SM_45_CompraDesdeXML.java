/*
 * Builds a purchase delivery note and its invoice from a supplier's CFDI XML. m_RemisionYFactura
 * parses the XML with m_leerCFDI. That fills the incoming note's header and replaces its lines,
 * then checks that the UUID was not imported before and calls m_grabar. m_CompletarFactura instead
 * reads an existing note and only adds the missing invoice. m_grabar writes both documents on one
 * connection and commits once, copying the invoice from the note through a property map. Results
 * are left in the public fields v_msg1, v_remision, v_factura and v_resultado.
 */
package cyroTo.sm;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.valvotor.util.JSon.c_JSon_to_X;

import lanreLix.config.c_BN_ConfigEmpresa;
import lanreLix.sm.BN_SM_38_RemisionCompra_CAB;
import lanreLix.sm.BN_SM_38_RemisionCompra_DET;
import lanreLix.sm.BN_SM_40_FacturaCompra_CAB;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;
import renlaRio.sm.DAO_SM_05_Proveedores;
import renlaRio.sm.DAO_SM_38_RemisionCompra;
import renlaRio.sm.DAO_SM_40_FacturaCompra;

/**
 * Compra a partir del XML (CFDI) del proveedor. El cliente manda la remision (almacen, sucursal, autor...)
 * con el XML en xml_cfdi; de el salen el proveedor (por su RFC en el maestro), el folio, la fecha y el UUID
 * del documento externo y una partida por concepto con su IVA trasladado. Remision y factura de compra se
 * graban en una sola transaccion; un UUID ya importado se rechaza.
 */
public class SER_SM_45_CompraDesdeXML {

    /**
     * Origin value stored on the invoice. Together with the note number, it is also what
     * m_CompletarFactura searches for to detect an invoice that already exists.
     */
    public static final String K_ORIGEN_REMISION = "REMISION COMPRA";

    /**
     * Outcome text of the last call: the success summary or the error from m_error.
     */
    public String v_msg1 = "";
    // Folios creados (0 = ninguno)
    public int v_remision = 0;
    public int v_factura = 0;
    // Detalle de la importacion: datos del CFDI leidos
    public Object v_resultado;

    /**
     * Kept so that m_grabar can open its own connection and control the transaction; the DAOs
     * share the same provider.
     */
    private final c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    private final DAO_SM_38_RemisionCompra dao_remision;
    private final DAO_SM_40_FacturaCompra dao_factura;
    private final DAO_SM_05_Proveedores dao_prov;

    public SER_SM_45_CompraDesdeXML(c_Interfaz_providerConexionDB_ParaDAOs a_provider, c_BN_ConfigEmpresa a_config) {
        miTenantProvider = a_provider;
        dao_remision = new DAO_SM_38_RemisionCompra(a_provider);
        dao_factura = new DAO_SM_40_FacturaCompra(a_provider);
        dao_prov = new DAO_SM_05_Proveedores(a_provider);
    }

    /** Crea remision y factura de compra desde el CFDI que trae la remision en xml_cfdi. */
    public boolean m_RemisionYFactura(BN_SM_38_RemisionCompra_CAB a_bn) {
        // An argument that is only whitespace counts as having no XML.
        if (a_bn == null || a_bn.getXml_cfdi().isBlank()) {
            return m_error("Err: falta el XML del CFDI (xml_cfdi)");
        }
        Map<String, Object> cfdi;
        try {
            // Parsing also overwrites a_bn's header fields and lines, so a_bn is already changed
            // before the duplicate check.
            cfdi = m_leerCFDI(a_bn);
        } catch (Exception e) {
            return m_error("Err: el XML no es un CFDI valido: " + e.getMessage());
        }
        // The CFDI summary is exposed even when the duplicate check or the save fails afterwards.
        v_resultado = cfdi;
        String uuid = (String) cfdi.get("uuid");
        // The duplicate check runs only when the CFDI has a UUID. If the query itself fails, the
        // import continues as if no duplicate existed.
        if (!uuid.isEmpty() && dao_remision.m_Consultar_SQL("SELECT remision FROM " + dao_remision.v_tableDB_cab + " WHERE doctoexterno_uuid = ?", uuid)
                && dao_remision.v_arrData.length > 0) {
            return m_error("Err: el CFDI " + uuid + " ya se importo en la remision de compra " + dao_remision.v_arrData[0][0]);
        }
        // a_bn now carries the supplier, the external document data and the lines taken from the
        // XML.
        return m_grabar(a_bn, true);
    }

    /** Crea la factura de compra de una remision existente que aun no la tiene. */
    public boolean m_CompletarFactura(int a_remision) {
        // The error text is the DAO's message followed by the note number.
        if (!dao_remision.m_Abrir("" + a_remision, true)) {
            return m_error(dao_remision.v_msg1 + a_remision);
        }
        // An existing invoice is matched by origin plus note number as text, the same values
        // m_grabar stores.
        if (dao_factura.m_Consultar_SQL("SELECT factura FROM " + dao_factura.v_tableDB_cab + " WHERE docto_origen = ? AND docto_Origen_No = ?", K_ORIGEN_REMISION, "" + a_remision)
                && dao_factura.v_arrData.length > 0) {
            return m_error("Err: la remision de compra " + a_remision + " ya tiene la factura " + dao_factura.v_arrData[0][0]);
        }
        // The stored note, just read, is the source, and only its invoice is written.
        return m_grabar(dao_remision.v_BN_cab, false);
    }

    /** Graba (la remision si a_conRemision) y su factura, copia de la remision, en una transaccion. */
    private boolean m_grabar(BN_SM_38_RemisionCompra_CAB a_rem, boolean a_conRemision) {
        // try-with-resources closes the connection. Turning off autocommit makes the note and the
        // invoice commit or roll back together.
        try (Connection cn = miTenantProvider.get()) {
            cn.setAutoCommit(false);
            try {
                if (a_conRemision) {
                    // Operation 1, the same code the import service uses for new records.
                    // a_rem.getRemision() is read after this call, so the invoice refers to the
                    // number the note holds at that point.
                    dao_remision.m_grabarDoctoEn(cn, 1, a_rem);
                }
                Map<String, Object> m = c_DAO_Comun.m_aMapa(a_rem);
                // The invoice number is set to 0 before saving; v_factura is read from fac after
                // the save.
                m.put("factura", 0);
                m.put("docto_origen", K_ORIGEN_REMISION);
                m.put("docto_Origen_No", "" + a_rem.getRemision());
                // The note is copied into the invoice through a map, so only properties whose
                // names match carry over.
                BN_SM_40_FacturaCompra_CAB fac = c_JSon_to_X.v_mapper.convertValue(m, BN_SM_40_FacturaCompra_CAB.class);
                dao_factura.m_grabarDoctoEn(cn, 1, fac);
                cn.commit();
                // The public folios are set only after the commit, so a rollback leaves the
                // previous values.
                v_remision = a_rem.getRemision();
                v_factura = fac.getFactura();
            } catch (Exception e) {
                // Rolls back the note insert as well when the invoice fails.
                cn.rollback();
                return m_error("Err: no se pudo grabar la compra: " + e.getMessage());
            }
        } catch (Exception e) {
            return m_error("Err de conexion: " + e.getMessage());
        }
        // Example: "Remision de compra 12 y Factura de compra 7 creadas", or just the invoice part
        // in m_CompletarFactura.
        v_msg1 = (a_conRemision ? "Remision de compra " + v_remision + " y " : "") + "Factura de compra " + v_factura + " creadas";
        return true;
    }

    /** Lee el CFDI y pone sus datos en la remision (cabecera y una partida por concepto); devuelve el resumen. */
    private Map<String, Object> m_leerCFDI(BN_SM_38_RemisionCompra_CAB a_bn) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        // Secure processing plus refusing any DOCTYPE stops the XML from declaring entities or
        // pulling in external DTDs.
        f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(a_bn.getXml_cfdi().trim())));
        Element comp = doc.getDocumentElement();
        // m_hijo searches all descendants in any namespace and takes the first match, so the
        // namespace prefix does not matter.
        Element emisor = m_hijo(comp, "Emisor");
        if (!"Comprobante".equals(comp.getLocalName()) || emisor == null) {
            throw new IllegalArgumentException("falta el Comprobante o su Emisor");
        }
        // Found anywhere under the root. When it is missing, the UUID is empty and the duplicate
        // check is skipped.
        Element timbre = m_hijo(comp, "TimbreFiscalDigital");
        String rfc = emisor.getAttribute("Rfc");
        String idProv = "";
        // The RFC is matched without regard to case. An unknown supplier leaves id_proveedor
        // empty, and the import still goes on.
        if (dao_prov.m_Consultar_SQL("SELECT Clave_Proveedor FROM " + dao_prov.v_tableName + " WHERE UPPER(RFC) = ?", rfc.toUpperCase()) && dao_prov.v_arrData.length > 0) {
            idProv = dao_prov.v_arrData[0][0];
        }
        String fecha = comp.getAttribute("Fecha");
        List<BN_SM_38_RemisionCompra_DET> partidas = new ArrayList<>();
        NodeList conceptos = comp.getElementsByTagNameNS("*", "Concepto");
        for (int i = 0; i < conceptos.getLength(); i++) {
            Element c = (Element) conceptos.item(i);
            // Line base = Importe − Descuento, for example 100 − 10 = 90; missing attributes count
            // as 0 through m_num.
            double cant = m_num(c, "Cantidad"), subtotal = m_num(c, "Importe") - m_num(c, "Descuento"), iva = 0, tasa = 0;
            NodeList traslados = c.getElementsByTagNameNS("*", "Traslado");
            for (int t = 0; t < traslados.getLength(); t++) {
                Element tr = (Element) traslados.item(t);
                // Only transfers whose Impuesto is "002" are counted as IVA. Their amounts are
                // added up, and the rate of the last one is kept as a percentage, so 0.16 becomes
                // 16.
                if ("002".equals(tr.getAttribute("Impuesto"))) {
                    iva += m_num(tr, "Importe");
                    tasa = m_num(tr, "TasaOCuota") * 100;
                }
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id_producto", c.getAttribute("NoIdentificacion"));
            d.put("producto_nombre", c.getAttribute("Descripcion"));
            // The unit text is used when present, otherwise the unit key.
            d.put("Unidad_Medida", c.hasAttribute("Unidad") ? c.getAttribute("Unidad") : c.getAttribute("ClaveUnidad"));
            d.put("cantidad", cant);
            d.put("costo", m_num(c, "ValorUnitario"));
            d.put("subtotal_1", subtotal);
            d.put("iva_porc", tasa);
            d.put("iva", iva);
            // Continuing the example, 90 plus 14.4 of IVA gives 104.4 for both subtotal_2 and
            // total.
            d.put("subtotal_2", subtotal + iva);
            d.put("total", subtotal + iva);
            // The map keys must match the line bean's property names for the shared mapper to fill
            // them.
            partidas.add(c_JSon_to_X.v_mapper.convertValue(d, BN_SM_38_RemisionCompra_DET.class));
        }
        // Thrown so that the caller reports the XML as invalid and nothing is saved.
        if (partidas.isEmpty()) {
            throw new IllegalArgumentException("el CFDI no tiene conceptos");
        }
        String uuid = timbre == null ? "" : timbre.getAttribute("UUID").toUpperCase();
        // remision 0 leaves the folio to the save. When the note has no fecha, today's date is
        // supplied. doctoexterno_fecha takes the first ten characters of the CFDI Fecha, or null
        // when it is shorter.
        c_DAO_Comun.m_poner(a_bn, "remision", 0, "fecha", c_DAO_Comun.m_aMapa(a_bn).get("fecha") == null ? Date.valueOf(LocalDate.now()) : null, "clase", "COMPRA",
                "id_proveedor", idProv, "proveedor", emisor.getAttribute("Nombre"), "rfc_proveedor", rfc,
                "doctoexterno_descrip", "CFDI", "doctoexterno_folio", comp.getAttribute("Serie") + comp.getAttribute("Folio"),
                "doctoexterno_fecha", fecha.length() >= 10 ? fecha.substring(0, 10) : null, "doctoexterno_uuid", uuid,
                "moneda", comp.getAttribute("Moneda"), "forma_pago", comp.getAttribute("FormaPago"), "metodoPago", comp.getAttribute("MetodoPago"));
        a_bn.setDetalle(partidas);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("uuid", uuid);
        res.put("rfc_emisor", rfc);
        res.put("emisor", emisor.getAttribute("Nombre"));
        res.put("id_proveedor", idProv);
        res.put("folio", comp.getAttribute("Serie") + comp.getAttribute("Folio"));
        res.put("conceptos", partidas.size());
        res.put("subtotal", comp.getAttribute("SubTotal"));
        res.put("total", comp.getAttribute("Total"));
        return res;
    }

    /**
     * getElementsByTagNameNS with "*" matches any namespace at any depth, not only direct
     * children.
     */
    private static Element m_hijo(Element a_padre, String a_nombre) {
        NodeList l = a_padre.getElementsByTagNameNS("*", a_nombre);
        return l.getLength() == 0 ? null : (Element) l.item(0);
    }

    /**
     * A blank or missing attribute gives 0. Non-numeric text throws NumberFormatException, which
     * m_RemisionYFactura reports as an invalid CFDI.
     */
    private static double m_num(Element a_el, String a_atributo) {
        String v = a_el.getAttribute(a_atributo);
        return v.isBlank() ? 0 : Double.parseDouble(v.trim());
    }

    /**
     * Only v_msg1 is set; the folio fields keep their previous values.
     */
    private boolean m_error(String a_msg) {
        v_msg1 = a_msg;
        return false;
    }
}
