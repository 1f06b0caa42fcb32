/*
 * Adds the pedido key and external document text to the shared header, and types detalle as
 * BN_SM_34_PedidoCompra_DET.
 */
package lanreLix.sm;

/** Cabecera: columnas comunes mas la llave pedido. */
public class BN_SM_34_PedidoCompra_CAB extends BN_SM_comun_CAB<BN_SM_34_PedidoCompra_DET> {

    private int pedido = 0;
    private String docto_externo = "";

    public int getPedido() {
        return pedido;
    }
}
