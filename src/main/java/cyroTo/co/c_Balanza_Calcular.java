package cyroTo.co;

import java.util.ArrayList;
import java.util.List;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

/** Balanza de comprobacion. */
public class c_Balanza_Calcular {

    final c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

    public String filtro_fechaIni = "";
    public String filtro_fechaFin = "";
    public String filtro_proFI = "";
    public boolean filtro_mostrar_nivel_1 = true;
    public boolean filtro_mostrar_nivel_2 = true;
    public boolean filtro_mostrar_nivel_3 = true;
    public boolean filtro_mostrar_nivel_4 = true;
    public boolean filtro_mostrar_nivel_5yMas = true;
    public boolean filtro_incluir_PolizaCierre = false;

    public String[] v_vecTits = new String[0];
    public List<List<String>> v_arr_ARRAY_FINAL = new ArrayList<>();
    public String v_msg = "";
    public String v_msg2 = "";

    public c_Balanza_Calcular(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        miTenantProvider = a_provider;
    }

    public boolean m_EJECUTA_BALANZA_COMPROBACION() {
        v_arr_ARRAY_FINAL = new ArrayList<>();
        v_msg = "Err: balanza de comprobacion aun no implementada";
        v_msg2 = "";
        return false;
    }
}
