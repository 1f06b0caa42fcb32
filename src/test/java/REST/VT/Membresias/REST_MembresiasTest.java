/*
 * Runs the membership lifecycle on tenant 9040 through /vtas/membresias. The oper codes are 1
 * create, 2 edit, 4 open and 8 delete. The test also lists records and runs free SQL through
 * /metadata, whose var-maines-where placeholder is replaced by the conditions built from the
 * filters. Deleting twice and editing a folio that does not exist check the failure paths.
 */
package REST.VT.Membresias;

import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Membresias (/vtas/membresias): alta, cambio, abrir, lista, SQL con filtros y baja. */
class REST_MembresiasTest {

    @Test
    void membresia_se_crea_edita_abre_lista_y_borra() throws Exception {
        String[] auth = m_headersAuth("9040");
        // Slots are oper, folio, client name and plan id. Folio 0 on create lets the server assign
        // the next number.
        String docto = "{\"oper\":%d,\"docto\":{\"folio\":%d,\"cliente_nombre\":\"%s\",\"id_plan\":\"%s\",\"fecha_ini\":\"2026-01-01\",\"fecha_fin\":\"2026-12-31\"}}";
        JSONObject r1 = m_pedirJSON("/vtas/membresias", String.format(docto, 1, 0, "Ana Ruiz", "ORO"), auth);
        assertTrue(r1.getBoolean("resp"), r1.toString());
        assertEquals("1", r1.getString("folio"));
        assertEquals("2", m_pedirJSON("/vtas/membresias", String.format(docto, 1, 0, "Luis Paz", "PLATA"), auth).getString("folio"));
        assertTrue(m_pedirJSON("/vtas/membresias", String.format(docto, 2, 2, "Luis Paz", "ORO"), auth).getBoolean("resp"));
        assertEquals("ORO", m_pedirJSON("/vtas/membresias", "{\"oper\":4,\"docto\":{\"folio\":2}}", auth).getJSONObject("docto_json").getString("ID_PLAN"));
        assertEquals(2, m_pedirJSON("/vtas/membresias/lista", "{\"campos\":\"folio\"}", auth).getJSONArray("cuerpo_datos").length());
        // The cliente_nombre filter with valorIni "Ana" must leave only the first membership, so
        // exactly one row comes back.
        JSONArray sql = m_pedirJSON("/vtas/membresias/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT cliente_nombre FROM dbsd_ventas.t_membresias_cab var-maines-where\","
                + "\"filtros\":[{\"campo\":\"cliente_nombre\",\"valorIni\":\"Ana\"}]}", auth).getJSONArray("cuerpo_datos");
        assertEquals(1, sql.length());
        assertEquals("Ana Ruiz", sql.getJSONObject(0).getString("CLIENTE_NOMBRE"));

        assertTrue(m_pedirJSON("/vtas/membresias", "{\"oper\":8,\"docto\":{\"folio\":1}}", auth).getBoolean("resp"));
        // Deleting the same folio a second time returns resp false instead of succeeding with
        // nothing removed.
        assertFalse(m_pedirJSON("/vtas/membresias", "{\"oper\":8,\"docto\":{\"folio\":1}}", auth).getBoolean("resp"));
        // Editing folio 9, which was never created, must be refused.
        assertFalse(m_pedirJSON("/vtas/membresias", String.format(docto, 2, 9, "No existe", "ORO"), auth).getBoolean("resp"));
    }
}
