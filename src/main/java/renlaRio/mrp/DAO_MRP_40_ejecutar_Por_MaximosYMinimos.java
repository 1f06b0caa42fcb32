package renlaRio.mrp;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

/** Corrida de MRP por maximos y minimos (mismos filtros que el reporte de maximos y minimos). */
public class DAO_MRP_40_ejecutar_Por_MaximosYMinimos extends DAO_MRP_27_MaximosYMinimos_ReportePorProducto {

    public DAO_MRP_40_ejecutar_Por_MaximosYMinimos(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider);
    }

    /** La corrida genera requisiciones de reabasto: aun no implementada. */
    public boolean m_Master_Ejecutar() {
        v_msg1 = ". Err: la ejecucion de MRP por maximos y minimos aun no implementada";
        v_msg2 = "Use el reporte max_min_x_producto para ver los productos bajo minimo";
        v_res_arr_tits = new String[0];
        v_res_arr_Data = new String[0][];
        return false;
    }
}
