/*
 * Adds the remision key, class and external-document columns, caja and poliza to the shared
 * purchase header, and types detalle as BN_SM_38_RemisionCompra_DET. Only remision and xml_cfdi
 * can be read here.
 */
package lanreLix.sm;

/** Cabecera: columnas comunes mas la llave remision. */
public class BN_SM_38_RemisionCompra_CAB extends BN_SM_comun_CAB<BN_SM_38_RemisionCompra_DET> {

    private int remision = 0;
    private String clase = "";
    private String doctoexterno_descrip = "";
    private String doctoexterno_folio = "";
    /**
     * Has no initializer, so unlike the text fields it starts null.
     */
    private java.sql.Date doctoexterno_fecha;
    private String doctoexterno_uuid = "";
    private String caja = "";
    private int poliza = 0;
    // XML del CFDI del proveedor para la compra desde XML (no es columna)
    private String xml_cfdi = "";

    public int getRemision() {
        return remision;
    }

    public String getXml_cfdi() {
        return xml_cfdi;
    }
}
