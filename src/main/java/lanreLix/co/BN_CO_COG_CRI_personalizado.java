/*
 * Data holder for a tenant-defined COG/CRI code keyed by tipo_catalogo plus codigo. The key,
 * description, active flag and author can only be read, while creation date and time are the only
 * fields with setters, so those two are the only values that outside code can change.
 */
package lanreLix.co;

import java.sql.Date;

/** Codigo COG/CRI propio del tenant (dbco_regmaestro.t_cog_cri); llave tipo_catalogo + codigo. */
public class BN_CO_COG_CRI_personalizado {

    private String tipo_catalogo = "";
    private String codigo = "";
    private String descripcion = "";
    /**
     * New instances start active.
     */
    private boolean activo = true;
    private Date fecha_creacion = null;
    private String hora_creacion = null;
    private String autor = "";

    public BN_CO_COG_CRI_personalizado() {
    }

    public String getTipo_catalogo() {
        return tipo_catalogo;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public boolean isActivo() {
        return activo;
    }

    public String getAutor() {
        return autor;
    }

    public Date getFecha_creacion() {
        return fecha_creacion;
    }

    public void setFecha_creacion(Date fecha_creacion) {
        this.fecha_creacion = fecha_creacion;
    }

    public void setHora_creacion(String hora_creacion) {
        this.hora_creacion = hora_creacion;
    }
}
