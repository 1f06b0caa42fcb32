/*
 * Maps product families onto dbmm_regmaestro.t_familiaproductos through c_DAO_Comun, with key
 * clave_familia in CLAVE_MAX mode, and adds open and delete by an int key.
 */
package renlaRio.mm;

import lanreLix.mm.BN_MM_07_FamiliaProds;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Familias de productos (clave clave_familia, la siguiente libre en el alta). */
public class DAO_MM_07_FamiliaProds extends c_DAO_Comun<BN_MM_07_FamiliaProds> {

    public DAO_MM_07_FamiliaProds(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_MM_07_FamiliaProds.class, "dbmm_regmaestro.t_familiaproductos", "clave_familia", CLAVE_MAX);
    }

    public boolean m_Abrir(int a_clave, boolean a_llenarBN) {
        // Looks the family up by column v_clave with the int value, rather than through a string
        // key.
        return m_abrirPor(v_clave, a_clave);
    }

    public boolean m_Borrar(int a_clave) {
        // Overloads m_Borrar with an int key and deletes through m_borrarPor on column v_clave
        // instead of the string-key path.
        return m_borrarPor(v_clave, a_clave);
    }
}
