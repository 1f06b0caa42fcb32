/*
 * Carries one commercial event as plain fields: dates and hours as text, amounts as double, and
 * keys as long. Only Folio and Fecha_Creacion are exposed, and only Fecha_Creacion can be set.
 */
package lanreLix.vt;

/** Evento comercial (dbsd_ventas.t_eventos). */
public class BN_SD_09_EventosComerciales {

    private long Folio = 0;
    private String Nombre_Evento = "", Tipo_Evento = "", Estatus = "";
    /**
     * Date and hour fields start null rather than empty, so readers must allow for null until they
     * are filled.
     */
    private String Fecha_Inicio = null, Hora_Inicio = null, Fecha_Fin = null, Hora_Fin = null;
    private int Dias = 0;
    private long Clave_Cliente = 0;
    private String Descrip_Cliente = "", Recinto_del_Evento = "", Calle = "", Colonia = "", CP = "", Ciudad = "", Estado = "", Pais = "";
    private String Telefonos = "", Fax = "", Pagina_WEB = "", Comentarios = "";
    private long Clave_Vendedor = 0;
    private String Nombre_Vendedor = "", Autor_Registro = "";
    private String Montaje_FechaIni = null, Montaje_HoraIni = null, DesMontaje_FechaIni = null, DesMontaje_HoraIni = null;
    private String Descripcion_Evento = "", DoctoOrigenInterno_Descrip = "", DoctoOrigenInterno_Numero = "", eMail = "";
    private String Fecha_Creacion = null;
    private String contacto_Cliente = "", Area_Atencion = "", Sucursal = "", Comentarios_finales = "";
    private int pax = 0, pax_ninos = 0;
    private String recurso_reservado_id = "", recurso_reservado_nombre = "";
    /**
     * These three amounts are independent; nothing here computes monto_total from cantidad and
     * precio_unitario.
     */
    private double cantidad = 0.0, precio_unitario = 0.0, monto_total = 0.0;

    public BN_SD_09_EventosComerciales() {
    }

    public long getFolio() {
        return Folio;
    }

    public String getFecha_Creacion() {
        return Fecha_Creacion;
    }

    /**
     * Stores the text as given, null included, with no format check.
     */
    public void setFecha_Creacion(String Fecha_Creacion) {
        this.Fecha_Creacion = Fecha_Creacion;
    }
}
