/*
 * Maps cost-centre beans onto dbco_regmaestro.t_catalogoceco through c_DAO_Comun, using
 * CLAVE_DEL_BN key mode on column CeCo, and offers a create shortcut.
 */
package renlaRio.co;

import lanreLix.co.BN_CO_CeCo;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Catalogo de centros de costo; la clave CeCo la da el usuario. */
public class DAO_CO_CeCo extends c_DAO_Comun<BN_CO_CeCo> {

    public DAO_CO_CeCo(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_CO_CeCo.class, "dbco_regmaestro.t_catalogoceco", "CeCo", CLAVE_DEL_BN);
    }

    public boolean m_Crear(BN_CO_CeCo a_bn) {
        // Always saves with operation 1, the new-record path.
        return m_Grabar(1, a_bn);
    }
}
