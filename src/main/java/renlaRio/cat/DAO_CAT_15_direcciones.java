/*
 * Maps BN_CAT_15_direcciones beans onto the address table through the shared c_DAO_Comun code,
 * adding only a shortcut for creating a record.
 */
package renlaRio.cat;

import lanreLix.cat.BN_CAT_15_direcciones;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Direcciones de interlocutores: dbcat_catalogos.t_direcciones (id autonumerico). */
public class DAO_CAT_15_direcciones extends c_DAO_Comun<BN_CAT_15_direcciones> {

    public DAO_CAT_15_direcciones(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_CAT_15_direcciones.class, "dbcat_catalogos.t_direcciones", "id", CLAVE_AUTO);
    }

    public boolean m_Crear(BN_CAT_15_direcciones a_bn) {
        // Always saves with operation 1, the code the m_antesDeGrabar hooks of these DAOs treat as
        // a new record, so this method cannot update.
        return m_Grabar(1, a_bn);
    }
}
