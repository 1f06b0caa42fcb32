/*
 * Maps secondary unit-of-measure tables onto dbmm_regmaestro.t_um_secundarias through c_DAO_Comun,
 * with id_tabla in CLAVE_AUTO mode, and adds a create shortcut.
 */
package renlaRio.mm;

import lanreLix.mm.BN_MM_15_UM_Secundarias;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Tablas de unidades de medida secundarias (id_tabla generado por la base). */
public class DAO_MM_15_UM_Secundarias extends c_DAO_Comun<BN_MM_15_UM_Secundarias> {

    public DAO_MM_15_UM_Secundarias(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_MM_15_UM_Secundarias.class, "dbmm_regmaestro.t_um_secundarias", "id_tabla", CLAVE_AUTO);
    }

    public boolean m_Crear(BN_MM_15_UM_Secundarias a_bn) {
        // Always operation 1, the new-record path.
        return m_Grabar(1, a_bn);
    }
}
