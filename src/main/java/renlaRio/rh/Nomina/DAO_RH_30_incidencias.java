/*
 * Maps payroll incidences onto dbrh_nomina.t_incidencias_web, keyed by folio in CLAVE_AUTO mode.
 * It hooks m_antesDeGrabar so that the inherited save stamps the creation date before it writes.
 */
package renlaRio.rh.Nomina;

import java.sql.Connection;

import lanreLix.rh.Nomina.BN_RH_30_incidencias;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Incidencias de nomina (folio generado por la base). */
public class DAO_RH_30_incidencias extends c_DAO_Comun<BN_RH_30_incidencias> {

    public DAO_RH_30_incidencias(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_RH_30_incidencias.class, "dbrh_nomina.t_incidencias_web", "folio", CLAVE_AUTO);
    }

    /** El alta lleva la fecha de creacion de hoy. */
    @Override
    protected void m_antesDeGrabar(Connection cn, int a_oper, BN_RH_30_incidencias a_bn) {
        // On an add the date is set with no condition, so any creation date the caller set is
        // overwritten. Other operations leave it as it is.
        if (a_oper == 1) {
            a_bn.setFecha_creacion(new java.sql.Date(System.currentTimeMillis()));
        }
    }
}
