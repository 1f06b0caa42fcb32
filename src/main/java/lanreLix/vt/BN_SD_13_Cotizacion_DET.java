/*
 * Adds id_cotizacion, lot, series and secondary-unit fields to the shared sales partida; none of
 * them has an accessor here.
 */
package lanreLix.vt;

/** Partida de cotizacion (dbsd_ventas.t_cotizaciones_det). */
public class BN_SD_13_Cotizacion_DET extends BN_SD_docVta_DET {

    private int id_cotizacion = 0;
    private long Lote_No = 0;
    private String NumerosDeSerie = "", UMSecund = "", certificado_json = "";
    private double UMSecund_Cdad = 0.0;

    public BN_SD_13_Cotizacion_DET() {
    }
}
