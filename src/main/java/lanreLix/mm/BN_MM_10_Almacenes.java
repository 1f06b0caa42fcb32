/*
 * Read-only record of one warehouse: key, description, branch, active flag and comments, exposed
 * through getters only. Almacen_Activo starts true, so a freshly built instance reports itself as
 * active.
 */
package lanreLix.mm;

/** Almacen: dbmm_regmaestro.t_almacenes */
public class BN_MM_10_Almacenes {

    private String Clave_Almacen = "";
    private String Descrip_Almacen = "";
    private String sucursal = "";
    private boolean Almacen_Activo = true;
    private String comentarios = "";

    public BN_MM_10_Almacenes() {
    }

    public String getClave_Almacen() {
        return Clave_Almacen;
    }

    public String getDescrip_Almacen() {
        return Descrip_Almacen;
    }

    public String getSucursal() {
        return sucursal;
    }

    public boolean isAlmacen_Activo() {
        return Almacen_Activo;
    }
}
