/*
 * Checks the tax-group endpoints on tenants 7031 and 7032, asserting each reply and then reading
 * the table straight from the tenant's H2 database through m_grupos to confirm what was stored.
 * The single-row route takes oper codes, while replacetodos takes a campos array and writes it as
 * one unit. Each test uses its own tenant, so the expected table contents hold only that test's
 * changes plus the seeded G-IVA16.
 */
package REST.MM.Productos;

import static A_Inicio.c_ServidorPrueba.m_conexionH2;
import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Grupos de impuestos (POST /mm/grupoimptos con oper) y su reemplazo en bloque (/mm/grupoimptos/replacetodos). */
class c_MM_gpoImpuestos_RestTest {

    /**
     * Returns each group as id=IVA/IEPS, separated by spaces, ordered by id_grupo and with the
     * trailing space trimmed; getDouble turns a NULL IEPS into 0.0, which is how G-FRONT=0.08/0.0
     * arises. The connection and result set close through try-with-resources.
     */
    private static String m_grupos(String a_tenant) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (Connection cn = m_conexionH2(a_tenant);
             ResultSet rs = cn.createStatement().executeQuery("SELECT id_grupo, IVA, IEPS FROM dbsd_regmaestro.t_impuestosgrupos ORDER BY id_grupo")) {
            while (rs.next()) {
                sb.append(rs.getString(1)).append('=').append(rs.getDouble(2)).append('/').append(rs.getDouble(3)).append(' ');
            }
        }
        return sb.toString().trim();
    }

    @Test
    void grupo_de_impuestos_se_crea_edita_y_borra() throws Exception {
        String[] auth = m_headersAuth("7031");
        // Every body carries IEPS 0.08 and only the id and IVA vary, so after the edit G-EX still
        // has 0.08 IEPS.
        String gpo = "{\"oper\":%d,\"docto\":{\"id_grupo\":\"%s\",\"IVA\":%s,\"IVA_tipoFactor\":\"Tasa\",\"IEPS\":0.08}}";
        JSONObject r = m_pedirJSON("/mm/grupoimptos", String.format(gpo, 1, "G-IVA8", "0.08"), auth);
        assertTrue(r.getBoolean("resp"), r.toString());
        assertEquals("G-IVA8", r.getString("folio"));
        assertTrue(m_pedirJSON("/mm/grupoimptos", String.format(gpo, 1, "G-EX", "0"), auth).getBoolean("resp"));
        assertFalse(m_pedirJSON("/mm/grupoimptos", String.format(gpo, 1, "G-EX", "0"), auth).getBoolean("resp"));   // ya existe: msg2 trae el error de la base
        r = m_pedirJSON("/mm/grupoimptos", String.format(gpo, 1, "", "0"), auth);   // sin id: sin el msg2 de la llamada anterior
        // The expected text ends with the separator because msg2 must be empty.
        assertEquals("Falta el id del grupo de impuestos|", r.getString("msg1") + "|" + r.getString("msg2"));
        assertTrue(m_pedirJSON("/mm/grupoimptos", String.format(gpo, 2, "G-EX", "0.16"), auth).getBoolean("resp"));
        assertTrue(m_pedirJSON("/mm/grupoimptos", "{\"oper\":8,\"docto\":{\"id_grupo\":\"G-IVA8\"}}", auth).getBoolean("resp"));
        assertFalse(m_pedirJSON("/mm/grupoimptos", "{\"oper\":4,\"docto\":{\"id_grupo\":\"G-EX\"}}", auth).getBoolean("resp"));   // no hay oper 4
        // Final state: G-IVA8 is deleted, G-EX is edited to 0.16/0.08, and G-IVA16 with 0.16/0.0
        // is present although this test never created it.
        assertEquals("G-EX=0.16/0.08 G-IVA16=0.16/0.0", m_grupos("7031"));
    }

    @Test
    void grupos_de_impuestos_se_reemplazan_en_bloque() throws Exception {
        String[] auth = m_headersAuth("7032");
        // Three rows: G-IVA16 with IEPS 0.03, G-FRONT with no IEPS, and one with an empty id.
        String campos = "{\"campos\":[{\"id_grupo\":\"G-IVA16\",\"IVA\":0.16,\"IVA_tipoFactor\":\"Tasa\",\"IEPS\":0.03},"
                + "{\"id_grupo\":\"G-FRONT\",\"IVA\":0.08,\"IVA_tipoFactor\":\"Tasa\",\"Ret_ISR\":0.0125},{\"id_grupo\":\"\",\"IVA\":0.5}]}";
        JSONObject r = m_pedirJSON("/mm/grupoimptos/replacetodos", campos, auth);
        assertTrue(r.getBoolean("resp"), r.toString());
        assertEquals("G-FRONT=0.08/0.0 G-IVA16=0.16/0.03", m_grupos("7032"));   // reemplaza el de la semilla, omite el sin id
        // An empty campos array is refused, and a body without campos returns the fixed empty-list
        // message.
        assertFalse(m_pedirJSON("/mm/grupoimptos/replacetodos", "{\"campos\":[]}", auth).getBoolean("resp"));
        assertEquals("Error lista Campos/Variables recibido esta vacio", m_pedirJSON("/mm/grupoimptos/replacetodos", "{}", auth).getString("msg1"));
        // Only G-FRONT's tipoFactor is changed to a longer value, and that one failing row must
        // leave the table exactly as the previous replace left it.
        r = m_pedirJSON("/mm/grupoimptos/replacetodos", campos.replace("\"Tasa\",\"Ret_ISR\"", "\"Tasa demasiado larga\",\"Ret_ISR\""), auth);
        assertFalse(r.getBoolean("resp"));   // un renglon falla: no se graba ninguno
        assertEquals("G-FRONT=0.08/0.0 G-IVA16=0.16/0.03", m_grupos("7032"));
    }
}
