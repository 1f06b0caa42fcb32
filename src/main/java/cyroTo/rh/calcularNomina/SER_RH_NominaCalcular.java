package cyroTo.rh.calcularNomina;

import java.util.List;

import lanreLix.rh.BN_RH_10_Empleados;
import lanreLix.rh.Nomina.BN_RH_nomina_CAB;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

/** Calculo de la nomina (vista previa por empleado). Aun no implementado: responde error. */
public class SER_RH_NominaCalcular {

    public String v_msg1 = "";
    public String[] vec_tits = new String[0];
    public String[][] arr_Data_Resultados = new String[0][];

    public SER_RH_NominaCalcular(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
    }

    public boolean m_MASTER_CalcularNomina(List<BN_RH_10_Empleados> a_empleados, BN_RH_nomina_CAB a_datosNomina) {
        vec_tits = new String[0];
        arr_Data_Resultados = new String[0][];
        v_msg1 = "Err: calculo de nomina aun no implementado";
        return false;
    }
}
