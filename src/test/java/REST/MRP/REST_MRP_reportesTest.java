/*
 * Loads four products with different max/min settings into tenant 8006 and posts one entry into
 * A1. It then checks the max/min report and the MRP run, both filtered by warehouse A1. Rows
 * follow product order, and columns are read by position.
 */
package REST.MRP;

import static A_Inicio.c_ServidorPrueba.m_post;
import static REST.MM.c_DatosMM.m_movimiento;
import static REST.MM.c_DatosMM.m_partida;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import REST.MM.c_DatosMM;

/** Maximos y minimos por producto contra su existencia, y la corrida de MRP que propone el reabasto. */
class REST_MRP_reportesTest {

    @Test
    void reporte_de_max_min_y_corrida_que_propone_llegar_al_maximo() throws Exception {
        // M3 carries a per-warehouse array whose A1 entry uses the keys minimo and maximo; M4 has
        // no max/min at all.
        String[] auth = c_DatosMM.m_tenant("8006", new String[]{"M1", "0", "{\"min\":5,\"max\":20}"}, new String[]{"M2", "0", "{\"min\":2,\"max\":10}"},
                new String[]{"M3", "0", "[{\"almacen\":\"A2\",\"min\":50,\"max\":60},{\"almacen\":\"A1\",\"minimo\":1,\"maximo\":10}]"}, new String[]{"M4", "0", null});
        m_movimiento(auth, "2026-01-05", m_partida("M1", 3, "A1", "ENTRADA"), m_partida("M2", 8, "A1", "ENTRADA"), m_partida("M3", 30, "A1", "ENTRADA"));

        JSONObject r = m_post(auth, "/mrp/reportes", "{\"id_reporte\":\"max_min_x_producto\",\"filtros\":[{\"campo\":\"almacen\",\"valorIni\":\"A1\"}]}");
        JSONArray datos = r.getJSONArray("arr_datos");
        assertEquals(3, datos.length(), r.toString());   // M4 no tiene maximos y minimos
        // M1 has 3 against a minimum of 5, and column 8 proposes 20 - 3 = 17 to reach its maximum.
        assertEquals("BAJO MINIMO", datos.getJSONArray(0).getString(7));
        assertEquals("17", datos.getJSONArray(0).getString(8));
        // M2 has 8, between 2 and 10. M3 has 30 against the A1 maximum of 10; against the A2
        // minimum of 50 it would read as low instead.
        assertEquals("OK", datos.getJSONArray(1).getString(7));
        assertEquals("SOBRE MAXIMO", datos.getJSONArray(2).getString(7));   // el minimo y maximo del almacen A1

        JSONObject corrida = m_post(auth, "/mrp/reportes", "{\"id_reporte\":\"mrp_lanzar_x_minMax\",\"filtros\":[{\"campo\":\"almacen\",\"valorIni\":\"A1\"}]}");
        JSONArray propuesta = corrida.getJSONArray("arr_datos");
        // Only M1 is below its minimum, so the run proposes one row, with the quantity in column 7
        // rather than 8.
        assertEquals(1, propuesta.length(), corrida.toString());
        assertEquals("M1", propuesta.getJSONArray(0).getString(0));
        assertEquals("17", propuesta.getJSONArray(0).getString(7));
        // A run filtered only by M2, whose stock is in range, returns resp false, and so does an
        // unknown report id.
        assertFalse(m_post(auth, "/mrp/reportes", "{\"id_reporte\":\"mrp_lanzar_x_minMax\",\"filtros\":[{\"campo\":\"id_producto\",\"valorIni\":\"M2\"}]}").getBoolean("resp"));
        assertFalse(m_post(auth, "/mrp/reportes", "{\"id_reporte\":\"mrp_otro\",\"filtros\":[]}").getBoolean("resp"));
    }
}
