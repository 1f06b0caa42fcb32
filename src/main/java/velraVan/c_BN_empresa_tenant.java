/*
 * Holds one tenant's database connection settings and classifies which engine they point to. The
 * engine is chosen in a fixed order: an explicit POSTG engine wins, then a host and port that look
 * like MySQL, and anything else counts as H2. Because of that order, m_motorEnUso, m_is_DB_MySQL
 * and m_is_DB_H2 always agree. All fields are final, so the settings cannot change after
 * construction.
 */
package velraVan;

public class c_BN_empresa_tenant {

    private final String host_mysqlIP_o_dirH2;
    private final int port;

    /**
     * true si es para ERP; false si es para GOB
     *
     */
    private final boolean v_ERP_o_GOB;

    /**
     * "POSTG" => PostgreSQL; cualquier otro valor (incl. vacío) = MySQL/H2 según host/puerto
     */
    private final String motorDb;

    public c_BN_empresa_tenant(String a_host_mysqlIP_o_dirH2, int port, boolean a_v_ERP_o_GOB) {
        // Passes an empty engine, which never matches POSTG, so the tenant is classified as MySQL
        // or H2 from host and port alone.
        this(a_host_mysqlIP_o_dirH2, port, a_v_ERP_o_GOB, "");
    }

    public c_BN_empresa_tenant(String a_host_mysqlIP_o_dirH2, int port, boolean a_v_ERP_o_GOB, String a_motorDb) {
        host_mysqlIP_o_dirH2 = a_host_mysqlIP_o_dirH2;
        this.port = port;
        v_ERP_o_GOB = a_v_ERP_o_GOB;
        // Null becomes empty and surrounding spaces are dropped, so " postg " still counts as
        // PostgreSQL in m_is_DB_Postgres.
        motorDb = a_motorDb == null ? "" : a_motorDb.trim();
    }

    public String getHost_mysqlIP_o_carpeta2() {
        return host_mysqlIP_o_dirH2;
    }

    public int getPort() {
        return port;
    }

    public boolean isERP_o_GOB() {
        return v_ERP_o_GOB;
    }

    @Override
    public String toString() {
        // Example: host localhost, port 3306, ERP true and no engine prints "localhost:3306
        // (ERP=true)"; the motor part appears only when an engine was given.
        return host_mysqlIP_o_dirH2 + ":" + port + " (ERP=" + v_ERP_o_GOB
                + (motorDb.isEmpty() ? "" : ", motor=" + motorDb) + ")";
    }

    /** PostgreSQL si el motor indicado es POSTG (sin distinguir mayúsculas). */
    public boolean m_is_DB_Postgres() {
        return "POSTG".equalsIgnoreCase(motorDb);
    }

    public String getMotorDb() {
        return motorDb;
    }

    /** Motor de base efectivo para este tenant. */
    public String m_motorEnUso() {
        if (m_is_DB_Postgres()) {
            return "POSTG";
        }
        if (m_is_DB_MySQL()) {
            return "MYSQL";
        }
        return "H2";
    }

    /** MySQL: no es POSTG, puerto mayor que 0 y host MySQL típico (IP, localhost, Docker, .com). */
    public boolean m_is_DB_MySQL() {
        if (m_is_DB_Postgres()) {
            return false;
        }
        // Requires a port above 0 and a host that is one of these: four dot-separated digit runs,
        // localhost, one fixed container host name, or a string containing ".com". So localhost
        // with port 0, or a file path with any port, falls through to H2.
        return port > 0 && host_mysqlIP_o_dirH2 != null && (host_mysqlIP_o_dirH2.matches("\\d+\\.\\d+\\.\\d+\\.\\d+")
                || host_mysqlIP_o_dirH2.equalsIgnoreCase("localhost")
                || host_mysqlIP_o_dirH2.equalsIgnoreCase("maines_mysql")
                || host_mysqlIP_o_dirH2.contains(".com")
                || host_mysqlIP_o_dirH2.contains(".amazonaws.com"));
    }

    /** H2: ni PostgreSQL ni MySQL. */
    public boolean m_is_DB_H2() {
        return this.m_is_DB_Postgres() == false && m_is_DB_MySQL() == false;
    }    

}
