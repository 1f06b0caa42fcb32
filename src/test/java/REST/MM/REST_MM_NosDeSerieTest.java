/*
 * Walks serial numbers for products P1 and P2 on tenant 8002 through create, edit, open, bulk
 * save, listing and delete, all through m_post. A serial is keyed by product plus serial, so S-1
 * can exist for both P1 and P2 while a second S-1 for P1 is refused.
 */
package REST.MM;

import static A_Inicio.c_ServidorPrueba.m_post;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Numeros de serie uno a uno, su lista y la grabacion masiva. */
class REST_MM_NosDeSerieTest {

    /**
     * Builds one serial document with a fixed warehouse, date and author; the product and serial
     * are pasted unescaped.
     */
    private static String m_serie(String a_prod, String a_serie, String a_estatus) {
        return "{\"id_producto\":\"" + a_prod + "\",\"no_de_serie\":\"" + a_serie + "\",\"estatus\":\"" + a_estatus + "\",\"producto\":\"Producto " + a_prod
                + "\",\"almacen\":\"A1\",\"fecha\":\"2026-03-01\",\"autor\":\"maines\"}";
    }

    @Test
    void series_se_crean_editan_abren_listan_graban_en_masa_y_borran() throws Exception {
        String[] auth = c_DatosMM.m_tenant("8002", new String[]{"P1", "0", null}, new String[]{"P2", "0", null});
        assertTrue(m_post(auth, "/mm/no_serie", "{\"oper\":1,\"docto\":" + m_serie("P1", "S-1", "BORRADOR") + "}").getBoolean("resp"));
        assertTrue(m_post(auth, "/mm/no_serie", "{\"oper\":1,\"docto\":" + m_serie("P1", "S-2", "BORRADOR") + "}").getBoolean("resp"));
        JSONObject repetida = m_post(auth, "/mm/no_serie", "{\"oper\":1,\"docto\":" + m_serie("P1", "S-1", "BORRADOR") + "}");
        assertFalse(repetida.getBoolean("resp"), "la serie ya existe para el producto");

        // The edit sends the full document again with the same keys and a new status.
        assertTrue(m_post(auth, "/mm/no_serie", "{\"oper\":2,\"docto\":" + m_serie("P1", "S-1", "DISPONIBLE") + "}").getBoolean("resp"));
        JSONObject abierta = m_post(auth, "/mm/no_serie", "{\"oper\":4,\"docto\":{\"id_producto\":\"P1\",\"no_de_serie\":\"S-1\"}}");
        assertEquals("DISPONIBLE", abierta.getJSONObject("docto_json").getString("estatus"), abierta.toString());

        // The bulk call updates the existing P1/S-2 to VENDIDO and inserts P2/S-1 and P2/S-9,
        // giving four serials in all; an empty lista_doctos is refused.
        JSONObject masivo = m_post(auth, "/mm/no_serie/masivo", "{\"lista_doctos\":[" + m_serie("P1", "S-2", "VENDIDO") + "," + m_serie("P2", "S-1", "DISPONIBLE")
                + "," + m_serie("P2", "S-9", "DISPONIBLE") + "]}");
        assertTrue(masivo.getBoolean("resp"), masivo.toString());
        assertFalse(m_post(auth, "/mm/no_serie/masivo", "{\"lista_doctos\":[]}").getBoolean("resp"));

        JSONArray lista = m_post(auth, "/mm/no_serie/lista", "{\"campos\":\"id_producto, no_de_serie, estatus\"}").getJSONArray("cuerpo_datos");
        assertEquals(4, lista.length());
        assertEquals("VENDIDO", m_post(auth, "/mm/no_serie", "{\"oper\":4,\"docto\":{\"id_producto\":\"P1\",\"no_de_serie\":\"S-2\"}}")
                .getJSONObject("docto_json").getString("estatus"));
        assertEquals(2, m_post(auth, "/mm/no_serie/lista", "{\"filtros\":[{\"campo\":\"id_producto\",\"valorIni\":\"P2\"}]}").getJSONArray("cuerpo_datos").length());

        // The second delete of S-9 fails because the row is already gone.
        assertTrue(m_post(auth, "/mm/no_serie", "{\"oper\":8,\"docto\":{\"id_producto\":\"P2\",\"no_de_serie\":\"S-9\"}}").getBoolean("resp"));
        assertFalse(m_post(auth, "/mm/no_serie", "{\"oper\":8,\"docto\":{\"id_producto\":\"P2\",\"no_de_serie\":\"S-9\"}}").getBoolean("resp"));
    }
}
