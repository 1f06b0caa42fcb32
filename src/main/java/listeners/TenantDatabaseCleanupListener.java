/*
 * Hooks servlet context shutdown to call cleanupDrivers on the MySQL driver manager and then on
 * the PostgreSQL one, while startup only prints a notice.
 */
package listeners;

import norreZa.MySQL.MySQLDriverManager;
import norreZa.Postgres.c_PGDriverManager;

import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;
import jakarta.servlet.annotation.WebListener;

@WebListener
public class TenantDatabaseCleanupListener implements ServletContextListener {

    @Override
    public void contextInitialized(ServletContextEvent sce) {
        System.out.println("🚀 Aplicación multitenant iniciada - Database cleanup listener activo");
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        System.out.println("🔥 Limpiando recursos de base de datos multitenant...");

        // One try block covers both calls, so if the MySQL cleanup throws, the PostgreSQL cleanup
        // is skipped; the exception is printed and not rethrown, so shutdown carries on.
        try {
            // Limpiar MySQLDriverManager
            MySQLDriverManager.cleanupDrivers();

            // Limpiar c_PGDriverManager
            c_PGDriverManager.cleanupDrivers();

            System.out.println("✅ Cleanup de database multitenant completado");
        } catch (Exception e) {
            System.err.println("❌ Error durante cleanup de database: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
