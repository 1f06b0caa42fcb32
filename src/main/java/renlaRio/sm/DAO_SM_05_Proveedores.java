/*
 * Maps suppliers onto dbsm_regmaestro.t_maestroproveedores keyed by Clave_Proveedor, in CLAVE_MAX
 * mode. m_Crear is shorthand for the inherited save with operation 1, the add.
 */
package renlaRio.sm;

import lanreLix.sm.BN_SM_05_Proveedores;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Maestro de proveedores (clave Clave_Proveedor, la siguiente en el alta). */
public class DAO_SM_05_Proveedores extends c_DAO_Comun<BN_SM_05_Proveedores> {

    public DAO_SM_05_Proveedores(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_SM_05_Proveedores.class, "dbsm_regmaestro.t_maestroproveedores", "Clave_Proveedor", CLAVE_MAX);
    }

    public boolean m_Crear(BN_SM_05_Proveedores a_bn) {
        return m_Grabar(1, a_bn);
    }
}
