/*
 * Checks login against H2 tenants through the shared server helpers. A tenant is first registered
 * with m_tenantH2, then m_login posts the credentials, and its JSON body is read for resp, msg1,
 * msg2 and docto_json. The first test also opens the tenant's H2 database directly to count seed
 * rows. Each test uses a distinct tenant number, so the databases they create or check do not
 * overlap.
 */
package EJB.TI_Login;

import static A_Inicio.c_ServidorPrueba.K_PASS_SEMILLA;
import static A_Inicio.c_ServidorPrueba.m_conexionH2;
import static A_Inicio.c_ServidorPrueba.m_login;
import static A_Inicio.c_ServidorPrueba.m_tenantH2;
import static A_Inicio.c_ServidorPrueba.m_version;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Un tenant H2 de la lista central tiene su base al primer uso; login con el usuario semilla. */
class EJB_LoginUserTest {

    @Test
    void tenant_h2_nuevo_recibe_base_esquema_y_datos_iniciales_al_primer_uso() throws Exception {
        // Registering the tenant comes before the login, and the login is what is expected to
        // build the database, so the direct connection below is opened only afterwards.
        m_tenantH2("7101");
        assertTrue(new JSONObject(m_login("7101", "maines", K_PASS_SEMILLA).body()).getBoolean("resp"));
        try (Connection cn = m_conexionH2("7101"); Statement st = cn.createStatement()) {
            // The version is a double, so it is compared with a tolerance of 1e-6 rather than
            // exactly.
            assertEquals(2025.9961, m_version(st), 1e-6);   // una base nueva empieza en la version actual
            // Each pair is a table with its WHERE clause and the row count the seed data must
            // leave there; the four customer or supplier ids give 4 and the two config variables
            // give 2.
            String[][] semilla = {{"dbit_regmaestro.t_users WHERE usuario = 'maines'", "1"}, {"dbit_regmaestro.t_perfilusers_web WHERE perfil_user = 'admin'", "1"},
                    {"dbcat_catalogos.t_ctes_y_provee WHERE id IN (100, 1, 2, 3)", "4"}, {"dbmm_regmaestro.t_almacenes WHERE Clave_Almacen = 'AL1'", "1"},
                    {"dbsd_regmaestro.t_impuestosgrupos WHERE id_grupo = 'G-IVA16'", "1"}, {"dbmm_regmaestro.t_familiaproductos WHERE clave_familia = 10", "1"},
                    {"dbmm_regmaestro.t_productos WHERE Clave_Producto = '101'", "1"}, {"dbfi_regmaestro.t_cajas WHERE id_caja = 'CA1'", "1"},
                    {"dbit_config.t_config_sys3 WHERE variable IN ('K_MM_PROD_ClaveProductoAsignadaPorSistema', 'K_VT_ProcVtas_Remision_PermiteVtasConInventNegativo')", "2"}};
            for (String[] s : semilla) {
                try (ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM " + s[0])) {
                    rs.next();
                    // Passing the table text as the message names which seed table failed.
                    assertEquals(Integer.parseInt(s[1]), rs.getInt(1), s[0]);
                }
            }
        }
    }

    @Test
    void tenant_que_la_lista_central_no_tiene_se_rechaza_sin_crearle_base() throws Exception {
        // Tenant 7199 is never registered, so the login must fail before any database is made.
        JSONObject r = new JSONObject(m_login("7199", "maines", K_PASS_SEMILLA).body());
        assertFalse(r.getBoolean("resp"));
        assertTrue(r.getString("msg1").contains("no autorizado"), r.toString());
        // The H2 file that this tenant would get must not exist after the refused login.
        assertFalse(Files.exists(Path.of("target", "payara-prueba", "h2", "data", "h2", "clientes", "h2", "7199.mv.db")));
    }

    @Test
    void login_del_usuario_semilla_da_el_jwt_y_la_configuracion() throws Exception {
        m_tenantH2("7102");
        JSONObject r = new JSONObject(m_login("7102", "maines", K_PASS_SEMILLA).body());
        assertTrue(r.getBoolean("resp"), r.toString());
        // A JWT has three dot-separated parts, so splitting msg2 on literal dots must give exactly
        // 3.
        assertEquals(3, r.getString("msg2").split("\\.").length, "JWT");
        JSONObject cfg = r.getJSONObject("docto_json");
        assertEquals("7102", cfg.getJSONObject("maines_licencia").getString("no_cliente"));
        assertEquals("H2", cfg.getJSONObject("maines_licencia").getString("motor_db"));
        assertEquals("admin", cfg.getJSONObject("usuario").getString("perfiluser"));
        assertEquals("AL1", cfg.getJSONObject("empresa").getJSONArray("almacenes").getJSONObject(0).getString("clave_almacen"));
        assertEquals("G-IVA16", cfg.getJSONObject("vtas").getJSONObject("precios").getJSONArray("grupos_impuestos").getJSONObject(0).getString("id_grupo"));
    }

    @Test
    void clave_o_usuario_equivocados_se_rechazan_sin_token() throws Exception {
        m_tenantH2("7103");
        // One pair has the right user with a wrong password, the other an unknown user with the
        // right password; both must be refused.
        for (String[] up : new String[][] {{"maines", "otra"}, {"nadie", K_PASS_SEMILLA}}) {
            JSONObject r = new JSONObject(m_login("7103", up[0], up[1]).body());
            assertFalse(r.getBoolean("resp"), r.toString());
            // An empty msg2 means no token was issued.
            assertEquals("", r.getString("msg2"));
        }
    }
}
