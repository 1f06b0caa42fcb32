/*
 * Adds the factura key to the shared sales header, along with payment, collection, SAT and
 * electronic-invoice columns. The getters cover factura, UUID, MetodoDePago, sat_usoCFDI,
 * sat_regimenFiscal and FE_datosTimbrado_json.
 */
package lanreLix.vt;

/** Factura (dbsd_ventas.t_facturas_cab) con sus partidas. */
public class BN_SD_20_Factura_CAB extends BN_SD_docVta_CAB<BN_SD_20_Factura_DET> {

    private int factura = 0;
    private String MetodoDePago = "", Incoterm = "", Cobranza_Comentarios = "", Aplicado_a_Cartera = "", clase_factura = "";
    private double Cobranza_Monto = 0.0;
    private String UUID = "", NumCtaPago = "", Destinatario = "";
    /**
     * These two dates are text and start null; every other text field here starts empty.
     */
    private String DoctoExt_Fecha = null, Fecha_Modif = null;
    private String medioPago1 = "", medioPago2 = "", medioPago3 = "";
    private String xml_cfdisRelacionados = "", sat_tipoRelacion = "", sat_complementoPago = "", sat_usoCFDI = "", sat_regimenFiscal = "";
    /**
     * The json_adic_cab and FE_datosTimbrado_json values are held as plain strings; nothing here
     * parses them.
     */
    private String Docto_Ext1 = "", json_adic_cab = "", FE_datosTimbrado_json = "", FE_Addenda = "", punto_cobro = "";

    public BN_SD_20_Factura_CAB() {
    }

    public int getFactura() {
        return factura;
    }

    /**
     * Starts as empty text, so an empty result means no UUID was set.
     */
    public String getUUID() {
        return UUID;
    }

    public String getMetodoDePago() {
        return MetodoDePago;
    }

    public String getSat_usoCFDI() {
        return sat_usoCFDI;
    }

    public String getSat_regimenFiscal() {
        return sat_regimenFiscal;
    }

    public String getFE_datosTimbrado_json() {
        return FE_datosTimbrado_json;
    }
}
