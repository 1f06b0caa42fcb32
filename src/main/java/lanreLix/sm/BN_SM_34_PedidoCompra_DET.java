/*
 * Adds only id_pedido_cab, which starts at 0 and has no accessor here.
 */
package lanreLix.sm;

/** Partida: columnas comunes mas el folio de su cabecera. */
public class BN_SM_34_PedidoCompra_DET extends BN_SM_comun_DET {

    private int id_pedido_cab = 0;
}
