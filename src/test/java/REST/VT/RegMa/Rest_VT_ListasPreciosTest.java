/*
 * Checks the price-list and sales-variable endpoints of the running server for three tenants.
 * m_lista builds a price-list request as a JSON string, which is posted with m_pedirJSON, or sent
 * with m_pedirGET for the bulk re-price. m_precio reads the resulting PrecioVenta_1 straight from
 * tenant 9011's products table. The second test inserts its products with m_ejecutar before
 * creating any list, since the re-price reads their Costo_Promedio.
 */
package REST.VT.RegMa;

import static A_Inicio.c_ServidorPrueba.m_ejecutar;
import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_num;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static A_Inicio.c_ServidorPrueba.m_pedirGET;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Listas de precios (CRUD, lista, SQL, las 5 estandar, re-precio masivo de productos) y variables varias de ventas. */
class Rest_VT_ListasPreciosTest {

    /**
     * The strings are quoted without escaping, and a_partidas goes raw between the brackets, so
     * callers pass comma-separated JSON objects, or an empty string for none; a_factor is printed
     * as a Java double, such as 1.2.
     */
    static String m_lista(int a_oper, String a_id, String a_clase, String a_base, double a_factor, String a_redondeo, String a_partidas) {
        return "{\"oper\":" + a_oper + ",\"docto\":{\"id_lista\":\"" + a_id + "\",\"nombre_lista\":\"Lista " + a_id + "\",\"clase\":\"" + a_clase
                + "\",\"lista_base\":\"" + a_base + "\",\"factor\":" + a_factor + ",\"redondeo\":\"" + a_redondeo + "\",\"partidas\":[" + a_partidas + "]}}";
    }

    @Test
    void lista_de_precios_se_crea_con_partidas_edita_abre_lista_y_borra() throws Exception {
        String[] auth = m_headersAuth("9010");
        String partidas = "{\"id_producto\":\"P1\"},{\"id_producto\":\"P2\"}";
        JSONObject r = m_pedirJSON("/vt/precios", m_lista(1, "MAYOREO", "EXT", "", 1.2, "", partidas), auth);
        assertTrue(r.getBoolean("resp"), r.toString());
        assertTrue(m_pedirJSON("/vt/precios", m_lista(1, "MENUDEO", "EXT", "", 1.5, "", ""), auth).getBoolean("resp"));
        assertFalse(m_pedirJSON("/vt/precios", m_lista(1, "MAYOREO", "EXT", "", 1.2, "", ""), auth).getBoolean("resp"));   // clave repetida
        // oper 2 replaces the list with factor 1.25 and partidas P3, P1 and P2 in that order, and
        // the open below returns P3 first.
        assertTrue(m_pedirJSON("/vt/precios", m_lista(2, "MAYOREO", "EXT", "", 1.25, "", "{\"id_producto\":\"P3\"}," + partidas), auth).getBoolean("resp"));

        JSONObject abierta = m_pedirJSON("/vt/precios", "{\"oper\":4,\"docto\":{\"id_lista\":\"MAYOREO\"}}", auth).getJSONObject("docto_json");
        assertEquals(1.25, abierta.getDouble("factor"));
        assertEquals("P3", abierta.getJSONArray("partidas").getJSONObject(0).getString("id_producto"));
        // With comod_izq and comod_der false, the filter matches MAYOREO exactly; including the
        // body gives one row per partida, 3.
        JSONObject conCuerpo = m_pedirJSON("/vt/precios/lista", "{\"campos\":\"id_lista, id_producto\",\"incluir_cuerpo\":true,\"filtros\":[{\"campo\":\"id_lista\",\"valorIni\":\"MAYOREO\",\"comod_izq\":false,\"comod_der\":false}]}", auth);
        assertEquals(3, conCuerpo.getJSONArray("arr_datos").length(), conCuerpo.toString());
        // Without options the list returns one row per header: MAYOREO and MENUDEO.
        assertEquals(2, m_pedirJSON("/vt/precios/lista", "{}", auth).getJSONArray("arr_datos").length());
        // The detail table holds 3 rows, so the edit replaced MAYOREO's two partidas instead of
        // adding to them; the count comes back as a string under the upper-case key N.
        assertEquals("3", m_pedirJSON("/vt/precios/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT COUNT(*) AS n FROM dbsd_regmaestro.t_listasprecios_det\"}", auth)
                .getJSONArray("cuerpo_datos").getJSONObject(0).getString("N"));

        assertTrue(m_pedirJSON("/vt/precios", "{\"oper\":8,\"docto\":{\"id_lista\":\"MAYOREO\"}}", auth).getBoolean("resp"));
        assertFalse(m_pedirJSON("/vt/precios", "{\"oper\":4,\"docto\":{\"id_lista\":\"MAYOREO\"}}", auth).getBoolean("resp"));
    }

