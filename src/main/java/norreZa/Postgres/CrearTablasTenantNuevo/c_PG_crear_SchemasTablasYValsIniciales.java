package norreZa.Postgres.CrearTablasTenantNuevo;

import EJB.A_Configuracion.c_Mem_Static;

import norreZa.Postgres.c_PGConfig;
import norreZa.Postgres.c_PG_aprovisionarTenant;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Aprovisionamiento de la estructura de un tenant PostgreSQL nuevo: lee los
 * archivos de {@code pg_sentencias_db/} en el orden de {@code orden.txt}
 * (via {@link c_PG_leeResourceFile_sentenciasSQL_create}) y
 * ejecuta cada archivo completo.
 *
 * <p>La guardia de reentrada es un CENTINELA escrito dentro de la misma transaccion que
 * crea la estructura: la variable {@link #K_VARIABLE_VERSION} (con el valor de
 * {@code c_Mem_Static.K_Maines_Version}) se inserta en {@code dbit_config.t_config_sys3}
 * al final del aprovisionamiento. Presencia de esa fila con valor positivo ⇒ el tenant
 * ya fue creado.
 *
 * <p>Concurrencia entre nodos: advisory lock por tenant ANTES del check del centinela.
 */
public class c_PG_crear_SchemasTablasYValsIniciales {

    /** Primera clave del advisory lock de estructura (la segunda es el numero de cliente). */
    static final int K_LOCK_ESTRUCTURA = 7002;

    /** Variable (dbit_config.t_config_sys3) que actua de centinela: su presencia marca que la estructura ya se creo. */
    private static final String K_VARIABLE_VERSION = "K_SYS_Maines_Version";

    private final c_PG_leeResourceFile_sentenciasSQL_create sqlLoader =
            new c_PG_leeResourceFile_sentenciasSQL_create();

    /** Crea la estructura del tenant y siembra el centinela dentro de la misma transaccion. Idempotente. */
    public void m_asegurarEstructura(c_PGConfig cfg, String tenantId) throws SQLException {
        int noCliente = c_PG_aprovisionarTenant.m_noCliente(tenantId);

        // Only a positive sentinel counts as provisioned, so a zero or negative version would let
        // every call rerun all the SQL.
        if (c_Mem_Static.K_Maines_Version <= 0) {
            throw new IllegalStateException(
                    "K_Maines_Version no inicializada; no se puede marcar la version del tenant");
        }

        try (Connection conn = cfg.m_conexionDirecta(c_PG_aprovisionarTenant.m_nombreBaseDatos(tenantId))) {

            // Autocommit off keeps the advisory lock held until commit or rollback, and makes all
            // files plus the sentinel one transaction: a failure anywhere leaves no sentinel, so
            // the next call retries from scratch.
            conn.setAutoCommit(false);
            String archivoActual = "(inicio)";
            try {
                // Serializa por tenant entre nodos: un solo nodo carga la estructura y siembra
                // el centinela; el centinela se revisa despues de tomar el lock.
                try (PreparedStatement ps = conn.prepareStatement(
                        "SELECT pg_advisory_xact_lock(?, ?)")) {
                    // The lock key is the pair (7002, client number), so different tenants never
                    // block each other here.
                    ps.setInt(1, K_LOCK_ESTRUCTURA);
                    ps.setInt(2, noCliente);
                    ps.execute();
                }
                // Checked only after the lock, so a node that waited sees the sentinel committed
                // by the node that held the lock and skips.
                if (m_estaAprovisionada(conn)) {
                    // The commit releases the transaction-scoped lock; the same happens on
                    // rollback.
                    conn.commit();
                    return; // centinela presente: estructura completa, nada que hacer
                }

                System.out.println("PostgreSQL: aprovisionando estructura del tenant " + tenantId);
                for (String[] archivo : sqlLoader.m_cargarEnOrden()) {
                    archivoActual = archivo[0];
                    try (Statement st = conn.createStatement()) {
                        // Each file's whole text goes to one execute call.
                        st.execute(archivo[1]);
                    }
                }

                // Centinela: con todo el SQL aplicado, recien entonces marcar el aprovisionamiento.
                archivoActual = "(version)";
                // The upsert also overwrites an existing sentinel row whose value is not positive,
                // which is read as not provisioned.
                try (PreparedStatement ps = conn.prepareStatement(
                        "INSERT INTO dbit_config.t_config_sys3"
                        + " (variable, valor_double_1) VALUES (?, ?) "
                        + "ON CONFLICT (variable) DO UPDATE SET valor_double_1 = EXCLUDED.valor_double_1")) {
                    ps.setString(1, K_VARIABLE_VERSION);
                    ps.setDouble(2, c_Mem_Static.K_Maines_Version);
                    ps.executeUpdate();
                }
                conn.commit();
                System.out.println("PostgreSQL: tenant " + tenantId + " aprovisionado, version "
                        + c_Mem_Static.K_Maines_Version);
            } catch (SQLException | RuntimeException e) {
                // A failed rollback is ignored so that the error which caused it is what gets
                // rethrown.
                try { conn.rollback(); } catch (SQLException ignore) { /* el error original se relanza abajo */ }
                // Only SQLException carries a SQLState; loader errors such as
                // IllegalStateException get null.
                String estado = (e instanceof SQLException se) ? se.getSQLState() : null;
                throw new SQLException("Aprovisionamiento PostgreSQL fallo en tenant " + tenantId
                        + ", archivo " + archivoActual + ": " + e.getMessage(), estado, e);
            }
        }
    }

    /**
     * True si la estructura del tenant quedo completa: la tabla
     * {@code dbit_config.t_config_sys3} existe y contiene el centinela
     * ({@value #K_VARIABLE_VERSION}) con un valor positivo.
     */
    public static boolean m_estaAprovisionada(Connection conn) throws SQLException {
        // Sin la tabla de configuracion no se puede consultar el centinela.
        try (Statement st = conn.createStatement();
             ResultSet rs = st.executeQuery(
                     "SELECT to_regclass('dbit_config.t_config_sys3') IS NOT NULL")) {
            // to_regclass yields null for a missing table instead of failing, so this query always
            // returns exactly one row.
            rs.next();
            if (!rs.getBoolean(1)) return false;
        }
        try (PreparedStatement ps = conn.prepareStatement(
                "SELECT valor_double_1 FROM dbit_config.t_config_sys3"
                + " WHERE variable = ?")) {
            ps.setString(1, K_VARIABLE_VERSION);
            try (ResultSet rs = ps.executeQuery()) {
                // A missing row, a NULL value (read as 0) or a value of 0 or less all mean not
                // provisioned.
                return rs.next() && rs.getDouble(1) > 0;
            }
        }
    }
}
