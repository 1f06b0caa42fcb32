/*
 * Runs against the on-premise test server configured through maines.ini. A company listed under
 * [EMPRESAS] logs in to its own local H2 database, and the H2 file is created under the on-premise
 * data folder. A company that is not in the ini is looked up in the central list. The second test
 * builds ini files in this JVM and points MAINES_INI_PATH at them, to check how the parser handles
 * encoding, comments, section case, values that contain "=" and empty company entries.
 */
package EJB.TI;

import static A_Inicio.c_ServidorPrueba.K_PASS_SEMILLA;
import static A_Inicio.c_ServidorPrueba.K_TENANT_INI;
import static A_Inicio.c_ServidorPrueba.m_baseOnPremise;
import static A_Inicio.c_ServidorPrueba.m_loginA;
import static A_Inicio.c_ServidorPrueba.m_pedirA;
import static A_Inicio.c_ServidorPrueba.m_rutaBdOnPremise;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Con maines.ini (MAINES_INI_PATH) la empresa de [EMPRESAS] entra a su base H2 local, sin la lista central. */
class EJB_buscaINI_MainesOnPremiseTest {

    /**
     * Logs in as user "maines" with the seed password and parses the response body as JSON.
     */
    private static JSONObject m_login(String a_tenant) throws Exception {
        return new JSONObject(m_loginA(m_baseOnPremise(), a_tenant, "maines", K_PASS_SEMILLA).body());
    }

    @Test
    void empresa_del_ini_entra_a_su_base_h2_local_y_otra_no() throws Exception {
        // The config endpoint reports on-premise mode, and the first company in the ini is the
        // test tenant.
        JSONObject ini = new JSONObject(m_pedirA(m_baseOnPremise(), "/config/mainesonpremisebuscaini", null).body());
        assertTrue(ini.getBoolean("onPremise"));
        assertEquals(K_TENANT_INI, ini.getJSONArray("empresas").getJSONObject(0).getString("id"));
        JSONObject r = m_login(K_TENANT_INI);
        assertTrue(r.getBoolean("resp"), r.toString());
        assertEquals("H2", r.getJSONObject("docto_json").getJSONObject("maines_licencia").getString("motor_db"));
        // A successful login leaves <ruta>/<tenant>/<tenant>.mv.db on disk, which is the file
        // layout H2 uses for a database named after the tenant.
        assertTrue(Files.exists(m_rutaBdOnPremise().resolve(K_TENANT_INI).resolve(K_TENANT_INI + ".mv.db")));
        // una empresa que no esta en el ini va a la lista central, que aqui no existe
        assertFalse(m_login("7602").getBoolean("resp"));
    }

    /** Lectura del ini (en esta JVM): BOM UTF-16, comentarios, secciones en minusculas, valores con "=", empresas vacias. */
    @Test
    void ini_se_lee_con_bom_utf16_comentarios_y_sin_empresas_no_es_valido() throws Exception {
        java.nio.file.Path ini = java.nio.file.Files.createTempFile("maines", ".ini");
        // Content written on purpose to exercise the parser: comment lines starting with ";" and
        // "#", a section name in lower case, a value that itself contains "=", and a company with
        // an empty name (6052).
        String texto = "; comentario\n[config]\nmodo=on_premise\ntipo_bd=mysql\nruta_bd=C:/a=b\n# otro\n[Empresas]\n6051=Acme Niño\n6052=\n6053=Otra\n";
        // The text is encoded as UTF-16LE, and the two bytes 0xFF 0xFE placed in front of it form
        // the UTF-16LE byte order mark, so the reader must detect that encoding.
        byte[] cuerpo = texto.getBytes(java.nio.charset.StandardCharsets.UTF_16LE);
        byte[] bytes = new byte[cuerpo.length + 2];
        bytes[0] = (byte) 0xFF;
        bytes[1] = (byte) 0xFE;
        System.arraycopy(cuerpo, 0, bytes, 2, cuerpo.length);
        Files.write(ini, bytes);
        System.setProperty("MAINES_INI_PATH", ini.toString());
        try {
            EJB_buscaINI_MainesOnPremise ejb = new EJB_buscaINI_MainesOnPremise();
            ejb.inicializar();
            JSONObject r = new JSONObject(ejb.m_getConfigInstalacion());
            assertTrue(r.getBoolean("configValida"), r.toString());
            assertEquals("ON_PREMISE", r.getString("modo"));
            assertEquals("MYSQL", r.getString("tipo_bd"));
            // The value is split on the first "=" only, so the rest of the line stays intact.
            assertEquals("C:/a=b", r.getString("ruta_bd"));
            // Only 6051 and 6053 count, because the entry with an empty value is dropped; 6053
            // therefore ends up at index 1.
            assertEquals(2, r.getJSONArray("empresas").length());
            assertEquals("Acme Niño", r.getJSONArray("empresas").getJSONObject(0).getString("nombre"));
            assertEquals("6053", r.getJSONArray("empresas").getJSONObject(1).getString("id"));

            // The ini is rewritten without an [EMPRESAS] section, and a fresh instance reads it
            // again.
            Files.writeString(ini, "[CONFIG]\ntipo_bd=H2\n");
            ejb = new EJB_buscaINI_MainesOnPremise();
            ejb.inicializar();
            r = new JSONObject(ejb.m_getConfigInstalacion());
            assertFalse(r.getBoolean("configValida"));
            assertTrue(r.getString("mensaje").contains("[EMPRESAS]"));
        } finally {
            // The property is cleared and the temporary file deleted even if an assertion fails,
            // so later tests in this JVM do not pick up this ini.
            System.clearProperty("MAINES_INI_PATH");
            Files.delete(ini);
        }
    }
}
