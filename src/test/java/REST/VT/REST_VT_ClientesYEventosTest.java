/*
 * Covers two catalogs: the older customer master at /vtas/cte and commercial events at /vtas/evt.
 * For customers, the tests create, edit, open, list and query through /metadata. Deleting a
 * customer is refused once a remission references it. For events, the tests use the public create
 * endpoint, which takes only the tenant header pair. They also cover per-field updates through
 * /mult, a filtered list, a count query and deletion. Each test uses its own tenant, so folios
 * start at 1.
 */
package REST.VT;

import static A_Inicio.c_ServidorPrueba.m_ejecutar;
import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Maestro anterior de clientes (/vtas/cte) y eventos comerciales (/vtas/evt). */
class REST_VT_ClientesYEventosTest {

    @Test
    void cliente_del_maestro_se_crea_edita_lista_y_no_se_borra_con_ventas() throws Exception {
        String[] auth = m_headersAuth("9020");
        // Slots are oper, clave_cliente and customer name. The service class is fixed at VIP for
        // every call.
        String docto = "{\"oper\":%d,\"docto\":{\"clave_cliente\":%d,\"Nombre_Cliente\":\"%s\",\"clas_servicio\":\"VIP\"}}";
        JSONObject r1 = m_pedirJSON("/vtas/cte", String.format(docto, 1, 77, "Ferreteria Sol"), auth);
        assertTrue(r1.getBoolean("resp"), r1.toString());
        assertEquals("1", r1.getString("folio"));   // el alta ignora la clave enviada
        assertEquals("2", m_pedirJSON("/vtas/cte", String.format(docto, 1, 0, "Tlapaleria Rio"), auth).getString("folio"));
        assertTrue(m_pedirJSON("/vtas/cte", String.format(docto, 2, 2, "Tlapaleria Rio Grande"), auth).getBoolean("resp"));
        JSONObject abierto = m_pedirJSON("/vtas/cte", "{\"oper\":4,\"docto\":{\"clave_cliente\":2}}", auth).getJSONObject("docto_json");
        assertEquals("Tlapaleria Rio Grande", abierto.getString("Nombre_Cliente"));
        assertEquals("VIP", abierto.getString("CLAS_SERVICIO"));
        assertEquals(2, m_pedirJSON("/vtas/cte/lista", "{\"campos\":\"Clave_Cliente\"}", auth).getJSONArray("cuerpo_datos").length());
        assertEquals("Ferreteria Sol", m_pedirJSON("/vtas/cte/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT Nombre_Cliente FROM dbsd_regmaestro.t_maestroclientes WHERE Clave_Cliente = 1\"}", auth)
                .getJSONArray("cuerpo_datos").getJSONObject(0).getString("NOMBRE_CLIENTE"));

        // A remission pointing at id_cliente 1 is inserted directly, with no sales API, to make
        // customer 1 count as having sales documents.
        m_ejecutar("9020", "INSERT INTO dbsd_ventas.t_remisiones_cab (remision, serie, id_cliente) VALUES (1, 'A', 1)");
        JSONObject conVentas = m_pedirJSON("/vtas/cte", "{\"oper\":8,\"docto\":{\"clave_cliente\":1}}", auth);
        assertFalse(conVentas.getBoolean("resp"));
        assertTrue(conVentas.getString("msg1").contains("tiene documentos de venta"), conVentas.toString());
        // Customer 2 has no remission, so its delete succeeds and a later open fails.
        assertTrue(m_pedirJSON("/vtas/cte", "{\"oper\":8,\"docto\":{\"clave_cliente\":2}}", auth).getBoolean("resp"));
        assertFalse(m_pedirJSON("/vtas/cte", "{\"oper\":4,\"docto\":{\"clave_cliente\":2}}", auth).getBoolean("resp"));
    }

