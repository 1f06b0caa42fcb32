package cyroTo.co;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

/** Estados financieros, por id de reporte. */
public class SER_CO_EdosFinancieros {

    final c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

    public String filtro_fechaIni = "";
    public String filtro_fechaFin = "";
    public String filtro_proFI = "";

    public String[] v_vecTits = new String[0];
    public String[][] v_arr_ARRAY_FINAL = new String[0][];
    public String v_ms1 = "";
    public String v_ms2 = "";

    public SER_CO_EdosFinancieros(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        miTenantProvider = a_provider;
    }

    public boolean m_Master_Ejecutar_EdoFinanciero(String a_idReporte) {
        v_vecTits = new String[0];
        v_arr_ARRAY_FINAL = new String[0][];
        v_ms1 = ". Err: estado financiero '" + a_idReporte + "' aun no implementado";
        v_ms2 = "";
        return false;
    }
}
