/*
 * Holds one system user's login, profile, employee and branch data. It has a no-argument
 * constructor and getters but no setters, and maines_movil has no getter either, so this class
 * offers no method of its own to change a user once built.
 */
package lanreLix.ti;

/** Usuario del sistema (dbit_regmaestro.t_users). */
public class BN_TI_Users {

    private String usuario = "";
    /**
     * Held as a String and returned unchanged by getPassword; nothing here hashes or compares it.
     */
    private String password = "";
    private String PerfilUser = "";
    private int No_Empleado = 0;
    private String Nombre_Empleado = "";
    private String Apellidos_Empleado = "";
    private String email = "";
    /**
     * All branches sit in one String; nothing here splits it.
     */
    private String sucursales = "";
    private boolean maines_movil = false;
    /**
     * JSON kept as text; this class does not parse it.
     */
    private String botones_json = "";

    public BN_TI_Users() { }

    public String getUsuario() { return usuario; }

    public String getPassword() { return password; }

    public String getPerfilUser() { return PerfilUser; }

    public int getNo_Empleado() { return No_Empleado; }

    public String getNombre_Empleado() { return Nombre_Empleado; }

    public String getApellidos_Empleado() { return Apellidos_Empleado; }

    public String getEmail() { return email; }

    public String getSucursales() { return sucursales; }

    public String getBotones_json() { return botones_json; }
}
