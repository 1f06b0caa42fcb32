package renlaRio.vt;

import lanreLix.vt.reg_SD_05_Ctes_BN;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

/** Clientes del maestro anterior: dbsd_regmaestro.t_maestroclientes (clave Clave_Cliente). */
public class reg_SD_05_Ctes_DAO extends c_DAO_VT_Comun<reg_SD_05_Ctes_BN> {

    public reg_SD_05_Ctes_DAO(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, reg_SD_05_Ctes_BN.class, "dbsd_regmaestro.t_maestroclientes");
    }

    public boolean m_Abrir(String a_clave, boolean a_conBNs) {
        return m_abrirPor("Clave_Cliente", m_clave(a_clave));
    }

    /** Alta con la siguiente clave; la clave queda en el BN. */
    public boolean m_Cliente_Crear(reg_SD_05_Ctes_BN a_bn) {
        return m_grabar(1, a_bn, "Clave_Cliente", false, true);
    }

    public boolean m_Graba(int a_oper, reg_SD_05_Ctes_BN a_bn) {
        return m_grabar(a_oper, a_bn, "Clave_Cliente", false, true);
    }

    public boolean m_Borrar(String a_clave) {
        return m_borrar("Clave_Cliente", a_clave);
    }
}
