/*
 * Binds the common RH service to the incidencias DAO, so opening, deleting and listing incidents
 * all go through c_SER_RH_Comun.
 */
package cyroTo.rh;

import lanreLix.rh.Nomina.BN_RH_30_incidencias;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.rh.Nomina.DAO_RH_30_incidencias;

/** Incidencias de nomina: abrir, borrar, listar (el alta la hace el EJB con el DAO). */
public class SER_RH_30_Incidencias extends c_SER_RH_Comun<BN_RH_30_incidencias, DAO_RH_30_incidencias> {

    public SER_RH_30_Incidencias(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        // The label goes into the delete message, for example "Se borro la incidencia 15".
        super(new DAO_RH_30_incidencias(a_provider), "la incidencia");
    }
}
