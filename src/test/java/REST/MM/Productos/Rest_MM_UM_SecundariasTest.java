/*
 * Drives the secondary-unit tables endpoint on tenant 7021 through create, edit, open, a refused
 * delete, filtered listing and a raw SQL metadata query. The database assigns the ids, so the test
 * reads them from folio and reuses them in later bodies.
 */
package REST.MM.Productos;

import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Tablas de unidades de medida secundarias (POST /mm/umsecund, /lista, /metadata). */
class Rest_MM_UM_SecundariasTest {

    @Test
    void tablas_de_um_secundarias_se_crean_editan_abren_y_listan() throws Exception {
        String[] auth = m_headersAuth("7021");
        // Json_UM_Secundarias is itself a string: after the Java and JSON escapes it holds an
        // array with one unit, CJA with factor 12. The id_tabla slot gets 99 on both creates to
        // show it is ignored.
        String tabla = "{\"oper\":%d,\"docto\":{\"id_tabla\":%d,\"nombre_tabla\":\"%s\",\"UM_Principal\":\"PZA\",\"Json_UM_Secundarias\":\"[{\\\"um\\\":\\\"CJA\\\",\\\"factor\\\":12}]\"}}";
        JSONObject r = m_pedirJSON("/mm/umsecund", String.format(tabla, 1, 99, "Cajas"), auth);
        assertTrue(r.getBoolean("resp"), r.toString());
        String id1 = r.getString("folio");
        String id2 = m_pedirJSON("/mm/umsecund", String.format(tabla, 1, 99, "Paquetes"), auth).getString("folio");
        assertEquals(Integer.parseInt(id1) + 1, Integer.parseInt(id2));   // la base da el id; el enviado no cuenta
        assertTrue(m_pedirJSON("/mm/umsecund", String.format(tabla, 2, Integer.parseInt(id2), "Paquetes de 6"), auth).getBoolean("resp"));
        // Editing id 999, which was never created, is refused.
        assertFalse(m_pedirJSON("/mm/umsecund", String.format(tabla, 2, 999, "No existe"), auth).getBoolean("resp"));
        JSONObject abierta = m_pedirJSON("/mm/umsecund", "{\"oper\":4,\"docto\":{\"id_tabla\":" + id2 + "}}", auth).getJSONObject("docto_json");
        assertEquals("Paquetes de 6", abierta.getString("nombre_tabla"));
        assertFalse(m_pedirJSON("/mm/umsecund", "{\"oper\":8,\"docto\":{\"id_tabla\":" + id2 + "}}", auth).getBoolean("resp"));   // sin baja

        // Both tables use PZA as UM_Principal, so the filter returns two rows, while KG matches
        // none and gives resp false.
        JSONArray l = m_pedirJSON("/mm/umsecund/lista", "{\"campos\":\"id_tabla, nombre_tabla\",\"filtros\":[{\"campo\":\"UM_Principal\",\"valorIni\":\"PZA\"}]}", auth)
                .getJSONArray("cuerpo_datos");
        assertEquals(2, l.length());
        assertFalse(m_pedirJSON("/mm/umsecund/lista", "{\"filtros\":[{\"campo\":\"UM_Principal\",\"valorIni\":\"KG\"}]}", auth).getBoolean("resp"));
        // The metadata route runs the given SQL, and the alias n comes back as key N;
        // get(...).toString() accepts either a number or a string, giving 2 for the two tables.
        JSONArray m = m_pedirJSON("/mm/umsecund/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT COUNT(*) AS n FROM dbmm_regmaestro.t_um_secundarias\"}", auth)
                .getJSONArray("cuerpo_datos");
        assertEquals("2", m.getJSONObject(0).get("N").toString());
        // A query on a missing table reports resp false instead of failing the request.
        assertFalse(m_pedirJSON("/mm/umsecund/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT * FROM no_existe\"}", auth).getBoolean("resp"));
    }
}
