package lanreLix.co;

/** Metadatos de un XML (CFDI) ya contabilizado (dbco_polizas.t_xmls_metadata). */
public class BN_XML_almacenMetadata {

    private int id = 0;
    private String uuid = "";
    private String rfc_emisor = "";
    private String rfc_receptor = "";
    private String fecha_xml = null;
    private double total = 0.0;
    private String tipo_comprobante = "";
    private int poliza = 0;
    private String fecha_contabilizado = null;
    private String autor = "";

    public BN_XML_almacenMetadata() {
    }
}
