/*
 * Supplier purchase-invoice service: it builds its DAO from the tenant connection provider and
 * leaves saving to the inherited m_grabar of c_SER_Comun.
 */
package cyroTo.sm;

import lanreLix.sm.BN_SM_40_FacturaCompra_CAB;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_SER_Comun;
import renlaRio.sm.DAO_SM_40_FacturaCompra;

/** Servicio de la factura de compra (de proveedor). */
public class SER_SM_40_FacturaCompra extends c_SER_Comun<BN_SM_40_FacturaCompra_CAB, DAO_SM_40_FacturaCompra> {

    public SER_SM_40_FacturaCompra(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(new DAO_SM_40_FacturaCompra(a_provider));
    }

    /**
     * Passes the operation code and the invoice header unchanged to the inherited m_grabar; the
     * result and messages come from the base class.
     */
    public boolean m_GRABAR_MACRO(int a_oper, BN_SM_40_FacturaCompra_CAB a_bn) {
        return m_grabar(a_oper, a_bn);
    }
}
