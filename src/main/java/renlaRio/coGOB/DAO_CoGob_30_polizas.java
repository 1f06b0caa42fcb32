/*
 * Gives government accounting its own DAO type over the same voucher tables, inheriting every
 * behaviour of DAO_CO_30_polizas unchanged.
 */
package renlaRio.coGOB;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.co.DAO_CO_30_polizas;

/** Polizas de contabilidad gubernamental: mismas tablas que las polizas (t_polizas_det lleva los clasificadores c_*). */
public class DAO_CoGob_30_polizas extends DAO_CO_30_polizas {

    public DAO_CoGob_30_polizas(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider);
    }
}
