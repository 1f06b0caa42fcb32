/*
 * Maps time-clock punches onto dbrh_nomina.t_checadas_web, keyed by folio in CLAVE_AUTO mode. It
 * adds two lookups: one finds a stored punch with the same employee, date and time, and the other
 * lists the user accounts tied to an employee.
 */
package renlaRio.rh;

import lanreLix.rh.BN_RH_22_checadas;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Checadas (folio generado por la base). */
public class DAO_RH_22_checadas extends c_DAO_Comun<BN_RH_22_checadas> {

    public DAO_RH_22_checadas(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_RH_22_checadas.class, "dbrh_nomina.t_checadas_web", "folio", CLAVE_AUTO);
    }

    /** Folio de una checada igual (empleado, fecha y hora) ya grabada; 0 si no hay. */
    public long m_buscarIgual(int a_idEmpleado, java.sql.Date a_fecha, String a_hora) {
        // 0 stands both for a failed query and for no matching row. If several punches match, only
        // the first row's folio is used.
        if (!m_consultar("SELECT folio FROM " + v_tableName + " WHERE id_empleado = ? AND fecha_checada = ? AND hora_checada = ?",
                false, a_idEmpleado, a_fecha, a_hora) || v_arrData.length == 0) {
            return 0;
        }
        // The folio comes back as text in v_arrData and is parsed here into a long.
        return Long.parseLong(v_arrData[0][0]);
    }

    /** Las claves de usuario ligadas al empleado (dbit_regmaestro.t_users.No_Empleado): renglones usuario, password, nombre. */
    public boolean m_usuariosDelEmpleado(int a_idEmpleado) {
        // Users are matched by No_Empleado and left as raw rows in v_arrData, not as beans.
        return m_consultar("SELECT usuario, password, Nombre_Empleado, Apellidos_Empleado FROM dbit_regmaestro.t_users WHERE No_Empleado = ?",
                false, a_idEmpleado);
    }
}
