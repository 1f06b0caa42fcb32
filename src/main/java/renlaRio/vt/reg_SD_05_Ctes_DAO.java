/*
 * Keeps clients of the master table on the single-table DAO, keyed by Clave_Cliente with the
 * CLAVE_MAX key mode.
 */
package renlaRio.vt;

import lanreLix.vt.reg_SD_05_Ctes_BN;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Clientes del maestro anterior: dbsd_regmaestro.t_maestroclientes (clave Clave_Cliente, la siguiente en el alta). */
public class reg_SD_05_Ctes_DAO extends c_DAO_Comun<reg_SD_05_Ctes_BN> {

    public reg_SD_05_Ctes_DAO(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, reg_SD_05_Ctes_BN.class, "dbsd_regmaestro.t_maestroclientes", "Clave_Cliente", CLAVE_MAX);
    }

    public boolean m_Cliente_Crear(reg_SD_05_Ctes_BN a_bn) {
        // Operation code 1 is what this class passes to the inherited save when creating a client.
        return m_Grabar(1, a_bn);
    }
}
