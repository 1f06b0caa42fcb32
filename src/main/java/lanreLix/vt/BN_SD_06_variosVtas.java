/*
 * Declares id_var, with a getter, and nombre_var, with no accessor; every other property passes
 * through the inherited extra-field map.
 */
package lanreLix.vt;

/** Variable miscelanea de ventas (dbsd_regmaestro.t_variosvtas); el resto de columnas va en los campos extra. */
public class BN_SD_06_variosVtas extends c_BN_camposExtra {

    private String id_var = "";
    private String nombre_var = "";

    public BN_SD_06_variosVtas() {
    }

    public String getId_var() {
        return id_var;
    }
}
