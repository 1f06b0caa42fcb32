/*
 * Maps work shifts onto dbrh_regmaestro.t_turnostrabajo keyed by clave_turno, with the key
 * supplied by the caller. Every read and write comes from the inherited c_DAO_Comun methods.
 */
package renlaRio.rh;

import lanreLix.rh.BN_RH_16_turnosTrabajo;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Turnos de trabajo (clave clave_turno). */
public class DAO_RH_16_turnosTrabajo extends c_DAO_Comun<BN_RH_16_turnosTrabajo> {

    public DAO_RH_16_turnosTrabajo(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_RH_16_turnosTrabajo.class, "dbrh_regmaestro.t_turnostrabajo", "clave_turno", CLAVE_DEL_BN);
    }
}
