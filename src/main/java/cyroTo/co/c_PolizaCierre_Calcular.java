package cyroTo.co;

import java.util.ArrayList;
import java.util.List;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

/** Propuesta de poliza de cierre del ejercicio. */
public class c_PolizaCierre_Calcular {

    final c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

    public int filtro_ejercicio = 0;
    public String filtro_cuentaResultadoEjercicio = "";

    public String[] v_vecTits = new String[0];
    public List<List<String>> v_arr_ARRAY_FINAL = new ArrayList<>();
    public String v_msg = "";
    public String v_msg2 = "";

    public c_PolizaCierre_Calcular(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        miTenantProvider = a_provider;
    }

    public boolean m_EJECUTA_PROPUESTA() {
        v_arr_ARRAY_FINAL = new ArrayList<>();
        v_msg = "Err: propuesta de poliza de cierre aun no implementada";
        v_msg2 = "";
        return false;
    }
}
