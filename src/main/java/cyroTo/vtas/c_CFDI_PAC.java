package cyroTo.vtas;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.time.Duration;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import com.valvotor.util.security.c_Certificates;

import lanreLix.vt.reg_SD_SAT_Timbrar_EmisorYsellos_BN;

/**
 * Sellado de cualquier CFDI (factura, recibo de nomina, traslado) con el certificado y la llave (CSD) del emisor que
 * vienen del repositorio del tenant (reg_SD_SAT_Timbrar_EmisorYsellos_BN), y su timbrado, cancelacion y estatus con el
 * PAC, un servidor externo cuya direccion da la propiedad del sistema MAINES_PAC_URL. El usuario y la clave del PAC del
 * tenant (PAC_user, PAC_pass) van en Basic.
 * Cadena original: "||" + los valores no vacios de los atributos de cada elemento, en orden del documento y, en cada
 * elemento del CFDI, en el orden del XSLT del SAT (K_ORDEN_CFDI; en los Impuestos del Comprobante cada total tras sus
 * impuestos); los de los complementos van por nombre de atributo. Separados por "|", + "||"; sin Sello ni Certificado
 * del Comprobante, sin xmlns/xsi, sin TimbreFiscalDigital ni Addenda; espacios recortados y seguidos reducidos a uno.
 */
public class c_CFDI_PAC {

    public static final String K_PAC_URL = "MAINES_PAC_URL";
    private static final String K_NS_CFDI = "http://www.sat.gob.mx/cfd/4";
    /** Orden de los atributos de los elementos del CFDI 4.0 en la cadena original (el del XSLT del SAT). */
    private static final Map<String, List<String>> K_ORDEN_CFDI = Map.of(
            "Comprobante", List.of("Version", "Serie", "Folio", "Fecha", "FormaPago", "NoCertificado", "CondicionesDePago", "SubTotal", "Descuento", "Moneda",
                    "TipoCambio", "Total", "TipoDeComprobante", "Exportacion", "MetodoPago", "LugarExpedicion", "Confirmacion"),
            "InformacionGlobal", List.of("Periodicidad", "Meses", "Año"),
            "Emisor", List.of("Rfc", "Nombre", "RegimenFiscal", "FacAtrAdquirente"),
            "Receptor", List.of("Rfc", "Nombre", "DomicilioFiscalReceptor", "ResidenciaFiscal", "NumRegIdTrib", "RegimenFiscalReceptor", "UsoCFDI"),
            "Concepto", List.of("ClaveProdServ", "NoIdentificacion", "Cantidad", "ClaveUnidad", "Unidad", "Descripcion", "ValorUnitario", "Importe", "Descuento",
                    "ObjetoImp"),
            "Traslado", List.of("Base", "Impuesto", "TipoFactor", "TasaOCuota", "Importe"),
            "Retencion", List.of("Base", "Impuesto", "TipoFactor", "TasaOCuota", "Importe"),
            "ACuentaTerceros", List.of("RfcACuentaTerceros", "NombreACuentaTerceros", "RegimenFiscalACuentaTerceros", "DomicilioFiscalACuentaTerceros"),
            "Parte", List.of("ClaveProdServ", "NoIdentificacion", "Cantidad", "Unidad", "Descripcion", "ValorUnitario", "Importe"));
    private static final HttpClient v_http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    private final reg_SD_SAT_Timbrar_EmisorYsellos_BN emisor;
    public String v_msg1 = "", v_msg2 = "";
    /** Resultado del timbrado: datos del TimbreFiscalDigital y el XML timbrado. */
    public String v_uuid = "", v_fechaTimbrado = "", v_selloSAT = "", v_noCertificadoSAT = "", v_xmlTimbrado = "";
    /** Resultado de cancelar o de consultar el estatus. */
    public String v_estatus = "", v_esCancelable = "", v_acuse = "";

    /** a_emisor puede ser null solo para m_Estatus. */
    public c_CFDI_PAC(reg_SD_SAT_Timbrar_EmisorYsellos_BN a_emisor) {
        emisor = a_emisor;
    }

    /** Pone NoCertificado, Certificado y Sello al Comprobante del XML; null (con v_msg1) si no se pudo. */
    public String m_Sellar(String a_xml) {
        try {
            Document doc = m_parse(a_xml);
            Element raiz = doc.getDocumentElement();
            String cer = emisor.getFE_CertificadoSHA1emisor().replaceAll("\\s", "");
            if (cer.isEmpty() || emisor.getFE_KEYcer_formato_2_Base64().isBlank()) {
                v_msg1 = "Err: el tenant no tiene certificado y llave (CSD) en el repositorio (SELLO_CFDI)";
                return null;
            }
            String noCert = emisor.getFE_noCertificadoEmisor();
            raiz.setAttribute("NoCertificado", noCert.isBlank() ? new c_Certificates().m_ExtraerNumeroSerie_de_Cert(cer) : noCert);
            raiz.setAttribute("Certificado", cer);
            raiz.setAttribute("Sello", m_firmar(m_cadenaOriginal(raiz)));
            return m_xml(doc);
        } catch (Exception e) {
            v_msg1 = "Err: no se pudo sellar el CFDI";
            v_msg2 = e.toString();
            return null;
        }
    }

