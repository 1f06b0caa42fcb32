/*
 * Maps FI project beans onto dbco_regmaestro.t_proyectofi through c_DAO_Comun. The m_antesDeGrabar
 * hook runs on the connection of the save and fills in the creation date of new projects. m_Crear
 * is the new-record entry point that triggers it.
 */
package renlaRio.co;

import java.sql.Connection;
import java.sql.Date;
import java.time.LocalDate;

import lanreLix.co.BN_CO_FI_proyectoFI;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Proyectos FI; el folio es AUTO_INCREMENT. */
public class DAO_CO_FI_proyectoFI extends c_DAO_Comun<BN_CO_FI_proyectoFI> {

    public DAO_CO_FI_proyectoFI(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_CO_FI_proyectoFI.class, "dbco_regmaestro.t_proyectofi", "folio", CLAVE_AUTO);
    }

    /** El alta pone la fecha de creacion de hoy si no trae. */
    @Override
    protected void m_antesDeGrabar(Connection cn, int a_oper, BN_CO_FI_proyectoFI a_bn) {
        // Updates, and projects that already carry a date, are left as given.
        if (a_oper == 1 && a_bn.getFecha_creacion() == null) {
            // Date.valueOf(LocalDate.now()) keeps only the day, with no time part.
            a_bn.setFecha_creacion(Date.valueOf(LocalDate.now()));
        }
    }

    public boolean m_Crear(BN_CO_FI_proyectoFI a_bn) {
        return m_Grabar(1, a_bn);
    }
}
