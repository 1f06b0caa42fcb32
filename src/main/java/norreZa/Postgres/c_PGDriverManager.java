/*
 * Loads the PostgreSQL JDBC driver class at most once per process through double-checked locking
 * on a volatile flag. On shutdown it deregisters every registered driver whose class name contains
 * "postgresql" and clears the flag, so a later ensureDriverLoaded loads the driver again.
 */
package norreZa.Postgres;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;

/**
 * Carga unica del driver de PostgreSQL y su limpieza al bajar la aplicacion (igual que MySQLDriverManager).
 */
public final class c_PGDriverManager {

    private static volatile boolean driverLoaded = false;
    private static final Object lock = new Object();

    private c_PGDriverManager() { }

    public static void ensureDriverLoaded() {
        // Fast path without the lock; the second check inside the lock keeps two threads that both
        // saw false from loading twice.
        if (!driverLoaded) {
            synchronized (lock) {
                if (!driverLoaded) {
                    try {
                        Class.forName("org.postgresql.Driver");
                        driverLoaded = true;
                        System.out.println("PostgreSQL Driver cargado exitosamente (singleton)");
                    } catch (ClassNotFoundException e) {
                        throw new RuntimeException("PostgreSQL driver no encontrado", e);
                    }
                }
            }
        }
    }

    /** Desregistra los drivers de PostgreSQL cargados por esta aplicacion. */
    public static void cleanupDrivers() {
        try {
            Enumeration<Driver> drivers = DriverManager.getDrivers();
            while (drivers.hasMoreElements()) {
                Driver driver = drivers.nextElement();
                // Matches on the class name text, so every registered driver whose name contains
                // that word is deregistered.
                if (driver.getClass().getName().contains("postgresql")) {
                    DriverManager.deregisterDriver(driver);
                    System.out.println("PostgreSQL Driver desregistrado: " + driver.getClass().getName());
                }
            }
            // Reset only after the loop ends; if deregistration throws, the flag keeps its value.
            driverLoaded = false;
        } catch (SQLException e) {
            System.err.println("Error limpiando drivers PostgreSQL: " + e.getMessage());
        }
    }
}
