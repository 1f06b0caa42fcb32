package norreZa.Postgres;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Aseguramiento de la base de datos física de un tenant de PostgreSQL.
 *
 * IMPORTANTE:
 * - El tenant ID de PostgreSQL SIEMPRE es numérico (ej. "53" o "00042").
 * - La base de datos del tenant se crea SOLAMENTE si todavía NO existe.
 *
 * Convención de nombre de base de datos:
 * - maines_0 (tenant "0")
 * - maines_53 (tenant "53" o "00053")
 * - maines_12345 (tenant "12345")
 */
public class c_PG_aprovisionarTenant {

    /** Llave del advisory lock del clúster que serializa la CREACIÓN de una base nueva */
    static final int K_LOCK_CREAR_BD = 7001;

    /** Nombre de la base de datos física para un tenant */
    public static String m_nombreBaseDatos(String tenantId) {
        return "maines_" + m_noCliente(tenantId);
    }

    /** tenant "00042" -> 42 ; valida formato numérico */
    public static int m_noCliente(String tenantId) {
        // One to nine digits after trimming, so the value always fits in an int (at most
        // 999,999,999) and the database name holds only digits.
        if (tenantId == null || !tenantId.trim().matches("\\d{1,9}")) {
            throw new IllegalArgumentException("Tenant PostgreSQL invalido (debe ser numerico): " + tenantId);
        }
        // Leading zeros are dropped: "00053" and "53" both give 53 and share maines_53.
        return Integer.parseInt(tenantId.trim());
    }

    /**
     * Crea la base de datos del tenant si NO existe.
     * Usa una conexión administrativa a la base "postgres" (que siempre existe).
     * Toda esta operación está protegida por un advisory lock a nivel clúster para evitar 
     * condiciones de carrera durante check-then-create.
     */
    public void m_asegurarBaseDatos(c_PGConfig cfg, String tenantId) throws SQLException {
        int noCliente = m_noCliente(tenantId);
        String baseDatos = m_nombreBaseDatos(tenantId);

        try (Connection admin = cfg.m_conexionDirecta(cfg.getDatabaseAdmin())) {
            // Set before taking the lock and before CREATE DATABASE, which cannot run inside a
            // transaction.
            admin.setAutoCommit(true); // CREATE DATABASE no puede ir dentro de una transacción
            // The lock key is the pair (7001, tenant number), so only provisioning of the same
            // tenant is serialized; other tenants do not wait. It is a session lock held by this
            // admin connection.
            m_advisory(admin, "pg_advisory_lock", noCliente);
            try {
                if (m_existeBaseDatos(admin, baseDatos)) {
                    return; // idempotente: ya existe, nada que hacer
                }
                try (Statement st = admin.createStatement()) {
                    // The name goes in unquoted because it is "maines_" plus digits checked by
                    // m_noCliente. Being lowercase, it is stored exactly as the name
                    // m_existeBaseDatos compares against.
                    st.execute("CREATE DATABASE " + baseDatos);
                }
                System.out.println("PostgreSQL: base de datos creada " + baseDatos);
            } finally {
                // In finally so the early return for an existing base also unlocks. Closing the
                // connection would release the session lock as well.
                m_advisory(admin, "pg_advisory_unlock", noCliente);
            }
        }
    }

    /** Verifica si la base de datos existe en el clúster */
    static boolean m_existeBaseDatos(Connection admin, String baseDatos) throws SQLException {
        try (PreparedStatement ps = admin.prepareStatement(
                "SELECT 1 FROM pg_database WHERE datname = ?")) {
            ps.setString(1, baseDatos);
            try (ResultSet rs = ps.executeQuery()) {
                // True when any row matches; datname is compared exactly.
                return rs.next();
            }
        }
    }

    private static void m_advisory(Connection c, String funcion, int noCliente) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement("SELECT " + funcion + "(?, ?)")) {
            ps.setInt(1, K_LOCK_CREAR_BD);
            ps.setInt(2, noCliente);
            ps.execute();
        }
    }
}
