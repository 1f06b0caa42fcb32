/*
 * Works one nomina template through create, edit, open, list, free SQL and delete on tenant 14002.
 * A second template, SEMANAL, is kept only for the list count. The steps share server state, so
 * later counts depend on earlier ones.
 */
package REST.RH.Nomina;

import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Plantillas de nomina con sus conceptos (POST /rh/nominaplantilla, /lista, /metasq). */
class REST_RH_20_nominaPlantillaTest {

    @Test
    void plantillas_se_crean_editan_abren_listan_y_borran() throws Exception {
        String[] auth = m_headersAuth("14002");
        // Two concepts, each with a formula string in its percepcion or deduccion field.
        String det = "[{\"id_concepto\":\"P001\",\"id_sat\":\"001\",\"concepto\":\"Sueldo\",\"percep_grav\":\"SD*DIAS\"},{\"id_concepto\":\"D002\",\"id_sat\":\"002\",\"concepto\":\"ISR\",\"deduccion\":\"ISR\"}]";
        JSONObject r = m_pedirJSON("/rh/nominaplantilla", "{\"oper\":1,\"docto\":{\"id_plantilla\":\"QUINCENAL\",\"PeriodicidadDePago\":\"04\",\"detalle\":" + det + "}}", auth);
        assertTrue(r.getBoolean("resp"), r.toString());
        // The folio returned is the id_plantilla itself, not a number.
        assertEquals("QUINCENAL", r.getString("folio"));
        assertTrue(m_pedirJSON("/rh/nominaplantilla", "{\"oper\":1,\"docto\":{\"id_plantilla\":\"SEMANAL\",\"PeriodicidadDePago\":\"02\",\"detalle\":[]}}", auth).getBoolean("resp"));
        assertFalse(m_pedirJSON("/rh/nominaplantilla", "{\"oper\":1,\"docto\":{\"PeriodicidadDePago\":\"02\"}}", auth).getBoolean("resp"));   // falta id_plantilla
        // The edit sends only one detail row, and reopening shows exactly one, so an edit replaces
        // the whole detail list.
        assertTrue(m_pedirJSON("/rh/nominaplantilla", "{\"oper\":2,\"docto\":{\"id_plantilla\":\"QUINCENAL\",\"comentarios\":\"cambio\",\"detalle\":[{\"id_concepto\":\"P001\",\"percep_grav\":\"SD*15\"}]}}", auth).getBoolean("resp"));
        JSONObject abierta = m_pedirJSON("/rh/nominaplantilla", "{\"oper\":4,\"docto\":{\"id_plantilla\":\"QUINCENAL\"}}", auth).getJSONObject("docto_json");
        assertEquals("cambio", abierta.getString("comentarios"));
        assertEquals(1, abierta.getJSONArray("detalle").length());
        assertEquals("SD*15", abierta.getJSONArray("detalle").getJSONObject(0).getString("percep_grav"));
        assertEquals(2, m_pedirJSON("/rh/nominaplantilla/lista", "{}", auth).getJSONArray("cuerpo_datos").length());
        // Only QUINCENAL has detail rows, since SEMANAL was created with an empty detalle, so the
        // detail table holds 1 row.
        assertEquals(1, m_pedirJSON("/rh/nominaplantilla/metasq", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT * FROM dbrh_nomina.t_nominaplantilla_det\"}", auth).getJSONArray("cuerpo_datos").length());
        assertTrue(m_pedirJSON("/rh/nominaplantilla", "{\"oper\":8,\"docto\":{\"id_plantilla\":\"QUINCENAL\"}}", auth).getBoolean("resp"));   // la baja lee id_plantilla del docto
        assertFalse(m_pedirJSON("/rh/nominaplantilla", "{\"oper\":4,\"docto\":{\"id_plantilla\":\"QUINCENAL\"}}", auth).getBoolean("resp"));
        // After the delete the detail table is empty, and the empty result comes back as resp
        // false.
        assertFalse(m_pedirJSON("/rh/nominaplantilla/metasq", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT * FROM dbrh_nomina.t_nominaplantilla_det\"}", auth).getBoolean("resp"));
    }
}
