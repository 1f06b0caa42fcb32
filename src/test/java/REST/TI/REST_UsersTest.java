/*
 * Tests the user administration endpoints on tenant 7801: create (oper 1), edit (oper 2), open
 * (oper 4), delete (oper 8) and listing. Password changes are checked by logging in with `m_login`
 * rather than by reading them back. The list is also checked for missing session data and for
 * hidden passwords. A user name with a backslash is checked for escaping in the login greeting.
 */
package REST.TI;

import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_login;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Alta, cambio, consulta, lista y baja de usuarios de la empresa (POST /usuarios con oper, /usuarios/lista). */
class REST_UsersTest {

    /**
     * Every call goes to `/usuarios`. The body carries the oper and the `docto` for that
     * operation.
     */
    private static JSONObject m_usuarios(String[] a_auth, String a_cuerpo) throws Exception {
        return m_pedirJSON("/usuarios", a_cuerpo, a_auth);
    }

    @Test
    void usuario_se_crea_edita_abre_lista_y_borra() throws Exception {
        String[] auth = m_headersAuth("7801");
        // The first `%s` fills the password and the second fills `PerfilUser`. The user name stays
        // `ana`, so oper 2 edits the same user.
        String docto = "{\"usuario\":\"ana\",\"password\":\"%s\",\"PerfilUser\":\"%s\",\"No_Empleado\":7,\"email\":\"ana@ejemplo.mx\"}";
        JSONObject r = m_usuarios(auth, "{\"oper\":1,\"docto\":" + String.format(docto, "p1", "ventas") + "}");
        assertTrue(r.getBoolean("resp"), r.toString());
        // The folio returned for a user is the user name.
        assertEquals("ana", r.getString("folio"));
        assertTrue(m_usuarios(auth, "{\"oper\":2,\"docto\":" + String.format(docto, "p2", "compras") + "}").getBoolean("resp"));
        JSONObject abierto = m_usuarios(auth, "{\"oper\":4,\"docto\":{\"usuario\":\"ana\"}}").getJSONObject("docto_json");
        assertEquals("compras", abierto.getString("PerfilUser"));
        assertEquals(7, abierto.getInt("No_Empleado"));
        assertTrue(new JSONObject(m_login("7801", "ana", "p2").body()).getBoolean("resp"));   // la clave nueva ya entra
        // Saves a password containing a colon, which the login on the next line must accept.
        assertTrue(m_usuarios(auth, "{\"oper\":2,\"docto\":" + String.format(docto, "p:3", "compras") + "}").getBoolean("resp"));
        assertTrue(new JSONObject(m_login("7801", "ana", "p:3").body()).getBoolean("resp"));   // la clave puede llevar ':'

        JSONArray lista = m_pedirJSON("/usuarios/lista", "{}", auth).getJSONArray("cuerpo_datos");
        // Only the first header pair (tenant, no session) is sent, so the response has no
        // `cuerpo_datos`.
        assertFalse(m_pedirJSON("/usuarios/lista", "{}", auth[0], auth[1]).has("cuerpo_datos"), "sin sesion no hay lista");
        // Two rows: `ana` and the one other user already on this tenant. `ana` sorts first.
        assertEquals(2, lista.length());
        assertEquals("ana", lista.getJSONObject(0).getString("USUARIO"));
        assertFalse(lista.getJSONObject(0).has("PASSWORD"), "la lista no lleva claves");
        // The Java literal becomes the JSON text `oficina\\juan`, which decodes to the user name
        // `oficina\juan`.
        assertTrue(m_usuarios(auth, "{\"oper\":1,\"docto\":{\"usuario\":\"oficina\\\\juan\",\"password\":\"p1\",\"PerfilUser\":\"ventas\"}}").getBoolean("resp"));
        // The greeting is "Bienvenido " followed by `user:tenant`.
        assertEquals("Bienvenido oficina\\juan:7801", new JSONObject(m_login("7801", "oficina\\juan", "p1").body()).getString("msg1"));   // el nombre va escapado en el JSON

        assertTrue(m_usuarios(auth, "{\"oper\":8,\"docto\":{\"usuario\":\"ana\"}}").getBoolean("resp"));
        // After oper 8, opening `ana` fails because the user is gone.
        assertFalse(m_usuarios(auth, "{\"oper\":4,\"docto\":{\"usuario\":\"ana\"}}").getBoolean("resp"));
        assertFalse(m_usuarios(auth, "{\"oper\":3,\"docto\":{}}").getBoolean("resp"));   // oper desconocida
    }
}
