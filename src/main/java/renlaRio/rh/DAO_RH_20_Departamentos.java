/*
 * Maps departments onto dbrh_regmaestro.t_departamentos keyed by id_depto, with caller-supplied
 * keys. It adds only a delete-by-key wrapper over the inherited m_Borrar.
 */
package renlaRio.rh;

import lanreLix.rh.BN_RH_20_Departamento;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Departamentos (clave id_depto). */
public class DAO_RH_20_Departamentos extends c_DAO_Comun<BN_RH_20_Departamento> {

    public DAO_RH_20_Departamentos(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_RH_20_Departamento.class, "dbrh_regmaestro.t_departamentos", "id_depto", CLAVE_DEL_BN);
    }

    public boolean m_Borra_IdDepto(String a_clave) {
        return m_Borrar(a_clave);
    }
}
