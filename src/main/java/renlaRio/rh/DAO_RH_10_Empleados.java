package renlaRio.rh;

import lanreLix.rh.BN_RH_10_Empleados;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

public class DAO_RH_10_Empleados extends c_DAO_RH_Comun<BN_RH_10_Empleados> {

    public DAO_RH_10_Empleados(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_RH_10_Empleados.class, "dbrh_regmaestro.t_maestroempleados");
    }

    public boolean m_Abrir(String a_clave, boolean a_llenarBNs) {
        return m_abrirPor("ClaveEmpleado", m_clave(a_clave));
    }

    public boolean m_Graba(int a_oper, BN_RH_10_Empleados a_bn) {
        return m_grabar(a_oper, a_bn, "ClaveEmpleado", false);
    }

    public boolean m_Borra_ClaveEmpleado(String a_clave) {
        boolean res = m_borrarPor("ClaveEmpleado", m_clave(a_clave));
        if (res) {
            v_msg1 = "Se borro el empleado " + a_clave;
        }
        return res;
    }

    /** Siguiente clave libre (la mayor + 1); 0 si hubo error. */
    public int m_Calcula_Nueva_Clave_Empleado() {
        if (!m_consultar("SELECT COALESCE(MAX(ClaveEmpleado), 0) + 1 FROM " + v_tableName, false) || v_arrData.length == 0) {
            return 0;
        }
        try {
            return (int) Double.parseDouble(v_arrData[0][0]);
        } catch (NumberFormatException e) {
            v_msg1 = "Clave no numerica: " + v_arrData[0][0];
            return 0;
        }
    }
}
