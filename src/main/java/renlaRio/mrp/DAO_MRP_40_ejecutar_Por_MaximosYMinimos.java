/*
 * Produces a restocking proposal by running the max/min report with the same inherited filters and
 * keeping only the rows at or below their minimum. It reshapes those rows by dropping the status
 * column and renaming the suggestion as the quantity to restock, overwriting the report's result
 * fields.
 */
package renlaRio.mrp;

import java.util.ArrayList;
import java.util.List;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

/** Corrida de MRP por maximos y minimos (mismos filtros que el reporte de maximos y minimos). */
public class DAO_MRP_40_ejecutar_Por_MaximosYMinimos extends DAO_MRP_27_MaximosYMinimos_ReportePorProducto {

    public DAO_MRP_40_ejecutar_Por_MaximosYMinimos(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider);
    }

    /** Propuesta de reabasto: cada producto en o bajo su minimo, con la cantidad que lo lleva a su maximo y su accion MRP. */
    public boolean m_Master_Ejecutar() {
        // Filters set on this object are used by the inherited report.
        if (!m_Repor_15_Consultar_Max_y_Min_Actual_de_Productos()) {
            return false;
        }
        List<String[]> rens = new ArrayList<>();
        for (String[] r : v_res_arr_Data) {
            // Keeps rows whose status is "BAJO MINIMO" and copies every column except the status
            // at index 7.
            if (r[7].equals("BAJO MINIMO")) {
                rens.add(new String[]{r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[8]});
            }
        }
        v_res_arr_tits = new String[]{"Clave_Producto", "Descrip_Producto", "Clase_ABC", "MRP_Accion", "Existencia", "Minimo", "Maximo", "Cantidad_Reabastecer"};
        v_res_arr_Data = rens.toArray(new String[0][]);
        if (rens.isEmpty()) {
            // An empty proposal is still a success; only the message records that no product
            // needed restocking.
            v_msg1 = ": ningun producto esta en o bajo su minimo";
        }
        return true;
    }
}
