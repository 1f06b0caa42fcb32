package renlaRio.info;

import java.util.ArrayList;
import java.util.List;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Reporte ejecutivo diario para la direccion. */
public class DAO_reporDiarioEjecutivo extends c_DAO_Comun<Object> {

    public String filtro_fecha_INI = "";
    public String filtro_fecha_FIN = "";
    public String[] vec_tits = new String[0];
    public List<List<String>> arr_Data_final = new ArrayList<>();
    final String v_numeroEmpresaTenant;

    public DAO_reporDiarioEjecutivo(c_Interfaz_providerConexionDB_ParaDAOs a_provider, String a_numeroEmpresaTenant) {
        super(a_provider, null, null);
        v_numeroEmpresaTenant = a_numeroEmpresaTenant;
    }

    public void m_limpia_filtros() {
        filtro_fecha_INI = "";
        filtro_fecha_FIN = "";
    }

    public boolean m_Ejecutar_Reporte(boolean a_esH2) {
        m_limpiar();
        vec_tits = new String[0];
        arr_Data_final = new ArrayList<>();
        v_msg1 = "Err: reporte ejecutivo diario aun no implementado";
        return false;
    }
}
