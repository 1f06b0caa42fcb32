/*
 * Adds id_pedido, lot, series and secondary-unit fields to the shared sales partida, all without
 * accessors here.
 */
package lanreLix.vt;

/** Partida de pedido (dbsd_ventas.t_pedidos_det). */
public class BN_SD_15_Pedido_DET extends BN_SD_docVta_DET {

    private int id_pedido = 0;
    private long Lote_No = 0;
    private String NumerosDeSerie = "", UMSecund = "", certificado_json = "";
    private double UMSecund_Cdad = 0.0;

    public BN_SD_15_Pedido_DET() {
    }
}
