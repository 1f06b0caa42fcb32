/*
 * Exercises the employee-declaration endpoints over HTTP against the test server, with each test
 * using its own tenant. The first test runs one record through create, edit, status change,
 * listing, session checks and delete. The second sends creates and edits in parallel and checks
 * the row count afterwards. Calls with `auth` carry a session, while calls with `K_TENANT` or no
 * headers expect 401.
 */
package REST.RH;

import static A_Inicio.c_ServidorPrueba.K_TENANT_HEADER;
import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_pedir;
import static A_Inicio.c_ServidorPrueba.m_pedirALaVez;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Declaraciones patrimoniales (POST /rh/dec/grabar, /lista, /estatusmodif, /borrar). */
class c_Declaraciones_RestTest {

    /**
     * Header name and value pair that names the same tenant as the first test but carries no
     * session. The 401 checks use it to show that the tenant alone is not enough.
     */
    private static final String[] K_TENANT = {K_TENANT_HEADER, "13009"};

    @Test
    void declaraciones_se_graban_listan_cambian_de_estatus_y_borran() throws Exception {
        String[] auth = m_headersAuth("13009");   // la empresa H2 se crea con su primer login
        // A create uses oper 1, and the generated folio comes back in the response and is reused
        // by every later step.
        JSONObject r = m_pedirJSON("/rh/dec/grabar", "{\"oper\":1,\"docto\":{\"id_empleado\":1,\"empleado\":\"Ana\",\"tipo_declaracion\":\"INICIAL\",\"estatus\":\"CAPTURA\",\"datos_json\":\"{}\"}}", auth);
        assertTrue(r.getBoolean("resp"), r.toString());
        String folio = r.getString("folio");
        assertTrue(m_pedirJSON("/rh/dec/grabar", "{\"oper\":1,\"docto\":{\"id_empleado\":2,\"tipo_declaracion\":\"ANUAL\",\"estatus\":\"CAPTURA\"}}", auth).getBoolean("resp"));
        // The folio goes into the JSON without quotes, as a number, for an oper 2 edit. The status
        // and delete calls send it as a quoted string instead.
        assertTrue(m_pedirJSON("/rh/dec/grabar", "{\"oper\":2,\"docto\":{\"folio\":" + folio + ",\"id_empleado\":1,\"tipo_declaracion\":\"MODIFICACION\",\"estatus\":\"CAPTURA\"}}", auth).getBoolean("resp"));
        assertTrue(m_pedirJSON("/rh/dec/estatusmodif", "{\"folio\":\"" + folio + "\",\"nuevo_estatus\":\"ENVIADA\"}", auth).getBoolean("resp"));
        assertFalse(m_pedirJSON("/rh/dec/estatusmodif", "{\"folio\":\"1 or 1=1\",\"nuevo_estatus\":\"X\"}", auth).getBoolean("resp"));   // folio no numerico
        // The list returns only the requested columns, and its keys come back upper-cased
        // (`ESTATUS`, `TIPO_DECLARACION`).
        JSONArray lista = m_pedirJSON("/rh/dec/lista", "{\"campos\":\"folio, estatus, tipo_declaracion\",\"order_by\":\"folio\"}", auth).getJSONArray("cuerpo_datos");
        assertEquals(2, lista.length());
        // Index 0 must be the first record, now edited and sent, so the assertion relies on
        // `order_by` folio placing it ahead of the second record.
        assertEquals("ENVIADA", lista.getJSONObject(0).getString("ESTATUS"));
        assertEquals("MODIFICACION", lista.getJSONObject(0).getString("TIPO_DECLARACION"));
        assertEquals(401, m_pedir("/rh/dec/grabar", "{\"oper\":1,\"docto\":{\"id_empleado\":3,\"tipo_declaracion\":\"ANUAL\"}}", K_TENANT).statusCode());   // sin sesion
        // This rejected delete leaves the record in place, so the authenticated delete that
        // follows still succeeds.
        assertEquals(401, m_pedir("/rh/dec/borrar", "{\"folio\":\"" + folio + "\"}", K_TENANT).statusCode());
        assertTrue(m_pedirJSON("/rh/dec/borrar", "{\"folio\":\"" + folio + "\"}", auth).getBoolean("resp"));
        // The record was removed one line earlier, so deleting the same folio again answers `resp`
        // false.
        assertFalse(m_pedirJSON("/rh/dec/borrar", "{\"folio\":\"" + folio + "\"}", auth).getBoolean("resp"));
    }

    /** Altas (oper 1) y cambios (oper 2) a la vez: cada peticion graba con su propio oper. */
    @Test
    void altas_y_cambios_a_la_vez_graban_cada_uno_su_oper() throws Exception {
        String[] auth = m_headersAuth("13010");
        // This single record is the target that all of the parallel edits write to.
        String folio = m_pedirJSON("/rh/dec/grabar", "{\"oper\":1,\"docto\":{\"id_empleado\":1,\"tipo_declaracion\":\"INICIAL\"}}", auth).getString("folio");
        List<String> cuerpos = new ArrayList<>();
        for (int i = 0; i < 150; i++) {
            // Even `i` creates a new record with a distinct `id_empleado` (100, 102, …, 248),
            // which gives 75 creates. Odd `i` edits the one existing folio, which gives 75 edits.
            cuerpos.add(i % 2 == 0 ? "{\"oper\":1,\"docto\":{\"id_empleado\":" + (100 + i) + ",\"tipo_declaracion\":\"ANUAL\"}}"
                    : "{\"oper\":2,\"docto\":{\"folio\":" + folio + ",\"id_empleado\":1,\"tipo_declaracion\":\"MODIFICACION\"}}");
        }
        for (JSONObject r : m_pedirALaVez("/rh/dec/grabar", cuerpos, auth)) {
            assertTrue(r.getBoolean("resp"), r.toString());
        }
        // The original record plus the 75 creates gives 76 rows. If an edit were stored as a
        // create, the count would exceed 76.
        assertEquals(1 + 75, m_pedirJSON("/rh/dec/lista", "{\"campos\":\"folio\"}", auth).getJSONArray("cuerpo_datos").length());
    }
}
