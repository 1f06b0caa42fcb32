/*
 * Header of a cash movement that holds its lines in detalle as BN_fi_MovsDeCaja_DET objects.
 * Folio, poliza and the dates can be read, and fecha plus the creation date and time have setters.
 * The origin fields have no accessors here.
 */
package lanreLix.fi;

import java.util.ArrayList;
import java.util.List;

/** Movimiento de caja, cabecera (dbfi_finanzas.t_movscaja_cab) con sus partidas. */
public class BN_fi_MovsDeCaja_CAB {

    private long folio = 0L;
    private java.sql.Date fecha;
    private String poliza = "";
    private String moneda = "";
    private long id_responsable = 0L;
    private String responsable = "";
    private String concepto_cab = "";
    private String autor = "";
    private java.sql.Date fecha_creacion;
    private String hora_creacion;
    // Origen interno (llave unica con origen_seq): null en los movimientos capturados a mano
    private String doctoInt_origen;
    private String doctoInt_origen_no;
    /**
     * Integer rather than int, so it can stay null together with the null origin fields of
     * hand-entered movements.
     */
    private Integer origen_seq;
    private List<BN_fi_MovsDeCaja_DET> detalle = new ArrayList<>();

    public long getFolio() {
        return folio;
    }

    public String getPoliza() {
        return poliza;
    }

    public java.sql.Date getFecha() {
        return fecha;
    }

    public void setFecha(java.sql.Date fecha) {
        this.fecha = fecha;
    }

    public java.sql.Date getFecha_creacion() {
        return fecha_creacion;
    }

    public void setFecha_creacion(java.sql.Date fecha_creacion) {
        this.fecha_creacion = fecha_creacion;
    }

    public void setHora_creacion(String hora_creacion) {
        this.hora_creacion = hora_creacion;
    }

    /**
     * Returns the live list, so additions through it become part of this header.
     */
    public List<BN_fi_MovsDeCaja_DET> getDetalle() {
        return detalle;
    }

    /**
     * Stores the given list reference as is, including null.
     */
    public void setDetalle(List<BN_fi_MovsDeCaja_DET> detalle) {
        this.detalle = detalle;
    }
}
