/*
 * Holds one goods-transfer document as a header with its detail lines in partidas. The header
 * holds the folio and series, the dispatching warehouse and branch, and the sender's tax and
 * location data. It also holds the driver and truck, the recipient's address, distance and
 * Incoterm, related and origin documents, the author and extra JSON. Callers build the header, set
 * folio and creation stamp, then attach BN_LG_30_traslados_DET lines through getPartidas or
 * setPartidas.
 */
package lanreLix.lg;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/** Documento de traslado, cabecera: dblg_operaciones.t_traslados_cab (+ sus partidas) */
public class BN_LG_30_traslados_CAB {

    /**
     * folio stays 0 until setFolio is called. Together with serie_folios it forms the pair that
     * each line's setId_folio_cab and setSerie_folios can carry, and both sides use the same int
     * and String types.
     */
    private int folio = 0;
    private String serie_folios = "";
    private Date fecha_creacion = null;
    private String estatus = "";
    private String clase = "";
    private String UUID = "";
    private String almacen = "";
    private String sucursal = "";
    /**
     * The departure and arrival dates and times, and hora_Creacion, are held as text and start as
     * null, not as empty like the other String fields. Readers must check them for null;
     * fecha_creacion is a java.sql.Date instead.
     */
    private String fecha_salida = null;
    private String hora_salida = null;
    private String remite_RFC = "";
    private String remite_Estado = "";
    private String remite_Pais = "";
    private String remite_CP = "";
    private int chofer_id = 0;
    private String chofer_nombre = "";
    private String chofer_licencia = "";
    private String chofer_RFC = "";
    private String chofer_TaxId = "";
    private String chofer_Pais = "";
    private String camion_id = "";
    private String camion_alias = "";
    private String fecha_llegada = null;
    private String hora_llegada = null;
    private long id_cliente = 0;
    private String cliente_nombre = "";
    private String Destino_RFC = "";
    private String Destino_TaxId = "";
    private String Destino_empresaRecibe = "";
    private String Destino_personaRecibe = "";
    private String Destino_Incoterm = "";
    private String Destino_Calle = "";
    private String Destino_NoExt = "";
    private String Destino_Colonia = "";
    private String Destino_Municipio = "";
    private String Destino_Ciudad = "";
    private String Destino_Estado = "";
    private String Destino_Pais = "";
    private String Destino_CP = "";
    private double Destino_distancia = 0.0;
    private String DoctoMainesRelac = "";
    private String DoctoMainesRelac_folio = "";
    private String docto_origen = "";
    private String doctoOrigen_no = "";
    private String autor = "";
    private String hora_Creacion = null;
    private String json_adic_cab = "";
    /**
     * Starts as an empty mutable list, so a new header can take lines without calling setPartidas
     * first.
     */
    private List<BN_LG_30_traslados_DET> partidas = new ArrayList<>();

    public BN_LG_30_traslados_CAB() {
    }

    public int getFolio() {
        return folio;
    }

    public void setFolio(int folio) {
        this.folio = folio;
    }

    public String getSerie_folios() {
        return serie_folios;
    }

    public void setFecha_creacion(Date fecha_creacion) {
        this.fecha_creacion = fecha_creacion;
    }

    public void setHora_Creacion(String hora_Creacion) {
        this.hora_Creacion = hora_Creacion;
    }

    /**
     * Returns the live list, not a copy: adding or removing through it changes this header's
     * lines.
     */
    public List<BN_LG_30_traslados_DET> getPartidas() {
        return partidas;
    }

    /**
     * Stores the reference as given; passing null makes getPartidas return null afterwards.
     */
    public void setPartidas(List<BN_LG_30_traslados_DET> partidas) {
        this.partidas = partidas;
    }
}