    /** Sella el XML y lo timbra con el PAC; deja v_uuid, v_fechaTimbrado, v_selloSAT, v_noCertificadoSAT, v_xmlTimbrado. */
    public boolean m_Timbrar(String a_xml) {
        v_uuid = v_fechaTimbrado = v_selloSAT = v_noCertificadoSAT = v_xmlTimbrado = "";
        String sellado = m_Sellar(a_xml);
        if (sellado == null) {
            return false;
        }
        JSONObject r = m_post("/timbrar", "application/xml", sellado);
        if (r == null) {
            return false;
        }
        v_uuid = r.getString("uuid");
        v_fechaTimbrado = r.getString("fecha_timbrado");
        v_selloSAT = r.getString("sello_sat");
        v_noCertificadoSAT = r.getString("no_certificado_sat");
        v_xmlTimbrado = r.getString("xml");
        v_msg1 = "CFDI timbrado: " + v_uuid;
        return true;
    }

    /** Cancela el CFDI (motivo SAT 01..04; el 01 pide el UUID que lo sustituye), firmando la solicitud con el CSD. */
    public boolean m_Cancelar(String a_uuid, String a_motivo, String a_uuidSustituto) {
        v_estatus = v_acuse = "";
        String sust = a_uuidSustituto == null ? "" : a_uuidSustituto;
        try {
            String firma = m_firmar("|" + a_uuid + "|" + emisor.getEmisor_rfc() + "|" + a_motivo + "|" + sust + "|");
            JSONObject r = m_post("/cancelar", "application/x-www-form-urlencoded", m_form(Map.of("uuid", a_uuid,
                    "rfc_emisor", emisor.getEmisor_rfc(), "motivo", a_motivo == null ? "" : a_motivo, "folio_sustitucion", sust,
                    "certificado", emisor.getFE_CertificadoSHA1emisor().replaceAll("\\s", ""), "sello", firma)));
            if (r == null) {
                return false;
            }
            v_estatus = r.getString("estatus");
            v_acuse = r.optString("acuse");
            v_msg1 = "CFDI " + a_uuid + ": " + v_estatus;
            return true;
        } catch (Exception e) {
            v_msg1 = "Err: no se pudo firmar la cancelacion del CFDI";
            v_msg2 = e.toString();
            return false;
        }
    }

    /** Estatus del CFDI ante el SAT (Vigente, Cancelado, No Encontrado) y si es cancelable. */
    public boolean m_Estatus(String a_uuid, String a_rfcEmisor, String a_rfcReceptor, String a_total) {
        v_estatus = v_esCancelable = "";
        JSONObject r = m_post("/estatus", "application/x-www-form-urlencoded", m_form(Map.of("uuid", a_uuid,
                "rfc_emisor", a_rfcEmisor, "rfc_receptor", a_rfcReceptor, "total", a_total)));
        if (r == null) {
            return false;
        }
        v_estatus = r.getString("estatus");
        v_esCancelable = r.optString("es_cancelable");
        v_msg1 = "CFDI " + a_uuid + ": " + v_estatus;
        return true;
    }

    public static String m_cadenaOriginal(Element a_raiz) {
        StringBuilder sb = new StringBuilder("|");
        m_agregarValores(a_raiz, sb, true);
        return sb.append("||").toString();
    }

