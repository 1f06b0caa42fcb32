/*
 * Maps purchase orders onto a header table and a line table linked by id_pedido_cab, keyed by
 * pedido in CLAVE_MAX mode. SER_pedidoCompra_36_entregasPaciales opens orders with their lines
 * through it.
 */
package renlaRio.sm.pedidoCompra;

import lanreLix.sm.BN_SM_34_PedidoCompra_CAB;
import lanreLix.sm.BN_SM_34_PedidoCompra_DET;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Docto;

/** Pedido de compra: cabecera y partidas. */
public class DAO_SM_34_PedidoCompra extends c_DAO_Docto<BN_SM_34_PedidoCompra_CAB, BN_SM_34_PedidoCompra_DET> {

    public DAO_SM_34_PedidoCompra(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_SM_34_PedidoCompra_CAB.class, BN_SM_34_PedidoCompra_DET.class, "dbsm_compras.t_pedidocompra_cab", "dbsm_compras.t_pedidocompra_det",
                "pedido", "id_pedido_cab", null, CLAVE_MAX);
    }

    // (el nombre viene de la solicitud de compra)
    public boolean m_Borrasolcompra(BN_SM_34_PedidoCompra_CAB a_bn) {
        // Deletes by the order number, turned into text for m_Borrar. A null bean throws
        // NullPointerException.
        return m_Borrar("" + a_bn.getPedido());
    }
}
