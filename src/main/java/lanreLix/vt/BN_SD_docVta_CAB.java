/*
 * Base for sales document headers. Each subclass fixes D to its own partida type, and the header
 * owns the list of those partidas plus a discount percentage applied across them.
 * m_calcularTotales walks that list, has every partida recompute its own amounts with the header's
 * DesctoGlob_porc, and sums the results into a five-element array. The partidas are changed in
 * place by that call. getSerie and getPartidas substitute an empty value for null.
 */
package lanreLix.vt;

import java.util.ArrayList;
import java.util.List;

/**
 * Columnas que comparten las cabeceras de cotizaciones, pedidos, remisiones y facturas
 * (dbsd_ventas.t_*_cab), y sus partidas. Fechas y horas viajan como texto (yyyy-MM-dd, HH:mm:ss).
 */
public abstract class BN_SD_docVta_CAB<D extends BN_SD_docVta_DET> {

    private String serie = "";
    private String Fecha = null;
    private String Estatus = "", Forma_de_Pago = "", Forma_Entrega = "", sucursal = "", Almacen = "";
    private long id_cliente = 0;
    private String cliente_nombre = "";
    private String Hora_Ini = null, Hora_Fin = null;
    private String Comentarios_cab = "";
    private int id_Vendedor = 0;
    private String vendedor_nombre = "", Autor = "";
    private long Relacion_CteClave = 0;
    private String Relacion_CteDescrip = "";
    private int id_Chofer = 0;
    private String Chofer_Nombre = "", Moneda = "";
    private double Moneda_TC = 0.0;
    private String Cte_RFC = "", Cte_Calle = "", Cte_NoExt = "", Cte_Colonia = "", Cte_Municipio = "", Cte_Ciudad = "", Cte_Estado = "", Cte_Pais = "", Cte_CP = "";
    private int Cte_SucursalClave = 0;
    private String Cte_SucursalDescrip = "", Cte_SucursalDomic = "";
    private String DoctoIntOrigen = "", DoctoIntOrigen_No = "", DoctoExt_2 = "";
    private String DoctoExt_Fecha2 = null;
    private String ShipTo_empresaRecibe = "", shipTo_personaRecibe = "", shipTo_calle = "", shipTo_NoExt = "", shipTo_colonia = "", shipTo_municipio = "";
    private String shipTo_ciudad = "", shipTo_estado = "", shipTo_CP = "", shipTo_pais = "", shipTo_comentarios = "", shipTo_GLN = "";
    private String DoctoMainesRelac = "", DoctoMainesRelac_folio = "";
    private int id_camion = 0;
    private String camion_descrip = "";
    private int id_direccion = 0;
    private String direccion_nombre = "";
    /**
     * A percentage, not a fraction: 10 means 10%. m_calcularTotales passes it unchanged to every
     * partida, and 0 leaves only each partida's own Descto_Partida.
     */
    private double DesctoGlob_porc = 0.0;
    /**
     * Starts as an empty list, but setPartidas can replace it with null.
     */
    private List<D> partidas = new ArrayList<>();

    public String getSerie() {
        // A null serie, which setSerie allows, is read back as empty text, so callers can compare
        // or concatenate without a null check; the field itself keeps the null.
        return serie == null ? "" : serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getFecha() {
        // Fecha starts null and, unlike serie, is not defaulted on read, so a header whose date
        // was never set returns null.
        return Fecha;
    }

    public void setFecha(String Fecha) {
        this.Fecha = Fecha;
    }

    public String getEstatus() {
        return Estatus;
    }

    public void setEstatus(String Estatus) {
        this.Estatus = Estatus;
    }

    public String getAutor() {
        return Autor;
    }

    public int getId_Vendedor() {
        return id_Vendedor;
    }

    public String getDoctoIntOrigen() {
        return DoctoIntOrigen;
    }

    public String getDoctoIntOrigen_No() {
        return DoctoIntOrigen_No;
    }

    public String getDoctoMainesRelac_folio() {
        return DoctoMainesRelac_folio;
    }

    public void setDoctoMainesRelac_folio(String DoctoMainesRelac_folio) {
        this.DoctoMainesRelac_folio = DoctoMainesRelac_folio;
    }

    public String getDoctoMainesRelac() {
        return DoctoMainesRelac;
    }
    public void setDoctoMainesRelac(String DoctoMainesRelac) {
        this.DoctoMainesRelac = DoctoMainesRelac;
    }

    public List<D> getPartidas() {
        // When partidas is null, a new empty list is returned but not stored, so items added to it
        // are not kept and setPartidas is the way to attach partidas. Otherwise the stored list
        // itself comes back, and changes to it change the document.
        return partidas == null ? new ArrayList<>() : partidas;
    }

    public void setPartidas(List<D> partidas) {
        // Stores the given list as it is, null included; getPartidas then hides the null from
        // readers.
        this.partidas = partidas;
    }

    /** Calcula los importes de cada partida (m_calcularImportes) y da los del documento: {subtotal_1, descuento, iva, retenciones, total}. */
    public double[] m_calcularTotales() {
        // Java starts every slot at 0.0, so a document with no partidas, or with a null list,
        // returns five zeros.
        double[] t = new double[5];
        // Reading through getPartidas rather than the field turns a null list into an empty loop
        // instead of a NullPointerException.
        for (D p : getPartidas()) {
            // Overwrites each partida's stored amounts before reading them, so the sums always
            // match the current Cantidad, Precio and DesctoGlob_porc; partida totals read before
            // this call may not match them.
            p.m_calcularImportes(DesctoGlob_porc);
            t[0] += p.getSubtotal_1();
            t[1] += p.getDescuento();
            t[2] += p.getIva();
            // IVA and ISR retentions are pooled into one figure; each partida's Total has already
            // subtracted both.
            t[3] += p.getIva_Retenido() + p.getISR_Retenido();
            t[4] += p.getTotal();
        }
        for (int i = 0; i < t.length; i++) {
            // Each partida amount is already at 2 decimals, but adding doubles can drift (0.1 +
            // 0.2 gives 0.30000000000000004), so every sum is rounded again. One partida with
            // Cantidad 2, Precio 50, Descto_Partida 10, Iva_Porc 16 and DesctoGlob_porc 10 yields
            // {100.0, 19.0, 12.96, 0.0, 93.96}.
            t[i] = BN_SD_docVta_DET.m_r2(t[i]);
        }
        return t;
    }

    public long getId_cliente() {
        return id_cliente;
    }

    public String getCliente_nombre() {
        return cliente_nombre;
    }

    public String getForma_de_Pago() {
        return Forma_de_Pago;
    }

    public String getAlmacen() {
        return Almacen;
    }

    public String getSucursal() {
        return sucursal;
    }

    public String getMoneda() {
        return Moneda;
    }

    public double getMoneda_TC() {
        return Moneda_TC;
    }

    public String getCte_RFC() {
        return Cte_RFC;
    }

    public double getDesctoGlob_porc() {
        // This is the value m_calcularTotales reads; no setter for it exists in this class.
        return DesctoGlob_porc;
    }

    public String getCte_CP() {
        return Cte_CP;
    }
}
