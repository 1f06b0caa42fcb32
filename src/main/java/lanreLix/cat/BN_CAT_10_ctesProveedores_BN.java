/*
 * Bean for one client or supplier with id, name, RFC, role and an active flag that starts true;
 * further columns come from c_BN_camposExtra, and only the id has accessors here.
 */
package lanreLix.cat;

import lanreLix.vt.c_BN_camposExtra;

/** Cliente o proveedor del catalogo central (dbcat_catalogos.t_ctes_y_provee); el resto de columnas va en los campos extra. */
public class BN_CAT_10_ctesProveedores_BN extends c_BN_camposExtra {

    private long id = 0;
    private String Nombre = "";
    private String RFC = "";
    private String Rol = "";
    private boolean estatus_activo = true;

    public BN_CAT_10_ctesProveedores_BN() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
