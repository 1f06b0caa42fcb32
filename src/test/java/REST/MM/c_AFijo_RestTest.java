/*
 * Checks the fixed-asset endpoints on tenant 8004. Three assets are created, one is edited, and
 * deletion is shown to be refused. The depreciation call then rewrites valor_actual for chosen
 * ids, and the list reads back the results. m_activo sets valor_actual equal to valor_original, so
 * any change seen later comes from the depreciation call.
 */
package REST.MM;

import static A_Inicio.c_ServidorPrueba.m_post;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Activos fijos (alta, cambio, consulta), su lista y el valor actual depreciado. */
class c_AFijo_RestTest {

    /**
     * Passing 0 as a_id leaves numbering to the server, which gives 1, 2 and 3 in creation order.
     */
    private static String m_activo(int a_id, String a_clase, double a_valor, String a_fechaFactura) {
        return "{\"id_principal\":" + a_id + ",\"descripcion\":\"Activo " + a_clase + "\",\"estatus\":\"ACTIVO\",\"clase_activo\":\"" + a_clase
                + "\",\"es_activo_contable\":true,\"valor_original\":" + a_valor + ",\"valor_actual\":" + a_valor + ",\"fecha_factura\":\"" + a_fechaFactura + "\"}";
    }

    @Test
    void activos_se_crean_editan_abren_listan_y_se_deprecian() throws Exception {
        String[] auth = c_DatosMM.m_tenant("8004");
        JSONObject r1 = m_post(auth, "/mm/afijo", "{\"oper\":1,\"docto\":" + m_activo(0, "EQ_TRANSPORTE", 100000, "2022-05-10") + "}");
        assertTrue(r1.getBoolean("resp"), r1.toString());
        assertEquals("1", r1.getString("folio"));
        assertEquals("2", m_post(auth, "/mm/afijo", "{\"oper\":1,\"docto\":" + m_activo(0, "MOBILIARIO", 20000, "2020-01-01") + "}").getString("folio"));
        assertTrue(m_post(auth, "/mm/afijo", "{\"oper\":1,\"docto\":" + m_activo(0, "EDIFICIOS", 500000, "2015-07-01") + "}").getBoolean("resp"));

        JSONObject abierto = m_post(auth, "/mm/afijo", "{\"oper\":4,\"docto\":{\"id_principal\":2}}");
        JSONObject docto = abierto.getJSONObject("docto_json");
        assertEquals("MOBILIARIO", docto.getString("clase_activo"), abierto.toString());
        docto.put("responsable", "Ana");
        assertTrue(m_post(auth, "/mm/afijo", "{\"oper\":2,\"docto\":" + docto + "}").getBoolean("resp"));
        // Delete is refused with resp false, so asset 2 remains for the list below.
        assertFalse(m_post(auth, "/mm/afijo", "{\"oper\":8,\"docto\":{\"id_principal\":2}}").getBoolean("resp"), "no hay baja de activos");

        // Only ids 1 and 2 are recomputed for the given year; the comma-separated string is read
        // id by id.
        JSONObject dep = m_post(auth, "/mm/afijo/actualizarvaloractual", "{\"year\":2024,\"ids_actualizar_separcoma\":\"1,2\"}");
        assertTrue(dep.getBoolean("resp"), dep.toString());
        JSONArray lista = m_post(auth, "/mm/afijo/lista", "{\"campos\":\"id_principal, responsable, valor_actual\",\"filtros\":[{\"campo\":\"id_principal\","
                + "\"tipo\":\"numero\",\"valorIni\":\"1\",\"valorFin\":\"3\"}]}").getJSONArray("cuerpo_datos");
        // The rows come back in id order, 1 to 3, and the responsable edit on asset 2 survives the
        // depreciation update.
        assertEquals(3, lista.length());
        assertEquals(50000, Double.parseDouble(lista.getJSONObject(0).get("VALOR_ACTUAL").toString()), 1e-6);   // 2 años al 25%
        assertEquals(12000, Double.parseDouble(lista.getJSONObject(1).get("VALOR_ACTUAL").toString()), 1e-6);   // 4 años al 10%
        assertEquals("Ana", lista.getJSONObject(1).getString("RESPONSABLE"));
        assertEquals(500000, Double.parseDouble(lista.getJSONObject(2).get("VALOR_ACTUAL").toString()), 1e-6);  // no estaba en los ids

        // A non-numeric id anywhere in the string fails the whole call, and a call without year
        // fails too.
        assertFalse(m_post(auth, "/mm/afijo/actualizarvaloractual", "{\"year\":2024,\"ids_actualizar_separcoma\":\"1,x\"}").getBoolean("resp"));
        assertFalse(m_post(auth, "/mm/afijo/actualizarvaloractual", "{\"ids_actualizar_separcoma\":\"1\"}").getBoolean("resp"));
    }
}
