package norreZa;

import static A_Inicio.c_ServidorPrueba.K_PASS_SEMILLA;
import static A_Inicio.c_ServidorPrueba.K_PUERTO_MYSQL;
import static A_Inicio.c_ServidorPrueba.m_conexionH2;
import static A_Inicio.c_ServidorPrueba.m_conexionMySQL;
import static A_Inicio.c_ServidorPrueba.m_conexionPG;
import static A_Inicio.c_ServidorPrueba.m_entrar;
import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_login;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static A_Inicio.c_ServidorPrueba.m_tenantMySQL;
import static A_Inicio.c_ServidorPrueba.m_tenantPG;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;
import java.util.TreeSet;

import EJB.A_Configuracion.c_Mem_Static;

import norreZa.Postgres.CrearTablasTenantNuevo.c_PG_crear_SchemasTablasYValsIniciales;
import norreZa.Postgres.c_PGConfig;
import norreZa.Postgres.c_PGTenantProvider;
import norreZa.Postgres.c_PG_aprovisionarTenant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Tenants PostgreSQL (aprovisionados en su primer login) y MySQL/MariaDB (base creada por src/main/mysql) desde el programa. */
class c_MotoresPG_MySQLTest {

    /** Alta, apertura y lista de un producto en el tenant; el login dice el motor. */
    private static void m_producto_se_crea_abre_y_lista(String a_tenant, String a_motor) throws Exception {
        JSONObject login = new JSONObject(m_login(a_tenant, "maines", K_PASS_SEMILLA).body());
        assertTrue(login.getBoolean("resp"), login.toString());
        assertEquals(a_motor, login.getJSONObject("docto_json").getJSONObject("maines_licencia").getString("motor_db"));
        String[] auth = m_entrar(a_tenant);
        JSONObject r = m_pedirJSON("/mm/prod", "{\"oper\":1,\"docto\":{\"clave_producto\":\"E1\",\"descrip_producto\":\"Balata\",\"PrecioVenta_1\":99.5}}", auth);
        assertTrue(r.getBoolean("resp"), r.toString());
        JSONObject abierto = m_pedirJSON("/mm/prod", "{\"oper\":4,\"docto\":{\"clave_producto\":\"E1\"}}", auth);
        assertTrue(abierto.getBoolean("resp"), abierto.toString());
        assertEquals(99.5, abierto.getJSONObject("docto_json").getDouble("PrecioVenta_1"));
        String cuerpo = "{\"campos\":\"Clave_Producto, Descrip_Producto\",\"filtros\":[{\"campo\":\"Descrip_Producto\",\"valorIni\":\"alat\"}],\"limit\":10}";
        JSONArray l = m_pedirJSON("/mm/prod/lista", cuerpo, auth).getJSONArray("cuerpo_datos");
        assertEquals(1, l.length());
        assertEquals("E1", l.getJSONObject(0).toMap().entrySet().stream().filter(e -> e.getKey().equalsIgnoreCase("Clave_Producto")).findFirst().get().getValue());
        // el SQL de una metadata solo lee: un DELETE enviado ahi no borra el producto
        assertFalse(m_pedirJSON("/mm/movsinven/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"DELETE FROM dbmm_regmaestro.t_productos WHERE Clave_Producto = 'E1'\"}", auth).getBoolean("resp"));
        assertTrue(m_pedirJSON("/mm/prod", "{\"oper\":4,\"docto\":{\"clave_producto\":\"E1\"}}", auth).getBoolean("resp"));
        // la clave generada por la base (no es la primera columna), el reemplazo en bloque de grupos de impuestos y una fecha enviada como texto
        r = m_pedirJSON("/fi/bancos/movbancario", "{\"oper\":1,\"docto\":{\"cuenta_bancaria\":\"BAN1\",\"fecha_mov\":\"2026-03-01\",\"deposito\":100}}", auth);
        assertEquals("1", r.getString("folio"), r.toString());
        r = m_pedirJSON("/mm/grupoimptos/replacetodos", "{\"campos\":[{\"id_grupo\":\"G-IVA16\",\"IVA\":0.16,\"IVA_tipoFactor\":\"Tasa\"}]}", auth);
        assertTrue(r.getBoolean("resp"), r.toString());
        r = m_pedirJSON("/vtas/crm/oport", "{\"oper\":1,\"docto\":{\"cliente_nombre\":\"Hotel Mar\",\"fecha_cierre\":\"2026-06-30\"}}", auth);
        assertTrue(r.getBoolean("resp"), r.toString());
    }

