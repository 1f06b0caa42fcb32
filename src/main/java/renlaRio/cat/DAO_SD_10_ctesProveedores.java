package renlaRio.cat;

import lanreLix.cat.BN_CAT_10_ctesProveedores_BN;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.vt.c_DAO_VT_Comun;

/** Clientes y proveedores del catalogo central: dbcat_catalogos.t_ctes_y_provee (clave id). */
public class DAO_SD_10_ctesProveedores extends c_DAO_VT_Comun<BN_CAT_10_ctesProveedores_BN> {

    public DAO_SD_10_ctesProveedores(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_CAT_10_ctesProveedores_BN.class, "dbcat_catalogos.t_ctes_y_provee");
    }

    public boolean m_Abrir(String a_id, boolean a_conBNs) {
        return m_abrirPor("id", m_clave(a_id));
    }

    /** Alta con el siguiente id (la columna no es autonumerica); el id queda en el BN. */
    public boolean m_Cliente_Crear(BN_CAT_10_ctesProveedores_BN a_bn) {
        return m_grabar(1, a_bn, "id", false, true);
    }

    public boolean m_Graba(int a_oper, BN_CAT_10_ctesProveedores_BN a_bn) {
        return m_grabar(a_oper, a_bn, "id", false, true);
    }

    public boolean m_Borra_ClaveCliente(String a_id) {
        return m_borrar("id", a_id);
    }
}
