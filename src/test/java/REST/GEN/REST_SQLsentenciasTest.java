/*
 * Sends client-written SQL to the tenant database through the /sql and /gen routes and checks the
 * rows that come back. m_sql wraps a statement and a JSON array of filters into one request, and
 * m_usuarios reduces a list response to its user names in order. The var-maines-where marker in
 * K_SELECT is where the WHERE built from the filters goes.
 */
package REST.GEN;

import static A_Inicio.c_ServidorPrueba.m_conexionH2;
import static A_Inicio.c_ServidorPrueba.m_ejecutar;
import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** SQL del cliente en la base del tenant (/sql/*, /gen/*), con el WHERE armado de los filtros. */
class REST_SQLsentenciasTest {

    private static final String K_SELECT = "SELECT usuario, PerfilUser FROM dbit_regmaestro.t_users var-maines-where ORDER BY usuario";

    private static JSONObject m_sql(String[] a_auth, String a_ruta, String a_sql, String a_filtros) throws Exception {
        // a_filtros must be JSON array text; new JSONArray throws on anything else before any
        // request is sent.
        return m_pedirJSON(a_ruta, new JSONObject().put("sql_cad", a_sql).put("sql_tipo", 1).put("filtros", new JSONArray(a_filtros)).toString(), a_auth);
    }

    private static String m_usuarios(JSONObject a_resp) {
        StringBuilder sb = new StringBuilder();
        // Rows are read by the upper-case key USUARIO and joined with single spaces, so an empty
        // result gives an empty string.
        a_resp.getJSONArray("cuerpo_datos").forEach(r -> sb.append(((JSONObject) r).getString("USUARIO")).append(' '));
        return sb.toString().trim();
    }

    @Test
    void selFormDoctos_cambia_la_marca_por_el_where_de_los_filtros() throws Exception {
        String[] auth = m_headersAuth("7901");
        m_ejecutar("7901", "INSERT INTO dbit_regmaestro.t_users (usuario, PerfilUser) VALUES ('ana', 'ventas'), ('luis', 'compras')");
        String filtros = "[{\"campo\":\"PerfilUser\",\"tipo\":\"group_cad\",\"valorIni\":\"ventas,compras\"},{\"campo\":\"usuario\",\"valorIni\":\"u\"}]";
        // group_cad keeps ventas and compras, and the plain value "u" matches as a substring,
        // which keeps luis and drops ana.
        assertEquals("luis", m_usuarios(m_sql(auth, "/sql/selFormDoctos", K_SELECT, filtros)));
        // Without filters the marker adds no condition, and the maines user already in the table
        // appears in sorted order.
        assertEquals("ana luis maines", m_usuarios(m_sql(auth, "/sql/selFormDoctos", K_SELECT, "[]")));
        // la comilla del valor queda dentro de la cadena: no trae a todos, y no hay error de SQL
        JSONObject r = m_sql(auth, "/sql/selFormDoctos", K_SELECT, "[{\"campo\":\"usuario\",\"valorIni\":\"' OR '1'='1\"}]");
        assertFalse(r.getBoolean("resp"));
        // An empty result comes back as resp false with this message, which is compared after
        // trimming.
        assertEquals("No hay datos.", r.getString("msg1").trim());
    }

    @Test
    void execup_de_sql_y_de_gen_cambian_la_base_del_tenant() throws Exception {
        String[] auth = m_headersAuth("7902");
        assertTrue(m_sql(auth, "/sql/execup", "INSERT INTO dbit_regmaestro.t_users (usuario, PerfilUser) VALUES ('ana', 'ventas')", "[]").getBoolean("resp"));
        assertTrue(m_sql(auth, "/gen/execup", "UPDATE dbit_regmaestro.t_users SET PerfilUser = 'compras' WHERE usuario = 'ana'", "[]").getBoolean("resp"));
        JSONObject mal = m_sql(auth, "/gen/execup", "UPDATE no_existe SET x = 1", "[]");
        assertFalse(mal.getBoolean("resp"));
        // Reads the row straight from the tenant's H2 database to confirm that the /sql insert and
        // the /gen update both acted on it, and that the failed update left it as it was.
        try (Connection cn = m_conexionH2("7902"); Statement st = cn.createStatement();
             ResultSet rs = st.executeQuery("SELECT PerfilUser FROM dbit_regmaestro.t_users WHERE usuario = 'ana'")) {
            assertTrue(rs.next());
            assertEquals("compras", rs.getString(1));
        }
    }

    @Test
    void metadata_sel_solo_acepta_select_y_metadata_usa_los_filtros() throws Exception {
        String[] auth = m_headersAuth("7903");
        m_ejecutar("7903", "INSERT INTO dbit_regmaestro.t_users (usuario, PerfilUser) VALUES ('ana', 'ventas')");
        String todos = "SELECT usuario FROM dbit_regmaestro.t_users ORDER BY usuario";
        assertEquals("ana maines", m_usuarios(m_sql(auth, "/sql/metadata_sel", todos, "[]")));
        assertEquals("ana maines", m_usuarios(m_sql(auth, "/gen/metadata_sel", todos, "[]")));
        JSONObject borrar = m_sql(auth, "/gen/metadata_sel", "DELETE FROM dbit_regmaestro.t_users", "[]");
        assertTrue(borrar.getString("msg1").contains("solo se permite select"), borrar.toString());
        // With both wildcard flags false the value must match whole, so "admin" selects only
        // maines.
        assertEquals("maines", m_usuarios(m_sql(auth, "/gen/metadata", K_SELECT, "[{\"campo\":\"PerfilUser\",\"valorIni\":\"admin\",\"comod_izq\":\"false\",\"comod_der\":\"false\"}]")));
    }
}
