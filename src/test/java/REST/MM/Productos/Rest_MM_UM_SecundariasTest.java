package REST.MM.Productos;

import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_pedir;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** MM-10/11: tablas de unidades de medida secundarias (POST /mm/umsecund, /lista, /metadata). */
class Rest_MM_UM_SecundariasTest {

    private static JSONObject m_post(String[] a_auth, String a_ruta, String a_cuerpo) throws Exception {
        return new JSONObject(m_pedir(a_ruta, a_cuerpo, a_auth).body());
    }

    @Test
    void tablas_de_um_secundarias_se_crean_editan_abren_y_listan() throws Exception {
        String[] auth = m_headersAuth("7021");
        String tabla = "{\"oper\":%d,\"docto\":{\"id_tabla\":%d,\"nombre_tabla\":\"%s\",\"UM_Principal\":\"PZA\",\"Json_UM_Secundarias\":\"[{\\\"um\\\":\\\"CJA\\\",\\\"factor\\\":12}]\"}}";
        JSONObject r = m_post(auth, "/mm/umsecund", String.format(tabla, 1, 99, "Cajas"));
        assertTrue(r.getBoolean("resp"), r.toString());
        String id1 = r.getString("folio");
        String id2 = m_post(auth, "/mm/umsecund", String.format(tabla, 1, 99, "Paquetes")).getString("folio");
        assertEquals(Integer.parseInt(id1) + 1, Integer.parseInt(id2));   // la base da el id; el enviado no cuenta
        assertTrue(m_post(auth, "/mm/umsecund", String.format(tabla, 2, Integer.parseInt(id2), "Paquetes de 6")).getBoolean("resp"));
        assertFalse(m_post(auth, "/mm/umsecund", String.format(tabla, 2, 999, "No existe")).getBoolean("resp"));
        JSONObject abierta = m_post(auth, "/mm/umsecund", "{\"oper\":4,\"docto\":{\"id_tabla\":" + id2 + "}}").getJSONObject("docto_json");
        assertEquals("Paquetes de 6", abierta.getString("nombre_tabla"));
        assertFalse(m_post(auth, "/mm/umsecund", "{\"oper\":8,\"docto\":{\"id_tabla\":" + id2 + "}}").getBoolean("resp"));   // sin baja

        JSONArray l = m_post(auth, "/mm/umsecund/lista", "{\"campos\":\"id_tabla, nombre_tabla\",\"filtros\":[{\"campo\":\"UM_Principal\",\"valorIni\":\"PZA\"}]}")
                .getJSONArray("cuerpo_datos");
        assertEquals(2, l.length());
        assertFalse(m_post(auth, "/mm/umsecund/lista", "{\"filtros\":[{\"campo\":\"UM_Principal\",\"valorIni\":\"KG\"}]}").getBoolean("resp"));
        JSONArray m = m_post(auth, "/mm/umsecund/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT COUNT(*) AS n FROM dbmm_regmaestro.t_um_secundarias\"}")
                .getJSONArray("cuerpo_datos");
        assertEquals("2", m.getJSONObject(0).get("N").toString());
        assertFalse(m_post(auth, "/mm/umsecund/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT * FROM no_existe\"}").getBoolean("resp"));
    }
}
