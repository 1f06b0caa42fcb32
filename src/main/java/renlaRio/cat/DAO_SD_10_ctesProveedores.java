/*
 * Maps client and supplier beans onto the central catalogue table through c_DAO_Comun, with a
 * create shortcut and a delete by id. The constructor uses the CLAVE_MAX key mode, unlike the
 * auto-numbered tables.
 */
package renlaRio.cat;

import lanreLix.cat.BN_CAT_10_ctesProveedores_BN;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Clientes y proveedores del catalogo central: dbcat_catalogos.t_ctes_y_provee (clave id, no autonumerica: el siguiente en el alta). */
public class DAO_SD_10_ctesProveedores extends c_DAO_Comun<BN_CAT_10_ctesProveedores_BN> {

    public DAO_SD_10_ctesProveedores(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_CAT_10_ctesProveedores_BN.class, "dbcat_catalogos.t_ctes_y_provee", "id", CLAVE_MAX);
    }

    public boolean m_Cliente_Crear(BN_CAT_10_ctesProveedores_BN a_bn) {
        // Operation 1 is fixed, so every call is a new-record save.
        return m_Grabar(1, a_bn);
    }

    public boolean m_Borra_ClaveCliente(String a_id) {
        // The id arrives as a string and goes straight to m_Borrar.
        return m_Borrar(a_id);
    }
}
