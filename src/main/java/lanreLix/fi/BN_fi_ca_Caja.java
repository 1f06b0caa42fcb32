/*
 * Data holder for a cash box with currency, branch, responsible person and an active flag that
 * starts true; only id_caja is readable from outside.
 */
package lanreLix.fi;

/** Caja (dbfi_regmaestro.t_cajas). */
public class BN_fi_ca_Caja {

    private String id_caja = "";
    private String descripcion = "";
    private String moneda = "";
    private boolean estatus = true;
    private String sucursal = "";
    private int id_responsable = 0;
    private String nombre_responsable = "";

    public String getId_caja() {
        return id_caja;
    }
}
