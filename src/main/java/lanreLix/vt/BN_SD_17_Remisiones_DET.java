/*
 * Adds id_remision, lot, series, secondary-unit and UserClaseProduc fields to the shared sales
 * partida, none with accessors here.
 */
package lanreLix.vt;

/** Partida de remision (dbsd_ventas.t_remisiones_det). */
public class BN_SD_17_Remisiones_DET extends BN_SD_docVta_DET {

    private int id_remision = 0;
    private long Lote_No = 0;
    private String NumerosDeSerie = "", UMSecund = "", certificado_json = "", UserClaseProduc = "";
    private double UMSecund_Cdad = 0.0;

    public BN_SD_17_Remisiones_DET() {
    }
}
