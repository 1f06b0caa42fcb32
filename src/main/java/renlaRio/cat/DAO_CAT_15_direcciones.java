package renlaRio.cat;

import lanreLix.cat.BN_CAT_15_direcciones;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.vt.c_DAO_VT_Comun;

/** Direcciones de interlocutores: dbcat_catalogos.t_direcciones (id autonumerico). */
public class DAO_CAT_15_direcciones extends c_DAO_VT_Comun<BN_CAT_15_direcciones> {

    public DAO_CAT_15_direcciones(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_CAT_15_direcciones.class, "dbcat_catalogos.t_direcciones");
    }

    public boolean m_Abrir(String a_id, boolean a_conBNs) {
        return m_abrirPor("id", m_clave(a_id));
    }

    /** Alta: la base genera el id y queda en el BN. */
    public boolean m_Crear(BN_CAT_15_direcciones a_bn) {
        return m_grabar(1, a_bn, "id", true, false);
    }

    public boolean m_Graba(int a_oper, BN_CAT_15_direcciones a_bn) {
        return m_grabar(a_oper, a_bn, "id", true, false);
    }

    public boolean m_Borrar(String a_id) {
        return m_borrar("id", a_id);
    }
}
