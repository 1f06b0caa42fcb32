/*
 * Seeds one tenant's sales, cash and inventory tables with direct SQL. It then asks
 * /direccion/informes for the daily executive report for one date and compares every returned
 * label and value. It also checks that a date in another format and an unknown report id are
 * refused.
 */
package REST.Direccion;

import static A_Inicio.c_ServidorPrueba.m_ejecutar;
import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_post;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** DIR-1: reporte ejecutivo diario de ventas, caja e inventario del tenant. */
class REST_infomesParaLaDireccionTest {

    @Test
    void reporte_ejecutivo_de_ventas_caja_e_inventario() throws Exception {
        String[] auth = m_headersAuth("16010");
        // Rows dated 2024-05-03 and remision 3, which is CAPTURADO, fall outside the filter and
        // must not reach any total.
        m_ejecutar("16010", "INSERT INTO dbsd_ventas.t_remisiones_cab (remision, serie, Fecha, Estatus) VALUES (1, 'A', '2024-05-02', 'APLICADO'),"
                + " (2, 'A', '2024-05-02', 'APLICADO'), (3, 'A', '2024-05-02', 'CAPTURADO'), (4, 'A', '2024-05-03', 'APLICADO')",
                "INSERT INTO dbsd_ventas.t_remisiones_det (id_remision, serie, Cantidad, subtotal_1, Total, Costo) VALUES (1, 'A', 2, 200, 232, 60),"
                + " (1, 'A', 1, 50, 58, 20), (2, 'A', 1, 100, 116, 70), (3, 'A', 9, 900, 1044, 1), (4, 'A', 1, 10, 11.6, 1)",
                "INSERT INTO dbfi_finanzas.t_movscaja_cab (folio, fecha, poliza, moneda, responsable, concepto_cab, autor, fecha_creacion)"
                + " VALUES (1, '2024-05-02', '', 'MXN', 'Ana', 'Corte', 'maines', '2024-05-02'), (2, '2024-05-03', '', 'MXN', 'Ana', 'Corte', 'maines', '2024-05-03')",
                "INSERT INTO dbfi_finanzas.t_movscaja_det (id_folio_cab, ingreso, egreso) VALUES (1, 406, 0), (1, 0, 50), (2, 11.6, 0)",
                "INSERT INTO dbmm_regmaestro.t_productos (Clave_Producto, Costo_Promedio) VALUES ('P1', 30), ('P2', 5)",
                "INSERT INTO dbmm_movsinventario.t_movsinven_cab (folio, fecha) VALUES (1, '2024-05-01'), (2, '2024-05-02'), (3, '2024-05-03')",
                "INSERT INTO dbmm_movsinventario.t_movsinven_det (id_folio, id_producto, cantidad) VALUES (1, 'P1', 10), (1, 'P2', 4), (2, 'P1', -3),"
                + " (2, 'P2', -4), (3, 'P1', -7)");
        // With only valorIni given, the period runs from that date to itself.
        JSONObject r = m_post(auth, "/direccion/informes", "{\"id_reporte\":\"ejecutivoDiario\",\"filtros\":[{\"campo\":\"fecha\",\"valorIni\":\"2024-05-02\"}]}");
        JSONArray d = r.getJSONArray("arr_datos");
        // Traced from the seed data. Importe is 232 + 58 + 116 = 406 over the two applied
        // remisiones, which gives a ticket of 203. Utility is the subtotals (350) minus Cantidad
        // times Costo (120 + 20 + 70 = 210), so 140. Cash folio 1 gives 406 - 50 = 356. Stock
        // counts movements up to the date: P1 is 10 - 3 = 7 and P2 is 4 - 4 = 0, so one product, 7
        // units, worth 7 × 30 = 210.
        assertEquals("[[\"Periodo\",\"2024-05-02 a 2024-05-02\"],[\"Ventas: remisiones aplicadas\",\"2\"],[\"Ventas: importe\",\"406.00\"],"
                + "[\"Ventas: ticket promedio\",\"203.00\"],[\"Ventas: utilidad bruta\",\"140.00\"],[\"Caja: ingresos\",\"406.00\"],[\"Caja: egresos\",\"50.00\"],"
                + "[\"Caja: neto\",\"356.00\"],[\"Inventario: productos con existencia\",\"1\"],[\"Inventario: unidades\",\"7.00\"],"
                + "[\"Inventario: valor a costo promedio\",\"210.00\"]]", d.toString());
        assertFalse(m_post(auth, "/direccion/informes", "{\"id_reporte\":\"ejecutivoDiario\",\"filtros\":[{\"campo\":\"fecha\",\"valorIni\":\"02/05/2024\"}]}")
                .getBoolean("resp"));
        assertFalse(m_post(auth, "/direccion/informes", "{\"id_reporte\":\"semanal\"}").getBoolean("resp"));
    }
}
