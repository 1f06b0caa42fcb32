/*
 * Puts one c_Pool_HN_tenant per tenant behind I_TenantConnectionProvider. The constructor makes
 * sure the driver is loaded, creates the pool right away and records an access time. Every
 * getConnection call refreshes that time, which getLastAccessNanos exposes for idle sweeping. The
 * active and idle counts come from the pool, and shutdown closes it.
 */
package norreZa.MySQL;

import norreZa.Interfaces.I_TenantConnectionProvider;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.TimeUnit;

import renlaRio.ABPoolConexion_tenant.c_Pool_HN_tenant;

public class c_MySQLTenantProvider implements I_TenantConnectionProvider {

    private final String            tenantId;
    private final c_Pool_HN_tenant     pool;

    /**
     * Volatile so that a sweeper thread reads the latest value; nanoTime values mean something
     * only as differences within the same JVM.
     */
    private volatile long   lastAccessNanos;

    public c_MySQLTenantProvider(String tenantId,
                                     String host,
                                     int    port,
                                     String user,
                                     String pass) {
        // Número máximo de conexiones a la base del tenant
        int maxPoolDeseado = 120; // Puedes cambiar este valor para elegir el máximo de conexiones activas
        // Loaded before the pool is built, so the pool can open MySQL connections.
        MySQLDriverManager.ensureDriverLoaded();  // ✅ salvaguarda aquí también
        this.tenantId = tenantId;
        // TimeUnit turns the 10 minutes into 600000 ms.
        this.pool = new c_Pool_HN_tenant(
                host, port, user, pass,
                maxPoolDeseado, 0, TimeUnit.MINUTES.toMillis(10),
                "America/Mexico_City",
                false,
                true
        );
        // Starts the idle clock at construction, so a provider that has never served a connection
        // still counts as freshly used.
        touch();
        System.out.println("✅ MySQL Provider creado para tenant: " + tenantId + " con pool size: " + maxPoolDeseado);
    }

    /* ---------- implementación interfaz ---------- */

    @Override
    public Connection getConnection() throws SQLException {
        // Touched before the pool call, so an attempt that then fails still counts as access.
        touch();
        return pool.m_getConnection();
    }

    @Override
    public void shutdown() {
        System.out.println("🔥 Cerrando pool MySQL para tenant: " + tenantId);
        pool.close();
    }

    @Override public int    getActiveCount()  { return pool.getActiveCount(); }
    @Override public int    getIdleCount()    { return pool.getIdleCount();   }
    @Override public long   getLastAccessNanos() { return lastAccessNanos; }
    @Override public String getTenantId()     { return tenantId; }

    /* ---------- helpers ---------- */
    private void touch() { lastAccessNanos = System.nanoTime(); }
}
