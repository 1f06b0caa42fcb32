/*
 * Adds the factura key and external-document columns to the shared header, and types detalle as
 * BN_SM_40_FacturaCompra_DET.
 */
package lanreLix.sm;

/** Cabecera: columnas comunes mas la llave factura. */
public class BN_SM_40_FacturaCompra_CAB extends BN_SM_comun_CAB<BN_SM_40_FacturaCompra_DET> {

    private int factura = 0;
    private String clase = "";
    private String doctoexterno_descrip = "";
    private String doctoexterno_folio = "";
    /**
     * Has no initializer, so it starts null.
     */
    private java.sql.Date doctoexterno_fecha;
    private String doctoexterno_uuid = "";

    public int getFactura() {
        return factura;
    }
}