    /**
     * A1 costs 10, A2 costs 3.3, and A3 has no cost but a price of 7. E1 and E2 are standard EST
     * lists: E1 is cost x 1.5 rounded to 0.5, and E2 is E1 x 0.9 with no rounding. X9 is an EXT
     * list, so it is not counted among the standard ones.
     */
    @Test
    void las_5_listas_estandar_se_leen_y_re_precian_los_productos() throws Exception {
        String[] auth = m_headersAuth("9011");
        m_ejecutar("9011", "INSERT INTO dbmm_regmaestro.t_productos (Clave_Producto, Descrip_Producto, Costo_Promedio, PrecioVenta_1) VALUES "
                + "('A1', 'Tornillo', 10, 0), ('A2', 'Tuerca', 3.3, 0), ('A3', 'Sin costo', 0, 7)");
        assertTrue(m_pedirJSON("/vt/precios", m_lista(1, "E1", "EST", "COSTO", 1.5, "0.5", ""), auth).getBoolean("resp"));
        assertTrue(m_pedirJSON("/vt/precios", m_lista(1, "E2", "EST", "E1", 0.9, "", ""), auth).getBoolean("resp"));
        assertTrue(m_pedirJSON("/vt/precios", m_lista(1, "X9", "EXT", "", 3, "", ""), auth).getBoolean("resp"));
        JSONObject est = m_pedirJSON("/vt/precios/lista5est", null, auth);
        assertEquals(2, est.getJSONArray("arr_datos").length(), est.toString());

        // With a clave_producto only A2 is re-priced, so A1 keeps its 0.
        JSONObject uno = new JSONObject(m_pedirGET("/vt/precios/lista5estactualizdbprods", "{\"oper\":1,\"docto\":{\"clave_producto\":\"A2\"}}", auth).body());
        assertTrue(uno.getBoolean("resp"), uno.toString());
        assertEquals(0.0, m_precio("A1"));
        assertEquals(5.0, m_precio("A2"));   // 3.3 x 1.5 = 4.95, al 0.5 mas cercano
        // With an empty docto every product is re-priced: A1 becomes 10 x 1.5 = 15. A3 has no
        // Costo_Promedio, so it is skipped, counted in msg2 and keeps its 7.
        JSONObject todos = new JSONObject(m_pedirGET("/vt/precios/lista5estactualizdbprods", "{\"oper\":1,\"docto\":{}}", auth).body());
        assertTrue(todos.getBoolean("resp"), todos.toString());
        assertEquals("1 productos sin costo promedio no se actualizaron", todos.getString("msg2"));
        assertEquals(15.0, m_precio("A1"));
        JSONObject a1 = m_pedirJSON("/mm/prod", "{\"oper\":4,\"docto\":{\"clave_producto\":\"A1\"}}", auth).getJSONObject("docto_json");
        assertEquals(13.5, a1.getDouble("PrecioVenta_2"));   // lista E2: 15 (E1) x 0.9, se lee con el producto
        assertEquals(7.0, m_precio("A3"));

        // Pointing E2 at the EXT list X9 is accepted on save, but the next re-price refuses it
        // with the message below.
        assertTrue(m_pedirJSON("/vt/precios", m_lista(2, "E2", "EST", "X9", 0.9, "", ""), auth).getBoolean("resp"));
        JSONObject mal = new JSONObject(m_pedirGET("/vt/precios/lista5estactualizdbprods", "{\"oper\":1,\"docto\":{}}", auth).body());
        assertFalse(mal.getBoolean("resp"));
        assertEquals("Err: La lista base X9 de la lista E2 no es una lista estandar", mal.getString("msg1"));
    }

    /**
     * Reads tenant 9011 only, with the clave quoted inside the SQL.
     */
    static double m_precio(String a_clave) throws Exception {
        return m_num("9011", "SELECT PrecioVenta_1 FROM dbmm_regmaestro.t_productos WHERE Clave_Producto = '" + a_clave + "'");
    }

    /**
     * oper 1 creates, oper 2 edits and oper 4 opens a variable keyed by id_var; delete answers Not
     * implemented.
     */
    @Test
    void variables_varias_de_ventas_se_crean_editan_abren_y_listan() throws Exception {
        String[] auth = m_headersAuth("9012");
        String docto = "{\"oper\":%d,\"docto\":{\"id_var\":\"%s\",\"nombre_var\":\"%s\"}}";
        assertTrue(m_pedirJSON("/vt/varios", String.format(docto, 1, "TIPO_VTA", "Contado"), auth).getBoolean("resp"));
        assertTrue(m_pedirJSON("/vt/varios", String.format(docto, 1, "ZONA", "Norte"), auth).getBoolean("resp"));
        assertFalse(m_pedirJSON("/vt/varios", String.format(docto, 1, "ZONA", "Sur"), auth).getBoolean("resp"));   // clave repetida
        assertTrue(m_pedirJSON("/vt/varios", String.format(docto, 2, "ZONA", "Centro"), auth).getBoolean("resp"));
        assertEquals("Centro", m_pedirJSON("/vt/varios", "{\"oper\":4,\"docto\":{\"id_var\":\"ZONA\"}}", auth).getJSONObject("docto_json").getString("nombre_var"));
        // Ordered by id_var, TIPO_VTA comes before ZONA; each row is an array whose first column
        // is id_var.
        JSONArray lista = m_pedirJSON("/vt/varios/lista", "{\"order_by\":\"id_var\"}", auth).getJSONArray("arr_datos");
        assertEquals(2, lista.length());
        assertEquals("TIPO_VTA", lista.getJSONArray(0).getString(0));
        assertEquals("2", m_pedirJSON("/vt/varios/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT COUNT(*) AS n FROM dbsd_regmaestro.t_variosvtas\"}", auth)
                .getJSONArray("cuerpo_datos").getJSONObject(0).getString("N"));
        assertEquals("Not implemented", m_pedirJSON("/vt/varios", "{\"oper\":8,\"docto\":{\"id_var\":\"ZONA\"}}", auth).getString("msg1"));
    }
}
