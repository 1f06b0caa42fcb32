/*
 * Declares only the client key and name. The key has a getter and a setter, Nombre_Cliente has
 * neither, and other properties travel through the inherited extra-field map.
 */
package lanreLix.vt;

/** Cliente del maestro anterior (dbsd_regmaestro.t_maestroclientes); el resto de columnas va en los campos extra. */
public class reg_SD_05_Ctes_BN extends c_BN_camposExtra {

    private long Clave_Cliente = 0;
    private String Nombre_Cliente = "";

    public reg_SD_05_Ctes_BN() {
    }

    public long getClave_Cliente() {
        return Clave_Cliente;
    }

    public void setClave_Cliente(long Clave_Cliente) {
        this.Clave_Cliente = Clave_Cliente;
    }
}
