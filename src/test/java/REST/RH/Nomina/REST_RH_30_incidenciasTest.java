/*
 * Drives the payroll incident and additional-movement endpoints through a full lifecycle on the
 * test server, one tenant per test so counts start from an empty store. Each request posts a JSON
 * body whose oper field picks the action (1 creates, 2 edits, 4 opens, 8 deletes, as the sequences
 * show) and reads resp, folio, docto_json or cuerpo_datos from the reply. Later steps depend on
 * earlier ones: edits and opens reuse the folios the creations produced, and list sizes count what
 * earlier steps left behind.
 */
package REST.RH.Nomina;

import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Incidencias y movimientos adicionales de nomina (alta, cambio, consulta, baja, lista). */
class REST_RH_30_incidenciasTest {

    @Test
    void incidencias_se_crean_editan_abren_listan_y_borran() throws Exception {
        String[] auth = m_headersAuth("14003");
        // Two incidents are created as folios 1 and 2; the second omits fecha_final, so that field
        // is optional on creation.
        assertTrue(m_pedirJSON("/rh/inciden", "{\"oper\":1,\"docto\":{\"id_empleado\":1,\"id_incidencia\":\"FALTA\",\"fecha_inicial\":\"2026-01-05\",\"fecha_final\":\"2026-01-05\",\"cantidad\":1}}", auth).getBoolean("resp"));
        assertTrue(m_pedirJSON("/rh/inciden", "{\"oper\":1,\"docto\":{\"id_empleado\":2,\"id_incidencia\":\"VAC\",\"fecha_inicial\":\"2026-01-06\",\"cantidad\":3}}", auth).getBoolean("resp"));
        // Editing folio 2 raises cantidad from 3 to 4, which the open on the next line reads back
        // as a double.
        assertTrue(m_pedirJSON("/rh/inciden", "{\"oper\":2,\"docto\":{\"folio\":2,\"id_empleado\":2,\"id_incidencia\":\"VAC\",\"fecha_inicial\":\"2026-01-06\",\"cantidad\":4}}", auth).getBoolean("resp"));
        assertEquals(4.0, m_pedirJSON("/rh/inciden", "{\"oper\":4,\"docto\":{\"folio\":2}}", auth).getJSONObject("docto_json").getDouble("cantidad"));
        assertFalse(m_pedirJSON("/rh/inciden", "{\"oper\":2,\"docto\":{\"folio\":99,\"id_empleado\":2}}", auth).getBoolean("resp"));   // no existe
        // A filter on id_incidencia with only valorIni matches just the FALTA row of the two.
        assertEquals(1, m_pedirJSON("/rh/inciden/lista", "{\"filtros\":[{\"campo\":\"id_incidencia\",\"valorIni\":\"FALTA\"}]}", auth).getJSONArray("cuerpo_datos").length());
        // Deleting folio 1 leaves only the VAC row, so the unfiltered list afterwards has one
        // element.
        assertTrue(m_pedirJSON("/rh/inciden", "{\"oper\":8,\"docto\":{\"folio\":1}}", auth).getBoolean("resp"));
        assertEquals(1, m_pedirJSON("/rh/inciden/lista", "{}", auth).getJSONArray("cuerpo_datos").length());
    }

    @Test
    void movimientos_adicionales_se_crean_editan_abren_listan_y_borran() throws Exception {
        String[] auth = m_headersAuth("14004");
        JSONObject r = m_pedirJSON("/rh/movsadicnomina", "{\"oper\":1,\"docto\":{\"id_empleado\":1,\"id_concepto\":\"P010\",\"concepto\":\"Puntualidad\",\"fecha\":\"2026-01-05\",\"importe\":200}}", auth);
        assertTrue(r.getBoolean("resp"), r.toString());
        // Folio comes back as a string and starts at 1 for a fresh tenant; the next creation gets
        // 2.
        assertEquals("1", r.getString("folio"));
        // A creation without the concepto text is still accepted.
        assertEquals("2", m_pedirJSON("/rh/movsadicnomina", "{\"oper\":1,\"docto\":{\"id_empleado\":1,\"id_concepto\":\"D012\",\"fecha\":\"2026-01-06\",\"importe\":500}}", auth).getString("folio"));
        assertTrue(m_pedirJSON("/rh/movsadicnomina", "{\"oper\":2,\"docto\":{\"folio\":2,\"id_empleado\":1,\"id_concepto\":\"D012\",\"fecha\":\"2026-01-06\",\"importe\":450}}", auth).getBoolean("resp"));
        assertEquals(450.0, m_pedirJSON("/rh/movsadicnomina", "{\"oper\":4,\"docto\":{\"folio\":2}}", auth).getJSONObject("docto_json").getDouble("importe"));
        assertFalse(m_pedirJSON("/rh/movsadicnomina", "{\"oper\":3,\"docto\":{\"folio\":2}}", auth).getBoolean("resp"));   // oper desconocida
        // Both movements remain, since the rejected oper 3 changed nothing.
        assertEquals(2, m_pedirJSON("/rh/movsadicnomina/lista", "{}", auth).getJSONArray("cuerpo_datos").length());
        assertTrue(m_pedirJSON("/rh/movsadicnomina", "{\"oper\":8,\"docto\":{\"folio\":1}}", auth).getBoolean("resp"));
        // After folio 1 is deleted, opening it answers resp false.
        assertFalse(m_pedirJSON("/rh/movsadicnomina", "{\"oper\":4,\"docto\":{\"folio\":1}}", auth).getBoolean("resp"));
    }
}
