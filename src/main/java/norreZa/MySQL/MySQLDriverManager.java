/*
 * Loads the MySQL JDBC driver class at most once through double-checked locking on a volatile
 * flag. cleanupDrivers deregisters every registered driver whose class name contains "mysql" and
 * clears the flag, so that a later ensureDriverLoaded call runs Class.forName again.
 */
package norreZa.MySQL;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;

/**
 * Gestor centralizado de MySQL Driver para evitar carga múltiple
 **/



public class MySQLDriverManager {

    /**
     * Volatile so that the unlocked first check sees a true written by another thread inside the
     * lock.
     */
    private static volatile boolean driverLoaded = false;
    private static final Object lock = new Object();

    public static void ensureDriverLoaded() {
        if (!driverLoaded) {
            synchronized (lock) {
                // Second check under the lock: when two threads pass the first check together,
                // only the first one loads.
                if (!driverLoaded) {
                    try {
                        Class.forName("com.mysql.cj.jdbc.Driver");
                        driverLoaded = true;
                        System.out.println("MySQL Driver cargado exitosamente (singleton)");
                    } catch (ClassNotFoundException e) {
                        // The flag stays false after a failure, so the next call tries again.
                        throw new RuntimeException("MySQL driver no encontrado", e);
                    }
                }
            }
        }
    }

    // Método para limpiar drivers (si necesario)
    public static void cleanupDrivers() {
        try {
            Enumeration<Driver> drivers = DriverManager.getDrivers();
            int cleaned = 0;
            while (drivers.hasMoreElements()) {
                Driver driver = drivers.nextElement();
                // Matches by a case-sensitive substring of the class name.
                if (driver.getClass().getName().contains("mysql")) {
                    DriverManager.deregisterDriver(driver);
                    cleaned++;
                    System.out.println("MySQL Driver desregistrado: " + driver.getClass().getName());
                }
            }
            if (cleaned > 0) {
                System.out.println("Total de drivers MySQL limpiados: " + cleaned);
            }
            // Reset even when no driver matched.
            driverLoaded = false;
        } catch (SQLException e) {
            System.err.println("Error limpiando drivers MySQL: " + e.getMessage());
        }
    }
}
