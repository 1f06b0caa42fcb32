/*
 * Adds id_factura, Comision_Vendedor and the json_adic_det text to the shared sales partida.
 */
package lanreLix.vt;

/** Partida de factura (dbsd_ventas.t_facturas_det). */
public class BN_SD_20_Factura_DET extends BN_SD_docVta_DET {

    private int id_factura = 0;
    private double Comision_Vendedor = 0.0;
    private String json_adic_det = "";

    public BN_SD_20_Factura_DET() {
    }
}
