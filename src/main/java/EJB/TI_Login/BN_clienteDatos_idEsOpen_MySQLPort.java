/*
 * Immutable holder for one tenant's settings as read from the central client list: id, display
 * name, the MAINES open flag, MySQL host and port, and database engine. The five-argument
 * constructor delegates to the six-argument one with an empty engine, and a null engine is also
 * stored as empty, so getMotorDb never returns null while the other fields keep nulls as given.
 */
package EJB.TI_Login;

/**
 * Configuración de cliente obtenida del Backend 1 - Lista Central de Clientes
 * Contiene información de conexión MySQL y estado MAINES
 */

public class BN_clienteDatos_idEsOpen_MySQLPort {
    private final String tenantId;
    private final String nombre;
    private final boolean mainesOpen;
    private final String mysqlIp;
    /**
     * The port is kept as the text received, not parsed into a number.
     */
    private final String mysqlPort;
    private final String motorDb;

    public BN_clienteDatos_idEsOpen_MySQLPort(String tenantId, String nombre, boolean mainesOpen,
                      String mysqlIp, String mysqlPort) {
        this(tenantId, nombre, mainesOpen, mysqlIp, mysqlPort, "");
    }

    public BN_clienteDatos_idEsOpen_MySQLPort(String tenantId, String nombre, boolean mainesOpen,
                      String mysqlIp, String mysqlPort, String motorDb) {
        this.tenantId = tenantId;
        this.nombre = nombre;
        this.mainesOpen = mainesOpen;
        this.mysqlIp = mysqlIp;
        this.mysqlPort = mysqlPort;
        this.motorDb = (motorDb == null ? "" : motorDb);
    }

    public String getTenantId() { return tenantId; }
    public String getNombre() { return nombre; }
    public boolean isMainesOpen() { return mainesOpen; }
    public String getMysqlIp() { return mysqlIp; }
    public String getMysqlPort() { return mysqlPort; }
    public String getMotorDb() { return motorDb; }
}
