/*
 * Drives the restaurant point of sale on tenant 10031 through the remission endpoint and the
 * operations endpoint. Tables are opened as remissions of series M with a 10 % global discount.
 * The test adds dishes to an open remission, joins two tables, moves the table, changes the waiter
 * and removes a line. It frees only empty tables and validates a captain password. Each step
 * relies on the remissions and line ids created by the earlier ones.
 */
package REST.VT;

import static A_Inicio.c_ServidorPrueba.*;
import static org.junit.jupiter.api.Assertions.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Punto de venta de restaurante desde el WAR desplegado. */
public class REST_POS_RestaurantTest {

    /**
     * Arguments come in product/price pairs, so an odd count throws at a_prodPrecio[i + 1]. Every
     * line has quantity 2 and 16 % VAT.
     */
    static JSONArray m_platillos(String... a_prodPrecio) {
        JSONArray a = new JSONArray();
        for (int i = 0; i < a_prodPrecio.length; i += 2) {
            a.put(new JSONObject().put("id_Producto", a_prodPrecio[i]).put("Cantidad", 2).put("Precio", Double.parseDouble(a_prodPrecio[i + 1])).put("Iva_Porc", 16));
        }
        return a;
    }

    static JSONObject m_mesa(String[] h, int a_mesa, JSONArray a_platillos) throws Exception {
        JSONObject docto = new JSONObject().put("remision", 0).put("serie", "M").put("recurso_id", a_mesa).put("DesctoGlob_porc", 10).put("partidas", a_platillos);
        return m_pedirJSON("/vtas/pos/restau/remision", new JSONObject().put("oper", 1).put("docto", docto).toString(), h);
    }

    /**
     * Arguments come in triples of field, start value and end value, turned into the filters
     * array; a count that is not a multiple of 3 throws.
     */
    static JSONObject m_oper(String[] h, String a_id, String... a_campoIniFin) throws Exception {
        JSONArray f = new JSONArray();
        for (int i = 0; i < a_campoIniFin.length; i += 3) {
            f.put(new JSONObject().put("campo", a_campoIniFin[i]).put("valorIni", a_campoIniFin[i + 1]).put("valorFin", a_campoIniFin[i + 2]));
        }
        return m_pedirJSON("/vtas/pos/restau/operaciones", new JSONObject().put("id_operacion", a_id).put("filtros", f).toString(), h);
    }

    @Test
    void mesas_seAbrenLlenanJuntanYDesocupan() throws Exception {
        String[] h = m_headersAuth("10031");
        JSONObject r = m_mesa(h, 5, m_platillos("TACO", "20", "AGUA", "15"));
        assertTrue(r.getBoolean("resp"), r.toString());
        // The folio is the remission number followed by the series, so the first table is 1M.
        assertEquals("1M", r.getString("folio"));
        // TACO: 2 × 20 = 40, less the 10 % global discount = 36.
        assertEquals(36.0, r.getJSONObject("docto_json").getJSONArray("partidas").getJSONObject(0).getDouble("subtotal_2"), 1e-9);
        JSONObject ocupada = m_mesa(h, 5, m_platillos("SOPA", "30"));
        assertFalse(ocupada.getBoolean("resp"));
        assertTrue(ocupada.getString("msg1").contains("ocupada"), ocupada.toString());

        JSONObject mas = m_pedirJSON("/vtas/pos/restau/remision", new JSONObject().put("oper", 4096).put("docto",
                new JSONObject().put("remision", 1).put("serie", "M").put("partidas", m_platillos("POSTRE", "50"))).toString(), h);
        assertTrue(mas.getBoolean("resp"), mas.toString());
        JSONArray p = mas.getJSONObject("docto_json").getJSONArray("partidas");
        assertEquals(3, p.length());
        // oper 4096 appends lines to remission 1M, so it now has 3. POSTRE: 2 × 50 = 100, less 10
        // % = 90, plus 16 % VAT = 104.4.
        assertEquals(104.4, p.getJSONObject(2).getDouble("Total"), 1e-9);

        assertTrue(m_mesa(h, 6, m_platillos("CAFE", "25")).getBoolean("resp"));
        JSONObject juntas = m_oper(h, "posr_juntar_mesas", "remision", "1", "M", "remision2", "2", "M");
        assertTrue(juntas.getBoolean("resp"), juntas.toString());
        JSONArray todas = juntas.getJSONObject("docto_json").getJSONArray("partidas");
        // Joining moves the single line of 2M into 1M, so 3 + 1 = 4 lines.
        assertEquals(4, todas.length());
        assertTrue(m_oper(h, "posr_cambiar_mesa", "remision", "1", "M", "mesa", "7", "").getBoolean("resp"));
        JSONObject mesero = m_oper(h, "posr_cambiar_mesero", "remision", "1", "M", "id_vendedor", "3", "Luis");
        assertEquals("Luis", mesero.getJSONObject("docto_json").getString("vendedor_nombre"));
        assertEquals(7, mesero.getJSONObject("docto_json").getInt("recurso_id"));
        // The line to delete is chosen by the database id of the fourth line returned by the join.
        assertTrue(m_oper(h, "posr_elimina_partida_de_remision", "fkey_id_partida_remision_eliminar", "" + todas.getJSONObject(3).getInt("id"), "").getBoolean("resp"));

        // 1M still has consumption, so it cannot be freed through this operation.
        assertFalse(m_oper(h, "posr_desocupar_mesasinconsumos", "remision", "1", "M").getBoolean("resp"));
        String vacia = m_mesa(h, 8, new JSONArray()).getString("folio");
        // The empty remission's folio, such as 3M, becomes remission "3" with series "M". Once it
        // is freed, table 8 can be opened again.
        assertTrue(m_oper(h, "posr_desocupar_mesasinconsumos", "remision", vacia.replace("M", ""), "M").getBoolean("resp"));
        assertTrue(m_mesa(h, 8, new JSONArray()).getBoolean("resp"));

        // A user with the captain profile is inserted directly, so that password validation
        // returns that user's name in msg2.
        m_ejecutar("10031", "INSERT INTO dbit_regmaestro.t_users (usuario, password, PerfilUser) VALUES ('capi', 'clave9', 'capitan')");
        assertEquals("capi", m_oper(h, "posr_valida_password_capitan", "fkey_password_capitan", "clave9", "").getString("msg2"));
        assertFalse(m_oper(h, "posr_valida_password_capitan", "fkey_password_capitan", "otra", "").getBoolean("resp"));
        // An unknown operation id with no filters must be refused.
        assertFalse(m_oper(h, "posr_otra").getBoolean("resp"));
    }
}