    @Test
    void evento_se_crea_publico_edita_cambia_campo_lista_y_borra() throws Exception {
        String[] auth = m_headersAuth("9021");
        // Only the first name/value pair of the headers is kept, so these requests carry no
        // session.
        String tenant[] = {auth[0], auth[1]};
        String evento = "{\"Folio\":%d,\"Nombre_Evento\":\"%s\",\"Estatus\":\"ABIERTO\",\"Fecha_Inicio\":\"2026-03-01\",\"Hora_Inicio\":\"10:00:00\",\"pax\":40,\"precio_unitario\":250.5}";
        JSONObject r1 = m_pedirJSON("/vtas/evt", "{\"oper\":1,\"docto\":" + String.format(evento, 0, "Boda Perez") + "}", auth);
        assertTrue(r1.getBoolean("resp"), r1.toString());
        assertEquals("1", r1.getString("folio"));
        // The public create takes a JSON array of events and still assigns folio 2 after the
        // session create.
        JSONObject r2 = m_pedirJSON("/vtas/evt/crear", "[" + String.format(evento, 0, "Expo Norte") + "]", tenant);   // sin sesion
        assertTrue(r2.getBoolean("resp"), r2.toString());
        assertEquals("2", r2.getString("folio"));
        assertTrue(m_pedirJSON("/vtas/evt", "{\"oper\":2,\"docto\":" + String.format(evento, 1, "Boda Perez Lopez") + "}", auth).getBoolean("resp"));
        // /mult updates each campoN/nuevovalorN pair on folio_modif. Here it sets Estatus and pax
        // together, and the open below checks both.
        assertTrue(m_pedirJSON("/vtas/evt/mult", "{\"sql_oper\":\"update\",\"campo1\":\"Estatus\",\"nuevovalor1\":\"CERRADO\",\"campo2\":\"pax\",\"nuevovalor2\":\"45\",\"folio_modif\":\"1\"}", auth).getBoolean("resp"));
        // A field name that is not a column makes the whole update fail.
        assertFalse(m_pedirJSON("/vtas/evt/mult", "{\"sql_oper\":\"update\",\"campo1\":\"no_existe\",\"nuevovalor1\":\"x\",\"folio_modif\":\"1\"}", auth).getBoolean("resp"));

        JSONObject abierto = m_pedirJSON("/vtas/evt", "{\"oper\":4,\"docto\":{\"folio\":\"1\"}}", auth).getJSONObject("docto_json");
        assertEquals("Boda Perez Lopez", abierto.getString("Nombre_Evento"));
        assertEquals("CERRADO", abierto.getString("Estatus"));
        assertEquals(45, abierto.getInt("pax"));
        // With both wildcards off the match on ABIERTO is exact. Event 1 is now CERRADO, so only
        // the public event remains.
        JSONArray lista = m_pedirJSON("/vtas/evt/lista", "{\"campos\":\"Folio, Nombre_Evento, Fecha_Creacion\",\"filtros\":[{\"campo\":\"Estatus\",\"valorIni\":\"ABIERTO\",\"comod_izq\":false,\"comod_der\":false}]}", auth).getJSONArray("cuerpo_datos");
        assertEquals(1, lista.length());
        // Without a session the list answer has no cuerpo_datos at all.
        assertFalse(m_pedirJSON("/vtas/evt/lista", "{}", tenant).has("cuerpo_datos"), "sin sesion no hay lista");
        assertEquals("Expo Norte", lista.getJSONObject(0).getString("NOMBRE_EVENTO"));
        assertFalse(lista.getJSONObject(0).getString("FECHA_CREACION").isEmpty());   // el alta publica pone la fecha de hoy
        // COUNT(*) comes back as the string "2" under the upper-cased alias N.
        assertEquals("2", m_pedirJSON("/vtas/evt/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT COUNT(*) AS n FROM dbsd_ventas.t_eventos\"}", auth)
                .getJSONArray("cuerpo_datos").getJSONObject(0).getString("N"));

        assertTrue(m_pedirJSON("/vtas/evt", "{\"oper\":8,\"docto\":{\"folio\":\"2\"}}", auth).getBoolean("resp"));
        assertFalse(m_pedirJSON("/vtas/evt", "{\"oper\":4,\"docto\":{\"folio\":\"2\"}}", auth).getBoolean("resp"));
        // An empty folio on delete is refused instead of matching anything.
        assertFalse(m_pedirJSON("/vtas/evt", "{\"oper\":8,\"docto\":{\"folio\":\"\"}}", auth).getBoolean("resp"));
    }
}
