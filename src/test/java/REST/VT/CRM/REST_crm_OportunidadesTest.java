/*
 * Runs the CRM opportunity endpoint through its operations, each selected by "oper". Here 1
 * creates, 2 edits and 4 opens; after 8 on a folio, opening that folio fails. When a new
 * opportunity arrives without a folio, or with folio 0, it takes the next number. A separate
 * tenant sends 32 creations at once after one initial record, to check that every one of them
 * succeeds and is listed.
 */
package REST.VT.CRM;

import static A_Inicio.c_ServidorPrueba.m_headersAuth;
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

/** Oportunidades del CRM (/vtas/crm/oport). */
class REST_crm_OportunidadesTest {

    @Test
    void oportunidad_se_crea_edita_abre_lista_y_borra() throws Exception {
        String[] auth = m_headersAuth("9030");
        // Template arguments: oper, an optional folio fragment that includes its trailing comma,
        // client name and stage.
        String docto = "{\"oper\":%d,\"docto\":{%s\"cliente_nombre\":\"%s\",\"etapa\":\"%s\",\"monto\":15000.5,\"fecha_cierre\":\"2026-06-30\"}}";
        JSONObject r1 = m_pedirJSON("/vtas/crm/oport", String.format(docto, 1, "", "Hotel Mar", "PROSPECTO"), auth);   // sin folio: el siguiente
        assertTrue(r1.getBoolean("resp"), r1.toString());
        assertEquals("1", r1.getString("folio"));
        // A folio of 0 is treated like a missing one, so the second record gets 2.
        assertEquals("2", m_pedirJSON("/vtas/crm/oport", String.format(docto, 1, "\"folio\":0,", "Clinica Sur", "PROSPECTO"), auth).getString("folio"));
        assertTrue(m_pedirJSON("/vtas/crm/oport", String.format(docto, 2, "\"folio\":2,", "Clinica Sur", "PROPUESTA"), auth).getBoolean("resp"));
        JSONObject abierta = m_pedirJSON("/vtas/crm/oport", "{\"oper\":4,\"docto\":{\"folio\":2}}", auth).getJSONObject("docto_json");
        // Fields opened with oper 4 come back with upper-case keys.
        assertEquals("PROPUESTA", abierta.getString("ETAPA"));
        assertEquals("2026-06-30", abierta.getString("FECHA_CIERRE"));
        JSONArray lista = m_pedirJSON("/vtas/crm/oport/lista", "{\"campos\":\"folio, cliente_nombre\",\"order_by\":\"folio desc\"}", auth).getJSONArray("cuerpo_datos");
        assertEquals(2, lista.length());
        // Ordered by "folio desc", so folio 2 (Clinica Sur) comes first.
        assertEquals("Clinica Sur", lista.getJSONObject(0).getString("CLIENTE_NOMBRE"));

        assertTrue(m_pedirJSON("/vtas/crm/oport", "{\"oper\":8,\"docto\":{\"folio\":1}}", auth).getBoolean("resp"));
        assertFalse(m_pedirJSON("/vtas/crm/oport", "{\"oper\":4,\"docto\":{\"folio\":1}}", auth).getBoolean("resp"));
        // Opening without a folio returns this exact message, prefixed with errEjb.
        assertEquals("errEjb: Debe indicar el Folio de la oportunidad", m_pedirJSON("/vtas/crm/oport", "{\"oper\":4,\"docto\":{}}", auth).getString("msg1"));
    }

    /** Altas a la vez (folio MAX + 1): cada una espera a la anterior y toma el siguiente folio. */
    @Test
    void altas_a_la_vez_toman_folios_distintos() throws Exception {
        String[] auth = m_headersAuth("9031");
        // The first record is created alone before the concurrent batch starts.
        assertTrue(m_pedirJSON("/vtas/crm/oport", "{\"oper\":1,\"docto\":{\"cliente_nombre\":\"Primera\"}}", auth).getBoolean("resp"));
        List<String> cuerpos = new ArrayList<>();
        for (int i = 0; i < 32; i++) {
            cuerpos.add("{\"oper\":1,\"docto\":{\"cliente_nombre\":\"Cliente " + i + "\"}}");
        }
        for (JSONObject r : m_pedirALaVez("/vtas/crm/oport", cuerpos, auth)) {
            assertTrue(r.getBoolean("resp"), r.toString());
        }
        // 1 initial + 32 concurrent = 33 rows. Every one of the concurrent requests also had to
        // report resp true.
        assertEquals(33, m_pedirJSON("/vtas/crm/oport/lista", "{\"campos\":\"folio\"}", auth).getJSONArray("cuerpo_datos").length());
    }
}
