/*
 * Exercises the work-shift endpoints, which are keyed by clave_turno instead of a numeric folio,
 * through create, edit, open, list and delete on one tenant. The schedule travels as a JSON array
 * embedded as an escaped string in horarios_json, so the server must parse that string, and a
 * malformed one blocks the creation.
 */
package REST.RH;

import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Turnos de trabajo (POST /rh/turnos y /rh/turnos/lista). */
class REST_RH_16_turnosTrabajoTest {

    @Test
    void turnos_se_crean_editan_abren_listan_y_borran() throws Exception {
        String[] auth = m_headersAuth("13005");
        // Triple backslashes in the Java source yield \" inside the request body, so the array
        // stays a string value of horarios_json.
        String horario = "[{\\\"dia\\\":1,\\\"entrada\\\":\\\"09:00\\\",\\\"salida\\\":\\\"18:00\\\"}]";
        JSONObject r = m_pedirJSON("/rh/turnos", "{\"oper\":1,\"docto\":{\"clave_turno\":\"MAT\",\"descripcion\":\"Matutino\",\"horarios_json\":\"" + horario + "\"}}", auth);
        assertTrue(r.getBoolean("resp"), r.toString());
        // For shifts the returned folio is the clave_turno itself.
        assertEquals("MAT", r.getString("folio"));
        assertTrue(m_pedirJSON("/rh/turnos", "{\"oper\":1,\"docto\":{\"clave_turno\":\"VES\",\"descripcion\":\"Vespertino\",\"horarios_json\":\"[]\"}}", auth).getBoolean("resp"));
        // An unparseable horarios_json is rejected, so NOC is never stored and the list below
        // holds only MAT and VES.
        assertFalse(m_pedirJSON("/rh/turnos", "{\"oper\":1,\"docto\":{\"clave_turno\":\"NOC\",\"descripcion\":\"Nocturno\",\"horarios_json\":\"{roto\"}}", auth).getBoolean("resp"));
        assertTrue(m_pedirJSON("/rh/turnos", "{\"oper\":2,\"docto\":{\"clave_turno\":\"VES\",\"descripcion\":\"Tarde\",\"horarios_json\":\"[]\"}}", auth).getBoolean("resp"));
        assertEquals("Tarde", m_pedirJSON("/rh/turnos", "{\"oper\":4,\"docto\":{\"clave_turno\":\"VES\"}}", auth).getJSONObject("docto_json").getString("descripcion"));
        assertEquals(2, m_pedirJSON("/rh/turnos/lista", "{\"order_by\":\"clave_turno\"}", auth).getJSONArray("cuerpo_datos").length());
        assertTrue(m_pedirJSON("/rh/turnos", "{\"oper\":8,\"docto\":{\"clave_turno\":\"MAT\"}}", auth).getBoolean("resp"));
        // Once MAT is deleted, opening it fails.
        assertFalse(m_pedirJSON("/rh/turnos", "{\"oper\":4,\"docto\":{\"clave_turno\":\"MAT\"}}", auth).getBoolean("resp"));
    }
}
