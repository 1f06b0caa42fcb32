package norreZa;

/**
 * Configuración centralizada de bases de datos (IPs y credenciales)
 */
public final class c_DBConfig {
    
    /**
     * No instances are created; every member is static.
     */
    private c_DBConfig() { }

    //False:  Si trabajaremos en Codigo y DB local.
    //True:   Si trabajaremos con CodigoJava o GIT en AWS Payara.
    public static  boolean K_Payara_en_AWS_o_LaptopIntellij = false;

    // IP privada en AWS
    private static final String K_EC2_DB_IP_PRIVADA = "172.30.0.10";
    // IP pública en AWS
    private static final String K_EC2_DB_IP_PUBLICA = "203.0.113.10";
    
    public static final String K_MYSQL_USER = "root";
    public static final String K_MYSQL_PASSWORD = "CHANGE_ME_MYSQL_PASSWORD";
    public static final String K_MYSQL_PASSWORD_DOCKER = "CHANGE_ME_MYSQL_DOCKER_PASSWORD";
    
    
   // Puerto TCP de H2 Server (para conexiones tipo jdbc:h2:tcp://); la propiedad MAINES_H2_PORT lo cambia
    public static final String K_H2_PORT = System.getProperty("MAINES_H2_PORT", "9092");
    // Directorio base de los archivos H2
    public static final String K_H2_CARPETAS = "/data/h2/clientes";
    // Usuario y password default de H2 Server
    public static final String K_H2_USER = "sa";
    public static final String K_H2_PASSWORD = "";
    
    
    // --- Postgres defaults ---
    //  usuario administrador ---
    public static final String K_PG_USER = "u_maines";
    public static final String K_PG_PASSWORD = "CHANGE_ME_PG_PASSWORD";
    public static final String K_PG_DATABASE_ADMIN = "postgres";
    public static final String K_PG_PORT = "5432";
    
    /**
     * A tenant id that contains "LOCAL" (case-sensitive) gets the Docker password. A null id or
     * any other id gets the default MySQL password.
     */
    public static String mysqlPassword(String tenantId) {
        if (tenantId != null && tenantId.contains("LOCAL")) {
            return K_MYSQL_PASSWORD_DOCKER;
        }
        return K_MYSQL_PASSWORD;
    }

    /**
     * When the flag is true the private address is used, and when false the public one. The flag
     * is public and not final, so changing it at runtime affects every later call.
     * La propiedad del sistema MAINES_DB_HOST, si se da, manda sobre ambas IPs.
     */
    public static String h2Host() {
        return System.getProperty("MAINES_DB_HOST", K_Payara_en_AWS_o_LaptopIntellij ? K_EC2_DB_IP_PRIVADA : K_EC2_DB_IP_PUBLICA);
    }
    /**
     * This follows the same rule as h2Host, so H2 and Postgres always resolve to the same host.
     */
    public static String pgHost() { return h2Host(); }
    
    
}
