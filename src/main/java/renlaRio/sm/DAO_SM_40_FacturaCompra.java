/*
 * Maps purchase invoices onto dbsm_compras.t_facturacompra_cab and its detail table, linked by
 * id_factura_cab and keyed by factura in CLAVE_MAX mode. Every operation comes from the inherited
 * c_DAO_Docto methods.
 */
package renlaRio.sm;

import lanreLix.sm.BN_SM_40_FacturaCompra_CAB;
import lanreLix.sm.BN_SM_40_FacturaCompra_DET;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Docto;

/** Factura de compra: cabecera y partidas. */
public class DAO_SM_40_FacturaCompra extends c_DAO_Docto<BN_SM_40_FacturaCompra_CAB, BN_SM_40_FacturaCompra_DET> {

    public DAO_SM_40_FacturaCompra(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_SM_40_FacturaCompra_CAB.class, BN_SM_40_FacturaCompra_DET.class, "dbsm_compras.t_facturacompra_cab", "dbsm_compras.t_facturacompra_det",
                "factura", "id_factura_cab", null, CLAVE_MAX);
    }
}
