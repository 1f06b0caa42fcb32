/*
 * Saves an employee through DAO_RH_10_Empleados, assigns the next free key on creation when none
 * is given, and leaves the outcome text in v_msg.
 */
package cyroTo.rh;

import lanreLix.rh.BN_RH_10_Empleados;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.rh.DAO_RH_10_Empleados;

/** Alta y modificacion de empleados. */
public class SER_RH_Empleado {

    /**
     * This field is reset on every m_Grabar call; it holds the DAO message on success or an "Err:
     * " text on failure.
     */
    public String v_msg = "";
    public DAO_RH_10_Empleados dao_emple;

    public SER_RH_Empleado(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        dao_emple = new DAO_RH_10_Empleados(a_provider);
    }

    /** oper 1 alta (sin clave: se asigna la siguiente libre), oper 2 modificar. */
    public boolean m_Grabar(int a_oper, BN_RH_10_Empleados a_bn) {
        v_msg = "";
        if (a_bn == null) {
            v_msg = "Err: Empleado BN es null";
            return false;
        }
        // Only creation (oper 1) may arrive without a key. The computed key is written into the
        // bean, so the caller sees it after the save.
        if (a_bn.getClaveEmpleado() <= 0) {
            if (a_oper != 1) {
                v_msg = "Err: falta la clave del empleado";
                return false;
            }
            int clave = dao_emple.m_Calcula_Nueva_Clave_Empleado();
            if (clave <= 0) {
                v_msg = "Err: No se pudo calcular la clave: " + dao_emple.v_msg1 + dao_emple.v_msg2;
                return false;
            }
            a_bn.setClaveEmpleado(clave);
        }
        boolean res = dao_emple.m_Graba(a_oper, a_bn);
        v_msg = res ? dao_emple.v_msg1 : "Err: " + dao_emple.v_msg1 + dao_emple.v_msg2;
        return res;
    }
}
