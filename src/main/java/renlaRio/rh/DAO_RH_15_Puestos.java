/*
 * Maps job positions onto dbrh_regmaestro.t_puestos keyed by clave_puesto, with caller-supplied
 * keys. Its one extra method deletes a position by that key through the inherited m_Borrar.
 */
package renlaRio.rh;

import lanreLix.rh.BN_RH_15_Puestos;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Puestos (clave clave_puesto). */
public class DAO_RH_15_Puestos extends c_DAO_Comun<BN_RH_15_Puestos> {

    public DAO_RH_15_Puestos(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_RH_15_Puestos.class, "dbrh_regmaestro.t_puestos", "clave_puesto", CLAVE_DEL_BN);
    }

    // nombre copiado de departamentos; borra el puesto
    public boolean m_Borra_IdDepto(String a_clave) {
        return m_Borrar(a_clave);
    }
}
