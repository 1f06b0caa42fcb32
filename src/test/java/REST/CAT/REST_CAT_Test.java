/*
 * Exercises two catalog REST resources through m_pedirJSON, with auth headers from m_headersAuth:
 * customers and suppliers at /cat/cteProve and partner addresses at /cat/direcc. Each test runs
 * create (oper 1), change (oper 2), open (oper 4), list, raw SQL through /metadata and delete
 * (oper 8) in that order on its own tenant. Later steps rely on the folios and rows made by
 * earlier ones.
 */
package REST.CAT;

import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** CAT-1 clientes/proveedores del catalogo central y CAT-2 direcciones de interlocutores (alta, cambio, abrir, lista, SQL, baja). */
class REST_CAT_Test {

    @Test
    void cliente_y_proveedor_se_crean_editan_listan_y_borran() throws Exception {
        String[] auth = m_headersAuth("9001");
        JSONObject r1 = m_pedirJSON("/cat/cteProve", "{\"oper\":1,\"docto\":{\"id\":55,\"Nombre\":\"Abarrotes Luna\",\"RFC\":\"ALU010101AB1\",\"Rol\":\"C\"}}", auth);
        JSONObject r2 = m_pedirJSON("/cat/cteProve", "{\"oper\":1,\"docto\":{\"Nombre\":\"Papeles del Norte\",\"RFC\":\"PNO020202CD2\",\"Rol\":\"PROV\"}}", auth);
        assertTrue(r1.getBoolean("resp"), r1.toString());
        // The id 55 sent in the body is ignored; the server assigns the next folio after the seed
        // id 100, so the two inserts get 101 and 102.
        assertEquals("101", r1.getString("folio"));   // el siguiente al semilla 100, no el id enviado
        assertEquals("102", r2.getString("folio"));
        // The change targets folio 101 assigned above, not the id that was sent at creation.
        assertTrue(m_pedirJSON("/cat/cteProve", "{\"oper\":2,\"docto\":{\"id\":101,\"Nombre\":\"Abarrotes Luna SA\",\"RFC\":\"ALU010101AB1\",\"Rol\":\"C\"}}", auth).getBoolean("resp"));
        JSONObject abierto = m_pedirJSON("/cat/cteProve", "{\"oper\":4,\"docto\":{\"id\":101}}", auth).getJSONObject("docto_json");
        assertEquals("Abarrotes Luna SA", abierto.getString("Nombre"));

        // Only rows with Rol PROV count: the three seed suppliers plus the one just created, while
        // the customer with Rol C is left out.
        JSONArray lista = m_pedirJSON("/cat/cteProve/lista", "{\"campos\":\"id, Nombre\",\"filtros\":[{\"campo\":\"Rol\",\"valorIni\":\"PROV\",\"comod_izq\":false,\"comod_der\":false}]}", auth).getJSONArray("cuerpo_datos");
        assertEquals(4, lista.length());   // 3 semilla + Papeles del Norte
        JSONArray sql = m_pedirJSON("/cat/cteProve/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT COUNT(*) AS n FROM dbcat_catalogos.t_ctes_y_provee WHERE id > 100\"}", auth).getJSONArray("cuerpo_datos");
        // Ids above 100 are 101 and 102 at this point, so the count is 2; result columns come back
        // with upper-case keys, hence N.
        assertEquals("2", sql.getJSONObject(0).getString("N"));

        assertTrue(m_pedirJSON("/cat/cteProve", "{\"oper\":8,\"docto\":{\"id\":102}}", auth).getBoolean("resp"));
        // Deleting the same folio a second time must fail because the row is gone.
        assertFalse(m_pedirJSON("/cat/cteProve", "{\"oper\":8,\"docto\":{\"id\":102}}", auth).getBoolean("resp"));   // ya no existe
        // Changing an id that was never created must fail rather than insert a row.
        assertFalse(m_pedirJSON("/cat/cteProve", "{\"oper\":2,\"docto\":{\"id\":999,\"Nombre\":\"x\"}}", auth).getBoolean("resp"));
    }

    @Test
    void direcciones_de_interlocutor_se_crean_editan_listan_y_borran() throws Exception {
        String[] auth = m_headersAuth("9002");
        // Format template: the first %d is oper, the second the address id (0 on create), and %s
        // the name.
        String docto = "{\"oper\":%d,\"docto\":{\"id\":%d,\"id_interlocutor\":100,\"interlocutor\":\"CTE\",\"nombre\":\"%s\",\"calle\":\"Reforma\",\"cp\":\"06600\"}}";
        JSONObject r1 = m_pedirJSON("/cat/direcc", String.format(docto, 1, 0, "Matriz"), auth);
        JSONObject r2 = m_pedirJSON("/cat/direcc", String.format(docto, 1, 0, "Bodega"), auth);
        assertTrue(r1.getBoolean("resp"), r1.toString());
        // For addresses the returned folio is the name of the new row, not a number.
        assertEquals("Matriz", r1.getString("folio"));
        // Id 2 is the second insert, Bodega; its creation date is kept to compare after the
        // change.
        String creada = m_pedirJSON("/cat/direcc", "{\"oper\":4,\"docto\":{\"id\":2}}", auth).getJSONObject("docto_json").getString("fecha_creacion");
        assertTrue(m_pedirJSON("/cat/direcc", String.format(docto, 2, 2, "Bodega Sur"), auth).getBoolean("resp"));
        JSONObject abierta = m_pedirJSON("/cat/direcc", "{\"oper\":4,\"docto\":{\"id\":2}}", auth).getJSONObject("docto_json");
        // Name and creation date are joined into one string, so a single assertion checks both the
        // new name and the unchanged date.
        assertEquals("Bodega Sur " + creada, abierta.getString("nombre") + " " + abierta.getString("fecha_creacion"));   // el cambio conserva la fecha de creacion

        // The numeric range 100 to 100 selects the partner used by both inserts, and ordering by
        // id puts Matriz first.
        JSONArray lista = m_pedirJSON("/cat/direcc/lista", "{\"campos\":\"id, nombre\",\"filtros\":[{\"campo\":\"id_interlocutor\",\"tipo\":\"num\",\"valorIni\":\"100\",\"valorFin\":\"100\"}],\"order_by\":\"id\"}", auth).getJSONArray("cuerpo_datos");
        assertEquals(2, lista.length());
        assertEquals("Matriz", lista.getJSONObject(0).getString("NOMBRE"));
        assertEquals("2", m_pedirJSON("/cat/direcc/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT COUNT(*) AS n FROM dbcat_catalogos.t_direcciones\"}", auth).getJSONArray("cuerpo_datos").getJSONObject(0).getString("N"));

        assertTrue(m_pedirJSON("/cat/direcc", "{\"oper\":8,\"docto\":{\"id\":1}}", auth).getBoolean("resp"));
        // After deleting id 1, opening it must fail.
        assertFalse(m_pedirJSON("/cat/direcc", "{\"oper\":4,\"docto\":{\"id\":1}}", auth).getBoolean("resp"));
        // Changing id 99, which was never created, must fail.
        assertFalse(m_pedirJSON("/cat/direcc", String.format(docto, 2, 99, "No existe"), auth).getBoolean("resp"));
    }
}
