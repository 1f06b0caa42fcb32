/*
 * Adds the cotizacion key and a few header columns to the shared sales header. DoctoExt_Fecha1
 * starts null, and only cotizacion has an accessor.
 */
package lanreLix.vt;

/** Cotizacion (dbsd_ventas.t_cotizaciones_cab) con sus partidas. */
public class BN_SD_13_Cotizacion_CAB extends BN_SD_docVta_CAB<BN_SD_13_Cotizacion_DET> {

    private int cotizacion = 0;
    private int recurso_id = 0, Dias_Credito = 0;
    private String caja = "", Cte_Tax_Id = "", DoctoExt_1 = "", Log = "";
    private String DoctoExt_Fecha1 = null;

    public BN_SD_13_Cotizacion_CAB() {
    }

    public int getCotizacion() {
        return cotizacion;
    }
}
