/*
 * Holds one inventory movement header. It carries the folio, movement date, counterparty type, id
 * and name, and external and internal document references. It also carries the requesting
 * department and person, cost and production centers, creation stamp, author, project and
 * accounting entry. Callers fill the header through setters and attach BN_MM_22_movsInven_DET
 * lines via getPartidas or setPartidas. Each line's setId_folio takes a long, matching this folio.
 */
package lanreLix.mm;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/** Movimiento de inventario, cabecera: dbmm_movsinventario.t_movsinven_cab (+ sus partidas) */
public class BN_MM_22_movsInven_CAB {

    /**
     * A long, unlike the int folio of the transfer and recipe headers; it stays 0 until setFolio
     * is called.
     */
    private long folio = 0;
    /**
     * fecha is the movement date written by setFecha. fecha_creacion and hora_Creacion form a
     * separate creation stamp, with the hour kept as text that starts null.
     */
    private Date fecha = null;
    private String interloc_tipo = "";
    private int id_interloc = 0;
    private String interloc_nombre = "";
    private String doctoExterno = "";
    private Date doctoExterno_fecha = null;
    private String comentarios_cab = "";
    private String doctoInterno_nombre = "";
    private String doctoInterno_Folio = "";
    private long id_deptoSolic = 0;
    private int id_solicitante = 0;
    private long ceCo = 0;
    private String ceProd = "";
    private Date fecha_creacion = null;
    private String hora_Creacion = null;
    private String autor = "";
    private int pro_fi = 0;
    private int poliza = 0;
    /**
     * Starts empty and mutable, so lines can be added through getPartidas without a setter call.
     */
    private List<BN_MM_22_movsInven_DET> partidas = new ArrayList<>();

    public BN_MM_22_movsInven_CAB() {
    }

    public long getFolio() {
        return folio;
    }

    public void setFolio(long folio) {
        this.folio = folio;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public void setFecha_creacion(Date fecha_creacion) {
        this.fecha_creacion = fecha_creacion;
    }

    public void setHora_Creacion(String hora_Creacion) {
        this.hora_Creacion = hora_Creacion;
    }

    public void setDoctoInterno_nombre(String doctoInterno_nombre) {
        this.doctoInterno_nombre = doctoInterno_nombre;
    }

    public void setDoctoInterno_Folio(String doctoInterno_Folio) {
        this.doctoInterno_Folio = doctoInterno_Folio;
    }

    public void setComentarios_cab(String comentarios_cab) {
        this.comentarios_cab = comentarios_cab;
    }

    public void setAutor(String autor) {
        this.autor = autor;
    }

    /**
     * Returns the live list, not a copy, so changes through it change this header.
     */
    public List<BN_MM_22_movsInven_DET> getPartidas() {
        return partidas;
    }

    /**
     * Replaces the reference as given; null here makes getPartidas return null.
     */
    public void setPartidas(List<BN_MM_22_movsInven_DET> partidas) {
        this.partidas = partidas;
    }
}
