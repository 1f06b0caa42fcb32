/*
 * Holds one inventory movement line. It carries the movement class, key and description, product
 * key, name and type, unit, quantity, unit and total cost, warehouse, branch, comments and serial
 * numbers as text. It also carries the lot number, an optional secondary unit with its quantity,
 * and the family id and name. id_folio links the line to the header folio. Only clase_mov,
 * id_producto, cantidad, both costs and almacen can be read back; the other setters fill
 * write-only fields.
 */
package lanreLix.mm;

/** Movimiento de inventario, partida: dbmm_movsinventario.t_movsinven_det. Las salidas llevan cantidad negativa. */
public class BN_MM_22_movsInven_DET {

    private int id = 0;
    private long id_folio = 0;
    private String clase_mov = "";
    private int clave_mov = 0;
    private String descrip_mov = "";
    private String id_producto = "";
    private String producto = "";
    private String tipo_producto = "";
    private String um = "";
    /**
     * Because outgoing lines are negative, summing cantidad over the lines of one product and
     * warehouse gives the net change. For example, +10 then -4 nets 6.
     */
    private double cantidad = 0.0;
    private double costo_unitario = 0.0;
    /**
     * costo_total is stored exactly as given: nothing here derives it from cantidad and
     * costo_unitario, so the two setters are independent.
     */
    private double costo_total = 0.0;
    private String almacen = "";
    private String sucursal = "";
    private String comentarios = "";
    private String numerosDeSerie = "";
    /**
     * A long, the same type as BN_MM_35_Lotes.Numero_Lote; it stays 0 when setLote_No is never
     * called.
     */
    private long Lote_No = 0;
    private String UMSecund = "";
    private double UMSecund_Cdad = 0.0;
    /**
     * An int like BN_MM_07_FamiliaProds.clave_familia; familia holds the family name text next to
     * it.
     */
    private int id_familia = 0;
    private String familia = "";

    public BN_MM_22_movsInven_DET() {
    }

    public void setId_folio(long id_folio) {
        this.id_folio = id_folio;
    }

    public String getClase_mov() {
        return clase_mov;
    }

    public void setClase_mov(String clase_mov) {
        this.clase_mov = clase_mov;
    }

    public void setDescrip_mov(String descrip_mov) {
        this.descrip_mov = descrip_mov;
    }

    public String getId_producto() {
        return id_producto;
    }

    public void setId_producto(String id_producto) {
        this.id_producto = id_producto;
    }

    public void setProducto(String producto) {
        this.producto = producto;
    }

    public void setTipo_producto(String tipo_producto) {
        this.tipo_producto = tipo_producto;
    }

    public void setUm(String um) {
        this.um = um;
    }

    public double getCantidad() {
        return cantidad;
    }

    public void setCantidad(double cantidad) {
        this.cantidad = cantidad;
    }

    public double getCosto_unitario() {
        return costo_unitario;
    }

    public void setCosto_unitario(double costo_unitario) {
        this.costo_unitario = costo_unitario;
    }

    public double getCosto_total() {
        return costo_total;
    }

    public void setCosto_total(double costo_total) {
        this.costo_total = costo_total;
    }

    public String getAlmacen() {
        return almacen;
    }

    public void setAlmacen(String almacen) {
        this.almacen = almacen;
    }

    public void setSucursal(String sucursal) {
        this.sucursal = sucursal;
    }

    public void setLote_No(long Lote_No) {
        this.Lote_No = Lote_No;
    }

    public void setId_familia(int id_familia) {
        this.id_familia = id_familia;
    }

    public void setFamilia(String familia) {
        this.familia = familia;
    }
}
