/*
 * Runs transfer documents through /lg/traslado for two tenants. One has no seal certificate, so
 * its documents are saved unstamped and edited; for the other, m_selloCFDIPrueba sets one up, so
 * creation returns a UUID. Both tests check that a document carrying a UUID can no longer be
 * modified, and the second also checks that a creation whose stamping is rejected saves nothing.
 */
package REST.LG;

import static A_Inicio.c_ServidorPrueba.m_ejecutar;
import static A_Inicio.c_ServidorPrueba.m_pedir;
import static A_Inicio.c_ServidorPrueba.m_post;
import static A_Inicio.c_ServidorPrueba.m_selloCFDIPrueba;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import REST.MM.c_DatosMM;

/** Documentos de traslado (folio por serie, partidas, sellado y timbrado con el CSD del tenant) y su lista. */
class c_LG_Traslados_RestTest {

    /**
     * Builds one line as JSON text with peso fixed at 1.5 times the quantity, so a quantity of 4
     * gives 6.0.
     */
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
        // The returned folio joins the number and the series, so the first T document is "1T" and
        // the next is "2T".
        assertEquals("1T", r.getString("folio"));
        assertTrue(r.getString("msg2").contains("sin timbrar"), "sin CSD no se timbra");
        assertEquals("2T", m_post(auth, "/lg/traslado", "{\"oper\":1,\"docto\":" + docto + "}").getString("folio"));

        JSONObject abierto = m_post(auth, "/lg/traslado", "{\"oper\":4,\"docto\":{\"folio\":1,\"serie_folios\":\"T\"}}");
        JSONObject cab = abierto.getJSONObject("docto_json");
        assertEquals(2, cab.getJSONArray("partidas").length(), abierto.toString());
        cab.put("chofer_nombre", "Marta");
        // The modify below sends the whole opened document. After the second line is dropped,
        // reopening shows one line, so a modify replaces the line list instead of merging it.
        cab.getJSONArray("partidas").remove(1);
        assertTrue(m_post(auth, "/lg/traslado", "{\"oper\":2,\"docto\":" + cab + "}").getBoolean("resp"));
        JSONObject otraVez = m_post(auth, "/lg/traslado", "{\"oper\":4,\"docto\":{\"folio\":1,\"serie_folios\":\"T\"}}").getJSONObject("docto_json");
        assertEquals("Marta", otraVez.getString("chofer_nombre"));
        assertEquals(1, otraVez.getJSONArray("partidas").length());

        assertEquals(1, m_post(auth, "/lg/traslado/lista", "{\"filtros\":[{\"campo\":\"chofer_nombre\",\"valorIni\":\"Marta\"}]}").getJSONArray("cuerpo_datos").length());
        assertEquals(2, m_post(auth, "/lg/traslado/lista", "{}").getJSONArray("cuerpo_datos").length());

        // Setting UUID directly on folio 2 makes it count as stamped without any certificate,
        // which the refused modify then relies on.
        m_ejecutar("8008", "UPDATE dblg_operaciones.t_traslados_cab SET UUID = 'ABC' WHERE folio = 2");
        JSONObject timbrado = m_post(auth, "/lg/traslado", "{\"oper\":2,\"docto\":" + new JSONObject(docto).put("folio", 2) + "}");
        assertFalse(timbrado.getBoolean("resp"), timbrado.toString());
        assertFalse(m_post(auth, "/lg/traslado", "{\"oper\":4,\"docto\":{\"folio\":9,\"serie_folios\":\"T\"}}").getBoolean("resp"));
    }

    @Test
    void con_el_csd_del_tenant_el_traslado_se_sella_y_timbra_y_sin_timbre_no_se_graba() throws Exception {
        String[] auth = c_DatosMM.m_tenant("8009");
        m_selloCFDIPrueba("8009", auth, "EKU9003173C9");
        String docto = "{\"serie_folios\":\"TR\",\"almacen\":\"A1\",\"partidas\":[" + m_partida("P1", 2) + "," + m_partida("P2", 0.5) + "]}";
        JSONObject r = m_post(auth, "/lg/traslado", "{\"oper\":1,\"docto\":" + docto + "}");
        assertTrue(r.getBoolean("resp"), r.toString());
        String uuid = r.getJSONObject("docto_json").getString("UUID");
        // 36 characters is the standard text form of a UUID: 32 hex digits and four hyphens.
        assertEquals(36, uuid.length(), r.toString());
        assertTrue(r.getString("msg2").contains(uuid));
        JSONObject abierto = m_post(auth, "/lg/traslado", "{\"oper\":4,\"docto\":{\"folio\":1,\"serie_folios\":\"TR\"}}").getJSONObject("docto_json");
        assertEquals(uuid, abierto.getString("UUID"));
        // The opened document already carries its UUID, so sending it back as a modify is refused.
        assertFalse(m_post(auth, "/lg/traslado", "{\"oper\":2,\"docto\":" + abierto + "}").getBoolean("resp"), "timbrado no se modifica");

        // el PAC rechaza un CFDI cuyo emisor no es el RFC del certificado: el traslado no se graba
        m_ejecutar("8009", "UPDATE dbit_config.t_config_sys3 SET valor_string_2 = REPLACE(valor_string_2, 'EKU9003173C9', 'XAXX010101000')"
                + " WHERE variable = 'K_EMPRESA_RAZONSOCIAL'");
        // The reload request comes between the direct UPDATE and the next creation; the rejection
        // asserted below depends on the server using the changed value.
        m_pedir("/ti/tenant_reload/8009", null, auth);
        JSONObject rechazado = m_post(auth, "/lg/traslado", "{\"oper\":1,\"docto\":" + docto + "}");
        assertFalse(rechazado.getBoolean("resp"), rechazado.toString());
        assertTrue(rechazado.getString("msg2").contains("CFDI40140"), rechazado.toString());
        // Folio 2 was never saved, so the rejected stamping left no document behind.
        assertFalse(m_post(auth, "/lg/traslado", "{\"oper\":4,\"docto\":{\"folio\":2,\"serie_folios\":\"TR\"}}").getBoolean("resp"));
    }
}
