package norreZa.Postgres;

import norreZa.c_DBConfig;

import jakarta.enterprise.context.ApplicationScoped;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Configuración y conexión directa a PostgreSQL
 * Usa c_DBConfig.pgHost() para el host
 */
@ApplicationScoped
public class c_PGConfig {

    // ===== GETTERS =====

    /**
     * Host centralizado en c_DBConfig.pgHost()
     */
    public String getHost() {
        return c_DBConfig.pgHost();
    }

    public String getPort() {
        // Text rather than int because it is only concatenated into the URL.
        return "5432";
    }

    public String getUser() {
        // USAR SIEMPRE el usuario administrativo de PostgreSQL.
        return "u_maines";
    }

    /**
     * Base "postgres" que siempre existe en un servidor PostgreSQL.
     * Se usa SOLO para conexiones administrativas (crear la base del tenant),
     * porque una conexión PostgreSQL requiere conectarse a una base existente.
     * Separada del usuario para que cambiar el usuario admin NO arrastre la base.
     */
    public String getDatabaseAdmin() {
        return "postgres";
    }

    public String getPassword() {
        String pwd = "<PG_PASSWORD>";
        if (pwd.equals("CAMBIAR_AQUI")) {
            throw new IllegalStateException(
                    "Falta el password de PostgreSQL: c_DBConfig.K_PG_PASSWORD"
            );
        }
        return pwd;
    }

    /**
     * Construye la URL JDBC completa para una base de datos específica. Con stringtype=unspecified el texto que
     * los DAOs pasan para columnas de fecha, hora o numero lo convierte el servidor, como en MySQL y H2.
     */
    public String m_url(String baseDatos) {
        return "jdbc:postgresql://" + getHost() + ":" + getPort() + "/" + baseDatos + "?stringtype=unspecified";
    }

    /** Abre una conexión directa a una base específica (helper para provisioning) */
    public Connection m_conexionDirecta(String baseDatos) throws SQLException {
        // Every call opens a new connection outside any pool; the caller must close it.
        c_PGDriverManager.ensureDriverLoaded();
        return DriverManager.getConnection(m_url(baseDatos), getUser(), getPassword());
    }
}
