/*
 * Purchase-request service: it builds its DAO from the tenant connection provider and hands it to
 * c_SER_Comun, whose inherited m_grabar does the saving.
 */
package cyroTo.sm;

import lanreLix.sm.BN_SM_30_SolCompra_CAB;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_SER_Comun;
import renlaRio.sm.DAO_SM_30_SolCompra;

/** Servicio de la solicitud de compra. */
public class SER_SM_30_solCompra extends c_SER_Comun<BN_SM_30_SolCompra_CAB, DAO_SM_30_SolCompra> {

    public SER_SM_30_solCompra(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(new DAO_SM_30_SolCompra(a_provider));
    }

    /**
     * Passes the operation code and the header straight to the inherited m_grabar; the result and
     * messages come from there.
     */
    public boolean m_GRABAR_Cotiz_MACRO(int a_oper, BN_SM_30_SolCompra_CAB a_bn) {
        return m_grabar(a_oper, a_bn);
    }
}
