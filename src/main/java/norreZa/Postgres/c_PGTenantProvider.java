package norreZa.Postgres;

import norreZa.Interfaces.I_TenantConnectionProvider;
import norreZa.Postgres.CrearTablasTenantNuevo.c_PG_crear_SchemasTablasYValsIniciales;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.TimeUnit;

import renlaRio.ABPoolConexion_tenant.c_Pool_HN_tenant;

/**
 * Provider de conexiones por tenant.
 */
public class c_PGTenantProvider implements I_TenantConnectionProvider {

    private static final int K_MAX_POOL = 3;
    private static final long K_IDLE_TIMEOUT = TimeUnit.MINUTES.toMillis(10);

    private final String tenantId;
    private final String baseDatos;
    private final c_PGConfig cfg;

    /**
     * Written only inside synchronized methods but read without the lock in getConnection.
     * Volatile makes a pool built by one thread visible to the others.
     */
    private volatile c_Pool_HN_tenant pool;
    private volatile boolean shutdown = false;
    private volatile long lastAccessNanos;

    public c_PGTenantProvider(String tenantId, c_PGConfig cfg) {
        this.tenantId = tenantId;
        // The name is fixed once here, and every direct connection and the pool use it.
        this.baseDatos = c_PG_aprovisionarTenant.m_nombreBaseDatos(tenantId);
        this.cfg = cfg;
        touch();
    }

    /**
     * Aprovisiona el tenant completo (base de datos y estructura) y deja su pool listo.
     * Si el pool ya existe en este proceso no hace nada.
     */
    public synchronized void m_asegurarAprovisionado() throws SQLException {
        m_validarActivo();
        if (pool != null) {
            return; // ya listo en este proceso
        }
        touch();
        // Order matters: database first, then schemas and tables inside it, then the pool that
        // connects to it.
        new c_PG_aprovisionarTenant().m_asegurarBaseDatos(cfg, tenantId);
        new c_PG_crear_SchemasTablasYValsIniciales().m_asegurarEstructura(cfg, tenantId);
        pool = m_crearPool();
    }

    @Override
    public Connection getConnection() throws SQLException {
        m_validarActivo();
        touch();

        c_Pool_HN_tenant p = pool; // lectura sin lock: caso normal tenant ya aprovisionado
        if (p == null) {
            // El tenant debe YA estar aprovisionado por un login. NO se aprovisiona aqui:
            // solo se verifica contra la BD y se crea el pool.
            p = m_verificarSoloLectura();
        }
        return p.m_getConnection();
    }

    /**
     * Synchronized on the same monitor as m_asegurarAprovisionado, so each provider creates at
     * most one pool.
     */
    private synchronized c_Pool_HN_tenant m_verificarSoloLectura() throws SQLException {
        if (pool != null) {
            return pool; // lo creo otro hilo mientras esperabamos el candado
        }
        boolean completa;
        // This check only reads through a direct connection that is closed right away; nothing is
        // created.
        try (Connection c = cfg.m_conexionDirecta(baseDatos)) {
            completa = c_PG_crear_SchemasTablasYValsIniciales.m_estaAprovisionada(c);
        } catch (SQLException e) {
            // 3D000 is the SQLSTATE for a database that does not exist. It is rethrown with the
            // same state so callers can still tell this case apart.
            if ("3D000".equals(e.getSQLState())) {
                // Base inexistente = tenant no aprovisionado; NO se crea aqui.
                throw new SQLException(
                        "Tenant PostgreSQL " + tenantId + " no aprovisionado (no existe "
                                + baseDatos + "); debe entrar por login", "3D000", e);
            }
            throw e;
        }
        if (!completa) {
            // Esquemas incompletos: tampoco se termina aqui; debe entrar un usuario por login.
            throw new SQLException(
                    "Tenant PostgreSQL " + tenantId + " con aprovisionamiento incompleto; debe entrar por login");
        }
        pool = m_crearPool();
        return pool;
    }

    private c_Pool_HN_tenant m_crearPool() {
        c_PGDriverManager.ensureDriverLoaded();
        System.out.println("PostgreSQL Provider: pool creado para tenant " + tenantId
                + " (max " + K_MAX_POOL + ")");
        return new c_Pool_HN_tenant(
                cfg.m_url(baseDatos),
                cfg.getUser(),
                cfg.getPassword(),
                K_MAX_POOL,
                0,
                K_IDLE_TIMEOUT
        );
    }

    private void m_validarActivo() throws SQLException {
        if (shutdown) {
            throw new SQLException("Provider PostgreSQL para tenant " + tenantId + " esta cerrado");
        }
    }

    @Override
    public void shutdown() {
        // The flag is raised before the pool closes, so any call that checks after this point
        // fails in m_validarActivo.
        shutdown = true;
        c_Pool_HN_tenant p = pool;
        if (p != null) {
            p.close();
        }
        System.out.println("Cerrando pool PostgreSQL para tenant: " + tenantId);
    }

    @Override
    public int getActiveCount() {
        c_Pool_HN_tenant p = pool;
        // Zero until a pool exists, that is, before provisioning or verification.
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