    @Test
    void tenant_postgres_se_aprovisiona_en_su_login_y_corre_productos() throws Exception {
        m_tenantPG("17001");
        m_producto_se_crea_abre_y_lista("17001", "POSTG");
    }

    @Test
    void tenant_mysql_de_la_lista_central_y_redlocal_corren_productos() throws Exception {
        m_tenantMySQL("17002");
        m_producto_se_crea_abre_y_lista("17002", "MYSQL");
        // redlocal-<id>-<puerto>-<ip>: el mismo servidor, sin pasar por la lista central
        String[] auth = m_entrar("redlocal-17003-" + K_PUERTO_MYSQL + "-127.0.0.1");
        JSONObject abierto = m_pedirJSON("/mm/prod", "{\"oper\":4,\"docto\":{\"clave_producto\":\"E1\"}}", auth);
        assertTrue(abierto.getBoolean("resp"), abierto.toString());
    }

    private static Set<String> m_tablas(Connection a_cn, String a_sql) throws SQLException {
        Set<String> tablas = new TreeSet<>();
        try (ResultSet rs = a_cn.createStatement().executeQuery(a_sql)) {
            while (rs.next()) {
                tablas.add((rs.getString(1) + "." + rs.getString(2)).toLowerCase());
            }
        }
        return tablas;
    }

    @Test
    void postgres_y_mysql_tienen_todas_las_tablas_del_kit_h2() throws Exception {
        m_headersAuth("17004");
        m_tenantPG("17005");
        m_tenantMySQL("17006");
        assertTrue(new JSONObject(m_login("17005", "maines", K_PASS_SEMILLA).body()).getBoolean("resp"));
        String sql = "SELECT table_schema, table_name FROM information_schema.tables WHERE LOWER(table_schema) LIKE 'db%'";
        Set<String> h2;
        try (Connection cn = m_conexionH2("17004")) {
            h2 = m_tablas(cn, sql);
        }
        assertFalse(h2.isEmpty());
        try (Connection pg = m_conexionPG("maines_17005"); Connection my = m_conexionMySQL()) {
            Set<String> faltanPG = new TreeSet<>(h2), faltanMySQL = new TreeSet<>(h2);
            faltanPG.removeAll(m_tablas(pg, sql));
            faltanMySQL.removeAll(m_tablas(my, sql));
            assertEquals(Set.of(), faltanPG, "tablas del kit H2 que PostgreSQL no tiene");
            assertEquals(Set.of(), faltanMySQL, "tablas del kit H2 que MariaDB no tiene");
        }
    }

    @Test
    void postgres_se_aprovisiona_una_sola_vez_y_sin_login_no_se_abre() throws Exception {
        System.setProperty("MAINES_DB_HOST", "127.0.0.1");
        c_Mem_Static.K_Maines_Version = 2025.996;
        c_PGConfig cfg = new c_PGConfig();
        m_tenantPG("17007");
        SQLException e = org.junit.jupiter.api.Assertions.assertThrows(SQLException.class, () -> new c_PGTenantProvider("17007", cfg).getConnection());
        assertEquals("3D000", e.getSQLState());   // sin base: debe entrar por login
        for (int i = 0; i < 2; i++) {
            new c_PG_aprovisionarTenant().m_asegurarBaseDatos(cfg, "17007");
            new c_PG_crear_SchemasTablasYValsIniciales().m_asegurarEstructura(cfg, "17007");
            try (Connection cn = m_conexionPG("maines_17007")) {
                assertTrue(c_PG_crear_SchemasTablasYValsIniciales.m_estaAprovisionada(cn));
                // la segunda vez el kit no corre: el producto semilla borrado no vuelve
                assertEquals(1 - i, cn.createStatement().executeUpdate("DELETE FROM dbmm_regmaestro.t_productos WHERE Clave_Producto = '101'"));
            }
        }
        c_PGTenantProvider p = new c_PGTenantProvider("17007", cfg);
        try (Connection cn = p.getConnection()) {
            assertTrue(cn.isValid(2));   // ya aprovisionado: el provider abre su pool sin login
        }
        p.shutdown();
    }
}
