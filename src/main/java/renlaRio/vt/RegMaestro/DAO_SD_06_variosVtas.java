/*
 * Gives the single-table DAO its bean class, the miscellaneous sales variables table and the
 * id_var key column, using the CLAVE_DEL_BN key mode instead of CLAVE_MAX.
 */
package renlaRio.vt.RegMaestro;

import lanreLix.vt.BN_SD_06_variosVtas;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Variables miscelaneas de ventas: dbsd_regmaestro.t_variosvtas (clave id_var). */
public class DAO_SD_06_variosVtas extends c_DAO_Comun<BN_SD_06_variosVtas> {

    public DAO_SD_06_variosVtas(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_SD_06_variosVtas.class, "dbsd_regmaestro.t_variosvtas", "id_var", CLAVE_DEL_BN);
    }
}
