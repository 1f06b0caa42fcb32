package norreZa.Interfaces;

import java.sql.Connection;
import java.sql.SQLException;

public interface I_TenantConnectionProvider {
    Connection getConnection() throws SQLException;   // puede abrir/crear recursos para H2
    void shutdown();
    int getActiveCount();
    int getIdleCount();
    /**
     * Both shown providers set this from System.nanoTime, so only differences between readings in
     * the same JVM are meaningful.
     */
    long getLastAccessNanos();   // para LRU / idle sweeper
    String getTenantId();
}
