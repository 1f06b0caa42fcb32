/*
 * Adds the pedido key and header columns to the shared sales header. DoctoExt_Fecha1,
 * fecha_plan_ini and fecha_plan_fin start null, and only pedido has a getter.
 */
package lanreLix.vt;

/** Pedido (dbsd_ventas.t_pedidos_cab) con sus partidas. */
public class BN_SD_15_Pedido_CAB extends BN_SD_docVta_CAB<BN_SD_15_Pedido_DET> {

    private int pedido = 0;
    private int recurso_id = 0, Dias_Credito = 0;
    private String caja = "", Cte_Tax_Id = "", DoctoExt_1 = "", Log = "";
    private String DoctoExt_Fecha1 = null, fecha_plan_ini = null, fecha_plan_fin = null;

    public BN_SD_15_Pedido_CAB() {
    }

    public int getPedido() {
        return pedido;
    }
}
