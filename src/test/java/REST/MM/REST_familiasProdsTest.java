/*
 * Drives the product-family endpoint through one ordered scenario on tenant 7011: create,
 * duplicate rejection, edit, open, a ranged list and delete. Every call goes through m_pedirJSON
 * with the tenant's auth headers. The steps share server state, so each assertion depends on the
 * ones before it.
 */
package REST.MM;

import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Familias de productos (POST /mm/famprods con oper, /mm/famprods/lista). */
class REST_familiasProdsTest {

    @Test
    void familia_se_crea_edita_abre_lista_y_borra() throws Exception {
        String[] auth = m_headersAuth("7011");
        // One template serves every write: the first %d is oper and the second the family key, and
        // a key of 0 asks the server to assign the next number.
        String fam = "{\"oper\":%d,\"docto\":{\"clave_familia\":%d,\"Nombre_Familia\":\"%s\"}}";
        JSONObject r = m_pedirJSON("/mm/famprods", String.format(fam, 1, 0, "Frenos"), auth);
        assertTrue(r.getBoolean("resp"), r.toString());
        assertEquals("11", r.getString("folio"));   // la siguiente a la 10 de la semilla
        assertEquals("12", m_pedirJSON("/mm/famprods", String.format(fam, 1, 0, "Motor"), auth).getString("folio"));
        // An explicit key is kept as given, so 20 becomes the folio; sending 20 again then fails
        // as a duplicate.
        assertEquals("20", m_pedirJSON("/mm/famprods", String.format(fam, 1, 20, "Suspension"), auth).getString("folio"));
        assertFalse(m_pedirJSON("/mm/famprods", String.format(fam, 1, 20, "Repetida"), auth).getBoolean("resp"));
        assertTrue(m_pedirJSON("/mm/famprods", String.format(fam, 2, 12, "Motor y transmision"), auth).getBoolean("resp"));
        assertEquals("Motor y transmision", m_pedirJSON("/mm/famprods", "{\"oper\":4,\"docto\":{\"clave_familia\":12}}", auth)
                .getJSONObject("docto_json").getString("Nombre_Familia"));

        // The numeric range 11 to 20 matches 11, 12 and 20, the three families created above.
        String lista = "{\"campos\":\"clave_familia, Nombre_Familia\",\"filtros\":[{\"campo\":\"clave_familia\",\"tipo\":\"numero\",\"valorIni\":\"11\",\"valorFin\":\"20\"}]}";
        JSONArray l = m_pedirJSON("/mm/famprods/lista", lista, auth).getJSONArray("cuerpo_datos");
        assertEquals(3, l.length());
        assertTrue(m_pedirJSON("/mm/famprods", "{\"oper\":8,\"docto\":{\"clave_familia\":20}}", auth).getBoolean("resp"));
        assertEquals(2, m_pedirJSON("/mm/famprods/lista", lista, auth).getJSONArray("cuerpo_datos").length());
        assertFalse(m_pedirJSON("/mm/famprods", "{\"oper\":4,\"docto\":{\"clave_familia\":20}}", auth).getBoolean("resp"));
        // Shifting the range to 30 to 40 matches nothing, and an empty list comes back as resp
        // false rather than as an empty array.
        assertFalse(m_pedirJSON("/mm/famprods/lista", lista.replace("\"11\"", "\"30\"").replace("\"20\"", "\"40\""), auth).getBoolean("resp"));
    }
}
