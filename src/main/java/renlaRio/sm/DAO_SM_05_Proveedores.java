package renlaRio.sm;

import lanreLix.sm.BN_SM_05_Proveedores;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

/** Maestro de proveedores. */
public class DAO_SM_05_Proveedores extends c_DAO_SMFI_Comun<BN_SM_05_Proveedores> {

    public DAO_SM_05_Proveedores(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_SM_05_Proveedores.class, "dbsm_regmaestro.t_maestroproveedores");
    }

    public boolean m_Abrir(String a_clave) {
        return m_abrirPor("Clave_Proveedor", m_llave(a_clave));
    }

    /** Alta: la clave nueva es MAX+1 y queda en el BN. */
    public boolean m_Crear(BN_SM_05_Proveedores a_bn) {
        return m_grabarP(1, a_bn, "Clave_Proveedor", LLAVE_MAX);
    }

    public boolean m_Graba(int a_oper, BN_SM_05_Proveedores a_bn) {
        return m_grabarP(a_oper, a_bn, "Clave_Proveedor", LLAVE_MAX);
    }
}
