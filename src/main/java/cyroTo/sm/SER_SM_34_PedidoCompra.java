/*
 * Purchase-order service: it wraps its DAO, built from the tenant connection provider, in
 * c_SER_Comun, and saving goes through the inherited m_grabar.
 */
package cyroTo.sm;

import lanreLix.sm.BN_SM_34_PedidoCompra_CAB;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_SER_Comun;
import renlaRio.sm.pedidoCompra.DAO_SM_34_PedidoCompra;

/** Servicio del pedido de compra. */
public class SER_SM_34_PedidoCompra extends c_SER_Comun<BN_SM_34_PedidoCompra_CAB, DAO_SM_34_PedidoCompra> {

    public SER_SM_34_PedidoCompra(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(new DAO_SM_34_PedidoCompra(a_provider));
    }

    /**
     * Passes the operation code and the order header unchanged to the inherited m_grabar; the
     * result and messages come from the base class.
     */
    public boolean m_GRABAR_MACRO(int a_oper, BN_SM_34_PedidoCompra_CAB a_bn) {
        return m_grabar(a_oper, a_bn);
    }
}
