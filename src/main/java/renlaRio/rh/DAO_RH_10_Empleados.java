/*
 * Maps employees onto dbrh_regmaestro.t_maestroempleados keyed by ClaveEmpleado, with the key
 * supplied by the caller (CLAVE_DEL_BN), and adds deleting by key and proposing the next free key.
 */
package renlaRio.rh;

import java.sql.Connection;

import lanreLix.rh.BN_RH_10_Empleados;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Maestro de empleados (clave ClaveEmpleado). */
public class DAO_RH_10_Empleados extends c_DAO_Comun<BN_RH_10_Empleados> {

    public DAO_RH_10_Empleados(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_RH_10_Empleados.class, "dbrh_regmaestro.t_maestroempleados", "ClaveEmpleado", CLAVE_DEL_BN);
    }

    public boolean m_Borra_ClaveEmpleado(String a_clave) {
        return m_Borrar(a_clave);
    }

    /** Siguiente clave libre (la mayor + 1); 0 si hubo error. */
    public int m_Calcula_Nueva_Clave_Empleado() {
        try (Connection cn = miTenantProvider.get()) {
            // Adds one to the highest stored key, so 41 gives 42. try-with-resources closes the
            // connection, and any failure is reported through m_error and comes back as 0, which
            // callers must treat as no key.
            return (int) m_numero(cn, "SELECT MAX(ClaveEmpleado) FROM " + v_tableName) + 1;
        } catch (Exception e) {
            m_error("Error al calcular la clave nueva: ", e);
            return 0;
        }
    }
}
