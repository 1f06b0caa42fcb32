/*
 * Tests the `/ti/repo` document repository on one tenant. Records are saved with oper 2 keyed by
 * `id_campo`, opened with oper 4, and their first blob is read back through `/blobbase64`. The
 * Base64 text is built with `m_b64`, so a stored blob is compared by re-encoding the same source
 * text. Missing ids, an unknown oper and an empty id are each expected to answer `resp` false.
 */
package REST.TI;

import static A_Inicio.c_ServidorPrueba.m_b64;
import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_pedir;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Repositorio de documentos (texto y dos blobs por Id_campo) y su blob en Base64. */
class REST_RepositorioTest {

    /**
     * Prefixes `/ti/repo` to the route; an empty route hits the base endpoint.
     */
    private static JSONObject m_repo(String[] a_auth, String a_ruta, String a_cuerpo) throws Exception {
        return m_pedirJSON("/ti/repo" + a_ruta, a_cuerpo, a_auth);
    }

    @Test
    void registros_se_graban_abren_y_dan_su_blob_en_base64() throws Exception {
        String[] auth = m_headersAuth("6011");
        // The four `%s` fill `id_campo`, `txt_campo`, `blob_campo` and `blob_campo2` in that
        // order. Every save here uses oper 2, and the response folio is the `id_campo`.
        String docto = "{\"oper\":2,\"docto\":{\"id_campo\":\"%s\",\"txt_campo\":\"%s\",\"txt_grande\":\"{}\",\"blob_campo\":\"%s\",\"blob_campo2\":\"%s\",\"password\":\"clave\"}}";
        JSONObject r = m_repo(auth, "", String.format(docto, "DOC1", "uno", m_b64("archivo uno"), m_b64("llave")));
        assertTrue(r.getBoolean("resp"), r.toString());
        assertEquals("DOC1", r.getString("folio"));
        // DOC2 is stored with an empty second blob.
        assertTrue(m_repo(auth, "", String.format(docto, "DOC2", "dos", m_b64("archivo dos"), "")).getBoolean("resp"));
        // volver a grabar el mismo id lo reemplaza
        assertTrue(m_repo(auth, "", String.format(docto, "DOC1", "uno bis", m_b64("archivo uno bis"), m_b64("llave"))).getBoolean("resp"));

        JSONObject abierto = m_repo(auth, "", "{\"oper\":4,\"docto\":{\"id_campo\":\"DOC1\"}}");
        assertTrue(abierto.getBoolean("resp"), abierto.toString());
        // Opening returns the stored `password` field as saved.
        assertEquals("clave", abierto.getJSONObject("docto_json").getString("password"));
        assertEquals(401, m_pedir("/ti/repo", "{\"oper\":4,\"docto\":{\"id_campo\":\"DOC1\"}}", auth[0], auth[1]).statusCode());   // sin sesion

        JSONObject blob = m_repo(auth, "/blobbase64", "{\"docto\":{\"id_campo\":\"DOC2\"}}");
        assertTrue(blob.getBoolean("resp"), blob.toString());
        // `calc_blob_campo_base64` carries the first blob only. For DOC2 it equals the Base64 of
        // "archivo dos".
        assertEquals(m_b64("archivo dos"), blob.getJSONObject("docto_json").getString("calc_blob_campo_base64"));
        // DOC1 returns the blob from its second save, which shows that the save replaced the row.
        assertEquals(m_b64("archivo uno bis"), m_repo(auth, "/blobbase64", "{\"docto\":{\"id_campo\":\"DOC1\"}}").getJSONObject("docto_json").getString("calc_blob_campo_base64"));

        assertFalse(m_repo(auth, "", "{\"oper\":4,\"docto\":{\"id_campo\":\"NO_EXISTE\"}}").getBoolean("resp"));
        assertFalse(m_repo(auth, "/blobbase64", "{\"docto\":{\"id_campo\":\"NO_EXISTE\"}}").getBoolean("resp"));
        assertFalse(m_repo(auth, "", "{\"oper\":8,\"docto\":{\"id_campo\":\"DOC1\"}}").getBoolean("resp"));   // oper desconocida
        // An empty `id_campo` is refused even though the other fields are present.
        assertFalse(m_repo(auth, "", String.format(docto, "", "sin id", "", "")).getBoolean("resp"));
    }
}
