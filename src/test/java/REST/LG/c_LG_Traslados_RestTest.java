package REST.LG;

import static A_Inicio.c_ServidorPrueba.m_conexionH2;
import static REST.MM.c_DatosMM.m_post;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import REST.MM.c_DatosMM;

/** MM-37/38: documentos de traslado (folio por serie, partidas) y su lista. */
class c_LG_Traslados_RestTest {

    private static String m_partida(String a_prod, double a_cant) {
        return "{\"id_producto\":\"" + a_prod + "\",\"producto_nombre\":\"Producto " + a_prod + "\",\"unidad_medida\":\"PZA\",\"cantidad\":" + a_cant
                + ",\"peso\":" + 1.5 * a_cant + ",\"sat_claveProducto\":\"01010101\",\"sat_claveUM\":\"H87\"}";
    }

    @Test
    void traslado_se_crea_edita_abre_y_lista_y_timbrado_no_se_modifica() throws Exception {
        String[] auth = c_DatosMM.m_tenant("8008");
        String docto = "{\"serie_folios\":\"T\",\"almacen\":\"A1\",\"clase\":\"TRASLADO\",\"chofer_nombre\":\"Luis\",\"Destino_Ciudad\":\"Leon\",\"partidas\":["
                + m_partida("P1", 2) + "," + m_partida("P2", 4) + "]}";
        JSONObject r = m_post(auth, "/lg/traslado", "{\"oper\":1,\"docto\":" + docto + "}");
        assertTrue(r.getBoolean("resp"), r.toString());
        assertEquals("1T", r.getString("folio"));
        assertEquals("2T", m_post(auth, "/lg/traslado", "{\"oper\":1,\"docto\":" + docto + "}").getString("folio"));

        JSONObject abierto = m_post(auth, "/lg/traslado", "{\"oper\":4,\"docto\":{\"folio\":1,\"serie_folios\":\"T\"}}");
        JSONObject cab = abierto.getJSONObject("docto_json");
        assertEquals(2, cab.getJSONArray("partidas").length(), abierto.toString());
        cab.put("chofer_nombre", "Marta");
        cab.getJSONArray("partidas").remove(1);
        assertTrue(m_post(auth, "/lg/traslado", "{\"oper\":2,\"docto\":" + cab + "}").getBoolean("resp"));
        JSONObject otraVez = m_post(auth, "/lg/traslado", "{\"oper\":4,\"docto\":{\"folio\":1,\"serie_folios\":\"T\"}}").getJSONObject("docto_json");
        assertEquals("Marta", otraVez.getString("chofer_nombre"));
        assertEquals(1, otraVez.getJSONArray("partidas").length());

        assertEquals(1, m_post(auth, "/lg/traslado/lista", "{\"filtros\":[{\"campo\":\"chofer_nombre\",\"valorIni\":\"Marta\"}]}").getJSONArray("cuerpo_datos").length());
        assertEquals(2, m_post(auth, "/lg/traslado/lista", "{}").getJSONArray("cuerpo_datos").length());

        try (Connection cn = m_conexionH2("8008")) {
            cn.createStatement().execute("UPDATE dblg_operaciones.t_traslados_cab SET UUID = 'ABC' WHERE folio = 2");
        }
        JSONObject timbrado = m_post(auth, "/lg/traslado", "{\"oper\":2,\"docto\":" + new JSONObject(docto).put("folio", 2) + "}");
        assertFalse(timbrado.getBoolean("resp"), timbrado.toString());
        assertFalse(m_post(auth, "/lg/traslado", "{\"oper\":4,\"docto\":{\"folio\":9,\"serie_folios\":\"T\"}}").getBoolean("resp"));
    }
}
