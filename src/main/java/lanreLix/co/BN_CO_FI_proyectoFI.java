/*
 * Data holder for an FI project with name, status, department key, comments, author and three
 * dates; only folio and fecha_creacion can be read and written from outside.
 */
package lanreLix.co;

import java.sql.Date;

/** Proyecto FI (dbco_regmaestro.t_proyectofi); folio lo asigna la base. */
public class BN_CO_FI_proyectoFI {

    /**
     * Stays 0 on a new object until setFolio stores the number.
     */
    private int folio = 0;
    private String nombre = "";
    private boolean estatus = true;
    private long clave_depto = 0;
    private String comentarios = "";
    private Date fecha_creacion = null;
    private Date fecha_ini = null;
    private Date fecha_fin = null;
    private String autor = "";

    public BN_CO_FI_proyectoFI() {
    }

    public int getFolio() {
        return folio;
    }

    public void setFolio(int folio) {
        this.folio = folio;
    }

    public Date getFecha_creacion() {
        return fecha_creacion;
    }

    public void setFecha_creacion(Date fecha_creacion) {
        this.fecha_creacion = fecha_creacion;
    }
}
