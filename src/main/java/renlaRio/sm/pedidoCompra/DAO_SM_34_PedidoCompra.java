package renlaRio.sm.pedidoCompra;

import lanreLix.sm.BN_SM_34_PedidoCompra_CAB;
import lanreLix.sm.BN_SM_34_PedidoCompra_DET;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.sm.c_DAO_SMFI_Docto;

/** Pedido de compra: cabecera y partidas. */
public class DAO_SM_34_PedidoCompra extends c_DAO_SMFI_Docto<BN_SM_34_PedidoCompra_CAB, BN_SM_34_PedidoCompra_DET> {

    public DAO_SM_34_PedidoCompra(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_SM_34_PedidoCompra_CAB.class, BN_SM_34_PedidoCompra_DET.class, "dbsm_compras.t_pedidocompra_cab", "dbsm_compras.t_pedidocompra_det",
                "pedido", "id_pedido_cab", BN_SM_34_PedidoCompra_CAB::getDetalle, BN_SM_34_PedidoCompra_CAB::setDetalle);
    }

    // (el nombre viene de la solicitud de compra)
    public boolean m_Borrasolcompra(BN_SM_34_PedidoCompra_CAB a_bn) {
        return m_Borrar("" + a_bn.getPedido());
    }
}
