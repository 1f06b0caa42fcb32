package REST.MM;

import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_pedir;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** MM-1/2: familias de productos (POST /mm/famprods con oper, /mm/famprods/lista). */
class REST_familiasProdsTest {

    private static JSONObject m_post(String[] a_auth, String a_ruta, String a_cuerpo) throws Exception {
        return new JSONObject(m_pedir(a_ruta, a_cuerpo, a_auth).body());
    }

    @Test
    void familia_se_crea_edita_abre_lista_y_borra() throws Exception {
        String[] auth = m_headersAuth("7011");
        String fam = "{\"oper\":%d,\"docto\":{\"clave_familia\":%d,\"Nombre_Familia\":\"%s\"}}";
        JSONObject r = m_post(auth, "/mm/famprods", String.format(fam, 1, 0, "Frenos"));
        assertTrue(r.getBoolean("resp"), r.toString());
        assertEquals("11", r.getString("folio"));   // la siguiente a la 10 de la semilla
        assertEquals("12", m_post(auth, "/mm/famprods", String.format(fam, 1, 0, "Motor")).getString("folio"));
        assertEquals("20", m_post(auth, "/mm/famprods", String.format(fam, 1, 20, "Suspension")).getString("folio"));
        assertFalse(m_post(auth, "/mm/famprods", String.format(fam, 1, 20, "Repetida")).getBoolean("resp"));
        assertTrue(m_post(auth, "/mm/famprods", String.format(fam, 2, 12, "Motor y transmision")).getBoolean("resp"));
        assertEquals("Motor y transmision", m_post(auth, "/mm/famprods", "{\"oper\":4,\"docto\":{\"clave_familia\":12}}")
                .getJSONObject("docto_json").getString("Nombre_Familia"));

        String lista = "{\"campos\":\"clave_familia, Nombre_Familia\",\"filtros\":[{\"campo\":\"clave_familia\",\"tipo\":\"numero\",\"valorIni\":\"11\",\"valorFin\":\"20\"}]}";
        JSONArray l = m_post(auth, "/mm/famprods/lista", lista).getJSONArray("cuerpo_datos");
        assertEquals(3, l.length());
        assertTrue(m_post(auth, "/mm/famprods", "{\"oper\":8,\"docto\":{\"clave_familia\":20}}").getBoolean("resp"));
        assertEquals(2, m_post(auth, "/mm/famprods/lista", lista).getJSONArray("cuerpo_datos").length());
        assertFalse(m_post(auth, "/mm/famprods", "{\"oper\":4,\"docto\":{\"clave_familia\":20}}").getBoolean("resp"));
        assertFalse(m_post(auth, "/mm/famprods/lista", lista.replace("\"20\"", "\"10\"").replace("\"11\"", "\"5\"").replace("numero", "cadena")).getBoolean("resp"));
    }
}
