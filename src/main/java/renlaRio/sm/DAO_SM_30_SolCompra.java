/*
 * Maps purchase requests onto a header table and a line table linked by id_solcompra_cab, keyed by
 * solcompra in CLAVE_MAX mode. Deletion takes the header bean rather than a key string.
 */
package renlaRio.sm;

import lanreLix.sm.BN_SM_30_SolCompra_CAB;
import lanreLix.sm.BN_SM_30_SolCompra_DET;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Docto;

/** Solicitud de compra: cabecera y partidas. */
public class DAO_SM_30_SolCompra extends c_DAO_Docto<BN_SM_30_SolCompra_CAB, BN_SM_30_SolCompra_DET> {

    public DAO_SM_30_SolCompra(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_SM_30_SolCompra_CAB.class, BN_SM_30_SolCompra_DET.class, "dbsm_compras.t_solcompra_cab", "dbsm_compras.t_solcompra_det",
                "solcompra", "id_solcompra_cab", null, CLAVE_MAX);
    }

    public boolean m_Borrasolcompra(BN_SM_30_SolCompra_CAB a_bn) {
        // The key is turned into text by concatenation because m_Borrar takes a String. A null
        // bean throws NullPointerException here.
        return m_Borrar("" + a_bn.getSolcompra());
    }
}
