/*
 * Data holder for the metadata of one CFDI XML, also reused as an entry in the posting seed with
 * three extra transient values. Only uuid, total, subtotal, iva and subcuenta are readable from
 * outside.
 */
package lanreLix.co;

/** Metadatos de un XML (CFDI) ya contabilizado (dbco_polizas.t_xmls_metadata). */
public class BN_XML_almacenMetadata {

    private int id = 0;
    private String uuid = "";
    private String rfc_emisor = "";
    private String rfc_receptor = "";
    /**
     * Both dates are held as strings and start null, unlike the other text fields.
     */
    private String fecha_xml = null;
    private double total = 0.0;
    private String tipo_comprobante = "";
    private int poliza = 0;
    private String fecha_contabilizado = null;
    private String autor = "";
    // Solo en la semilla de contabilizacion (no son columnas): importes y subcuenta del emisor o receptor.
    private double subtotal = 0.0;
    private double iva = 0.0;
    private String subcuenta = "";

    public BN_XML_almacenMetadata() {
    }

    public String getUuid() {
        return uuid;
    }

    public double getTotal() {
        return total;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public double getIva() {
        return iva;
    }

    public String getSubcuenta() {
        return subcuenta;
    }
}
