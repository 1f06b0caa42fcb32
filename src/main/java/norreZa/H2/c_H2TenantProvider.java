/*
 * Gives one tenant connections to its own H2 database, choosing at construction between an
 * embedded file URL and a TCP server URL. The pool is built lazily on the first getConnection,
 * under a lock so only one is ever published. Before publishing, one pooled connection checks for
 * the dbit_config schema and runs the initializer on a new, empty database. That connection
 * returns to the pool and is usually reused for the caller. shutdown closes the pool and makes
 * later requests fail, and touch keeps the last-access time read through getLastAccessNanos.
 */
package norreZa.H2;

import norreZa.H2.CrearTablasTenantNuevo.c_H2_crear_SchemasTablasYValsIniciales;
import norreZa.Interfaces.I_TenantConnectionProvider;
import norreZa.c_DBConfig;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;

import renlaRio.ABPoolConexion_tenant.c_Pool_HN_tenant;

/**
 * Provider H2 de un tenant. La ruta es una carpeta: absoluta (On-Premise, archivo local)
 * o relativa a K_H2_CARPETAS en el servidor H2 (tcp). La base se llama como el tenant.
 * Una base nueva (sin schemas) se inicializa con c_H2_crear_SchemasTablasYValsIniciales.
 */
public class c_H2TenantProvider implements I_TenantConnectionProvider {

    private static final int K_MAX_POOL = 20;
    private static final long K_IDLE_TIMEOUT = TimeUnit.MINUTES.toMillis(10);
    // Modo MySQL (REPLACE, ON DUPLICATE KEY, `x`) e identificadores sin distinguir mayusculas. Se deja el
    // guardado en MAYUSCULAS de H2: las bases existentes (y las migraciones 2025.9935) lo usan.
    private static final String K_OPCIONES_URL = ";MODE=MySQL;CASE_INSENSITIVE_IDENTIFIERS=TRUE";

    private final String tenantId;
    private final String url;
    /**
     * Written only inside the synchronized m_crearPool and read without the lock elsewhere;
     * volatile makes the published pool visible to every thread.
     */
    private volatile c_Pool_HN_tenant pool;
    private volatile boolean shutdown = false;
    private volatile long lastAccessNanos;

    public c_H2TenantProvider(String tenantId, String dbPath) {
        // A null path becomes empty and backslashes become slashes, so a Windows path such as
        // C:\data turns into C:/data and passes the absolute check below.
        String carpeta = dbPath == null ? "" : dbPath.trim().replace('\\', '/');
        // JDBC URL settings are separated by semicolons, so a semicolon in the tenant or the
        // folder would add settings to the URL; both are refused.
        if (tenantId == null || tenantId.isBlank() || tenantId.contains(";") || carpeta.contains(";")) {
            throw new IllegalArgumentException("Tenant o ruta H2 invalidos: " + tenantId);
        }
        this.tenantId = tenantId.trim();
        // Absolute means a leading slash or a drive letter followed by a colon and a slash; for
        // example, folder /srv/h2 and tenant t1 give jdbc:h2:file:/srv/h2/t1 followed by the
        // options.
        if (carpeta.startsWith("/") || carpeta.matches("^[A-Za-z]:/.*")) {
            url = "jdbc:h2:file:" + carpeta + "/" + this.tenantId + K_OPCIONES_URL;
        } else {
            // An empty folder adds no segment, so the database sits directly under the server's
            // base folder without a double slash.
            url = "jdbc:h2:tcp://" + c_DBConfig.h2Host() + ":" + c_DBConfig.K_H2_PORT + c_DBConfig.K_H2_CARPETAS + "/"
                    + (carpeta.isEmpty() ? "" : carpeta + "/") + this.tenantId + K_OPCIONES_URL;
        }
        touch();
    }

    @Override
    public Connection getConnection() throws SQLException {
        if (shutdown) {
            throw new SQLException("Provider H2 para tenant " + tenantId + " esta cerrado");
        }
        touch();
        // The volatile field is read once into a local so the null check and its use see the same
        // pool; only callers that find it null enter the locked creation.
        c_Pool_HN_tenant p = pool;
        if (p == null) {
            p = m_crearPool();
        }
        return p.m_getConnection();
    }

    /** Crea el pool una sola vez; si la base es nueva le crea schemas, tablas y datos iniciales. */
    private synchronized c_Pool_HN_tenant m_crearPool() throws SQLException {
        // Second check inside the lock: a thread that waited while another built the pool returns
        // that pool instead of building a second one.
        if (pool != null) {
            return pool;
        }
        try {
            Class.forName("org.h2.Driver");
        } catch (ClassNotFoundException e) {
            throw new SQLException("H2 driver no encontrado", e);
        }
        c_Pool_HN_tenant p = new c_Pool_HN_tenant(url, c_DBConfig.K_H2_USER, c_DBConfig.K_H2_PASSWORD, K_MAX_POOL, 0, K_IDLE_TIMEOUT);
        try (Connection cn = p.m_getConnection()) {
            boolean nueva;
            try (Statement st = cn.createStatement();
                 ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SCHEMATA WHERE LOWER(SCHEMA_NAME) = 'dbit_config'")) {
                nueva = rs.next() && rs.getInt(1) == 0;
            }
            if (nueva) {
                new c_H2_crear_SchemasTablasYValsIniciales(tenantId).m_Inicializar_BAseDAtos(cn);
            }
        } catch (SQLException e) {
            // On a failed check or initialization the new pool is closed and never published, so
            // pool stays null and the next getConnection starts over.
            p.close();
            throw e;
        }
        System.out.println("H2 Provider: pool creado para tenant " + tenantId + " (max " + K_MAX_POOL + ")");
        // Assigned last, after initialization, so no other thread can take a connection to a
        // database that is still being set up.
        pool = p;
        return p;
    }

    @Override
    public void shutdown() {
        shutdown = true;
        c_Pool_HN_tenant p = pool;
        if (p != null) {
            p.close();
        }
        System.out.println("Cerrando pool H2 para tenant: " + tenantId);
    }

    @Override
    public int getActiveCount() {
        c_Pool_HN_tenant p = pool;
        return p == null ? 0 : p.getActiveCount();
    }

    @Override
    public int getIdleCount() {
        c_Pool_HN_tenant p = pool;
        return p == null ? 0 : p.getIdleCount();
    }

    @Override
    public long getLastAccessNanos() { return lastAccessNanos; }

    @Override
    public String getTenantId() { return tenantId; }

    private void touch() { lastAccessNanos = System.nanoTime(); }
}