    private static void m_agregarValores(Element a_elem, StringBuilder a_sb, boolean a_esRaiz) {
        String nombre = a_elem.getLocalName() == null ? a_elem.getNodeName() : a_elem.getLocalName();
        if (nombre.equals("TimbreFiscalDigital") || nombre.equals("Addenda")) {
            return;
        }
        NamedNodeMap atts = a_elem.getAttributes();
        boolean cfdi = K_NS_CFDI.equals(a_elem.getNamespaceURI());
        List<String> orden = cfdi ? K_ORDEN_CFDI.getOrDefault(nombre, List.of()) : List.of();
        TreeMap<String, String> valores = new TreeMap<>(Comparator.comparingInt((String n) -> orden.contains(n) ? orden.indexOf(n) : orden.size()).thenComparing(n -> n));
        for (int i = 0; i < atts.getLength(); i++) {
            String n = atts.item(i).getNodeName();
            String v = atts.item(i).getNodeValue().trim().replaceAll("\\s+", " ");
            if (!n.startsWith("xmlns") && !n.startsWith("xsi:") && !(a_esRaiz && (n.equals("Sello") || n.equals("Certificado"))) && !v.isEmpty()) {
                valores.put(n, v);
            }
        }
        boolean impuestos = cfdi && nombre.equals("Impuestos");   // los del Comprobante: cada total va tras sus impuestos
        if (!impuestos) {
            valores.values().forEach(v -> a_sb.append('|').append(v));
        }
        for (Node h = a_elem.getFirstChild(); h != null; h = h.getNextSibling()) {
            if (h instanceof Element) {
                if (impuestos && "Traslados".equals(h.getLocalName()) && valores.containsKey("TotalImpuestosRetenidos")) {
                    a_sb.append('|').append(valores.remove("TotalImpuestosRetenidos"));
                }
                m_agregarValores((Element) h, a_sb, false);
            }
        }
        if (impuestos) {
            valores.values().forEach(v -> a_sb.append('|').append(v));
        }
    }

    /** SHA256withRSA con la llave del emisor (PKCS#8 cifrada con su clave, como la .key del SAT), en Base64. */
    private String m_firmar(String a_texto) throws Exception {
        EncryptedPrivateKeyInfo epki = new EncryptedPrivateKeyInfo(Base64.getMimeDecoder().decode(emisor.getFE_KEYcer_formato_2_Base64()));
        String alg = epki.getAlgParameters() == null ? epki.getAlgName() : epki.getAlgParameters().toString();
        Cipher c = Cipher.getInstance(alg);
        c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance(alg).generateSecret(new PBEKeySpec(emisor.getFE_KEYcer_password().toCharArray())),
                epki.getAlgParameters());
        PrivateKey llave = KeyFactory.getInstance("RSA").generatePrivate(epki.getKeySpec(c));
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(llave);
        s.update(a_texto.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(s.sign());
    }

    /** POST al PAC; la respuesta JSON si resp es true, si no null con el error del PAC en v_msg1. */
    private JSONObject m_post(String a_ruta, String a_tipo, String a_cuerpo) {
        String url = System.getProperty(K_PAC_URL, "");
        if (url.isBlank()) {
            v_msg1 = "Err: no hay PAC configurado (propiedad " + K_PAC_URL + ")";
            return null;
        }
        try {
            HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(url + a_ruta)).timeout(Duration.ofSeconds(60))
                    .header("Content-Type", a_tipo).POST(HttpRequest.BodyPublishers.ofString(a_cuerpo, StandardCharsets.UTF_8));
            if (emisor != null) {
                b.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((emisor.getPAC_user() + ":" + emisor.getPAC_pass())
                        .getBytes(StandardCharsets.UTF_8)));
            }
            HttpResponse<String> resp = v_http.send(b.build(), HttpResponse.BodyHandlers.ofString());
            JSONObject r = new JSONObject(resp.body());
            if (!r.optBoolean("resp")) {
                v_msg1 = "Err PAC: " + r.optString("msg");
                v_msg2 = r.optString("codigo");
                return null;
            }
            return r;
        } catch (Exception e) {
            v_msg1 = "Err: no se pudo comunicar con el PAC";
            v_msg2 = e.toString();
            return null;
        }
    }

    private static String m_form(Map<String, String> a_campos) {
        return a_campos.entrySet().stream().map(e -> e.getKey() + "=" + URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));
    }

    private static Document m_parse(String a_xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(a_xml.getBytes(StandardCharsets.UTF_8)));
    }

    /** Agrega al padre el elemento a_ns:a_nombre con los atributos no vacios (m_attrs). */
    public static Element m_elem(Document a_doc, Node a_padre, String a_ns, String a_nombre, String... a_atts) {
        Element e = a_doc.createElementNS(a_ns, a_nombre);
        m_attrs(e, a_atts);
        a_padre.appendChild(e);
        return e;
    }

    /** Pone los atributos (pares nombre, valor) que no vienen vacios, recortados. */
    public static void m_attrs(Element a_elem, String... a_nombresValores) {
        for (int i = 0; i + 1 < a_nombresValores.length; i += 2) {
            if (a_nombresValores[i + 1] != null && !a_nombresValores[i + 1].isBlank()) {
                a_elem.setAttribute(a_nombresValores[i], a_nombresValores[i + 1].trim());
            }
        }
    }

    /** El documento como texto (tambien para quien arma el CFDI). */
    public static String m_xml(Document a_doc) throws Exception {
        StringWriter w = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(a_doc), new StreamResult(w));
        return w.toString();
    }
}
