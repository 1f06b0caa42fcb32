package renlaRio.sm;

import lanreLix.sm.BN_SM_38_RemisionCompra_CAB;
import lanreLix.sm.BN_SM_38_RemisionCompra_DET;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Docto;

/** Remision de compra: cabecera y partidas. */
public class DAO_SM_38_RemisionCompra extends c_DAO_Docto<BN_SM_38_RemisionCompra_CAB, BN_SM_38_RemisionCompra_DET> {

    public DAO_SM_38_RemisionCompra(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_SM_38_RemisionCompra_CAB.class, BN_SM_38_RemisionCompra_DET.class, "dbsm_compras.t_remisioncompra_cab", "dbsm_compras.t_remisioncompra_det",
                "remision", "id_remision_cab", null, CLAVE_MAX);
    }
}
