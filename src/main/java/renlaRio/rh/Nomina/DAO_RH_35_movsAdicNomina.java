/*
 * Maps additional payroll movements onto dbrh_nomina.t_movsadicnomina, keyed by folio in
 * CLAVE_AUTO mode. It hooks m_antesDeGrabar so that the inherited save stamps the creation date
 * before it writes.
 */
package renlaRio.rh.Nomina;

import java.sql.Connection;

import lanreLix.rh.Nomina.BN_RH_35_movsAdicNomina;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Movimientos adicionales de nomina (folio generado por la base). */
public class DAO_RH_35_movsAdicNomina extends c_DAO_Comun<BN_RH_35_movsAdicNomina> {

    public DAO_RH_35_movsAdicNomina(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_RH_35_movsAdicNomina.class, "dbrh_nomina.t_movsadicnomina", "folio", CLAVE_AUTO);
    }

    /** El alta lleva la fecha de creacion de hoy. */
    @Override
    protected void m_antesDeGrabar(Connection cn, int a_oper, BN_RH_35_movsAdicNomina a_bn) {
        // Only oper 1 is stamped, and it overwrites any date already in the bean. Edits keep the
        // stored creation date.
        if (a_oper == 1) {
            a_bn.setFecha_creacion(new java.sql.Date(System.currentTimeMillis()));
        }
    }
}
