package meldeLia;

import static A_Inicio.c_ServidorPrueba.K_PASS_SEMILLA;
import static A_Inicio.c_ServidorPrueba.m_conexionH2;
import static A_Inicio.c_ServidorPrueba.m_login;
import static A_Inicio.c_ServidorPrueba.m_tenantH2;
import static A_Inicio.c_ServidorPrueba.m_version;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import EJB.A_Configuracion.c_Mem_Static;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import norreZa.H2.CrearTablasTenantNuevo.c_H2_crear_SchemasTablasYValsIniciales;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import renlaRio.ti.DAO_IT_configSys3;

/** Una base con version vieja recibe los pasos de su motor y queda en la version actual. */
class c_VersionMaines_ActualizarTest {

    private static int m_cuenta(Statement st, String a_sql) throws SQLException {
        try (ResultSet rs = st.executeQuery(a_sql)) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void tenant_h2_con_version_vieja_recibe_los_ultimos_pasos_al_entrar() throws Exception {
        // Base ya existente en 2025.9959 (corren solo los pasos desde 2025.9957), sin la tabla que crea el paso 2025.9960 ni la columna del 2025.9961.
        try (Connection cn = m_conexionH2("7301"); Statement st = cn.createStatement()) {
            new c_H2_crear_SchemasTablasYValsIniciales("7301").m_Inicializar_BAseDAtos(cn);
            st.execute("DROP TABLE IF EXISTS dbmm_regmaestro.t_compat_modelos");
            st.execute("ALTER TABLE dbmm_regmaestro.t_productos DROP COLUMN PrecioVenta_5");
            st.execute("UPDATE dbit_config.t_config_sys3 SET valor_double_1 = 2025.9959 WHERE variable = 'K_SYS_Maines_Version'");
        }
        m_tenantH2("7301");
        assertTrue(new JSONObject(m_login("7301", "maines", K_PASS_SEMILLA).body()).getBoolean("resp"));
        try (Connection cn = m_conexionH2("7301"); Statement st = cn.createStatement()) {
            assertEquals(2025.9961, m_version(st), 1e-6);
            assertEquals(1, m_cuenta(st, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE LOWER(TABLE_NAME) = 't_compat_modelos'"));
            assertEquals(1, m_cuenta(st, "SELECT COUNT(*) FROM INFORMATION_SCHEMA.COLUMNS WHERE LOWER(COLUMN_NAME) = 'precioventa_5'"));
        }
    }

    @Test
    void corren_los_pasos_desde_la_version_guardada_aunque_uno_falle_y_se_graba_la_actual() throws Exception {
        String url = "jdbc:h2:mem:version_pasos;MODE=MySQL;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1";
        try (Connection cn = DriverManager.getConnection(url); Statement st = cn.createStatement()) {
            st.execute("CREATE SCHEMA dbit_config");
            st.execute(new String(getClass().getClassLoader().getResourceAsStream("h2_sentencias_db/modulo_ti/dbit_config_t_config_sys3.sql").readAllBytes(), StandardCharsets.UTF_8));
            st.execute("CREATE TABLE t_pasos (paso VARCHAR(10))");
        }
        c_VersionMaines_Actualizar act = new c_VersionMaines_Actualizar();
        act.dao_config3 = new DAO_IT_configSys3(() -> {
            try {
                return DriverManager.getConnection(url);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        });
        c_Mem_Static.K_Maines_Version = 2025.996;
        List<List<String>> pasos = new ArrayList<>(List.of(List.of("2025.9950", "INSERT INTO t_pasos VALUES ('viejo')"),
                List.of("2025.9957", "INSERT INTO t_pasos VALUES ('a')"), List.of("2025.9958", "INSERT INTO no_existe VALUES (1)"),
                List.of("", "INSERT INTO t_pasos VALUES ('sinver')"), List.of("2025.9960", "INSERT INTO t_pasos VALUES ('b')")));
        act.m_ActualizacionAutomatica(2025.9959, new i_VersionMaines_Querys() {
            public List<List<String>> m_listaActualizaciones() { return pasos; }
            public String m_sqlGrabarVersion(double a_version) { return new c_VersionMaines_Querys_H2().m_sqlGrabarVersion(a_version); }
        });
        try (Connection cn = DriverManager.getConnection(url); Statement st = cn.createStatement()) {
            assertEquals(2, m_cuenta(st, "SELECT COUNT(*) FROM t_pasos"));
            assertEquals(2, m_cuenta(st, "SELECT COUNT(*) FROM t_pasos WHERE paso IN ('a', 'b')"));
            assertEquals(2025.996, m_version(st), 1e-6);
        }
    }
}
