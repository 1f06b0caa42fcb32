/*
 * Holds one clock punch of an employee: folio, employee id and name, date and time, punch type,
 * origin and device, and comments. It also holds the author, a capture timestamp as text, and GPS
 * latitude, longitude and precision. A caller fills nearly every field through setters. Folio,
 * employee id, punch type and coordinates can be read back.
 */
package lanreLix.rh;

import java.sql.Date;

/** Checada de entrada/salida (dbrh_nomina.t_checadas_web). */
public class BN_RH_22_checadas {

    private long folio = 0;
    private int id_empleado = 0;
    private String empleado = "";
    /**
     * The punch date is a java.sql.Date while hora_checada is text starting empty. Date and time
     * are therefore set separately, with setFecha_checada and setHora_checada.
     */
    private Date fecha_checada = null;
    private String hora_checada = "";
    private String tipo_checada = "";
    private String origen = "";
    private String dispositivo = "";
    private String comentarios = "";
    private String autor = "";
    /**
     * Text, and independent of fecha_checada: setting one never changes the other.
     */
    private String fecha_captura = "";
    /**
     * Latitude and longitude default to 0.0, so a punch whose coordinates were never set reads as
     * the point 0,0 rather than as missing. precision_gps likewise starts at 0.0.
     */
    private double latitud = 0.0;
    private double longitud = 0.0;
    private double precision_gps = 0.0;

    public BN_RH_22_checadas() {
    }

    public long getFolio() {
        return folio;
    }

    public void setFolio(long folio) {
        this.folio = folio;
    }

    /**
     * An int, matching BN_RH_10_Empleados.ClaveEmpleado.
     */
    public int getId_empleado() {
        return id_empleado;
    }

    public void setId_empleado(int id_empleado) {
        this.id_empleado = id_empleado;
    }

    public void setEmpleado(String empleado) {
        this.empleado = empleado;
    }

    public void setFecha_checada(Date fecha_checada) {
        this.fecha_checada = fecha_checada;
    }

    public void setHora_checada(String hora_checada) {
        this.hora_checada = hora_checada;
    }

    public String getTipo_checada() {
        return tipo_checada;
    }

    public void setTipo_checada(String tipo_checada) {
        this.tipo_checada = tipo_checada;
    }

    public void setOrigen(String origen) {
        this.origen = origen;
    }

    public void setDispositivo(String dispositivo) {
        this.dispositivo = dispositivo;
    }

    public void setAutor(String autor) {
        this.autor = autor;
    }

    public void setFecha_captura(String fecha_captura) {
        this.fecha_captura = fecha_captura;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public void setPrecision_gps(double precision_gps) {
        this.precision_gps = precision_gps;
    }
}
