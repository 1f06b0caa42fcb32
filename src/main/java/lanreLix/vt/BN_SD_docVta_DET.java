package lanreLix.vt;

/** Columnas que comparten las partidas de cotizaciones, pedidos, remisiones y facturas (dbsd_ventas.t_*_det). */
public abstract class BN_SD_docVta_DET {

    private long id = 0;
    private String serie = "";
    private String id_Producto = "", producto_nombre = "", Unidad_Medida = "";
    private double Cantidad = 0.0, Precio = 0.0, subtotal_1 = 0.0, Iva_Porc = 0.0, Iva = 0.0, subtotal_2 = 0.0, Total = 0.0, Contenedores = 0.0;
    private String comentarios = "";
    private int id_Familia = 0;
    private String familia_nombre = "", Lote = "", Aduana = "";
    private double DesctoGlob_monto = 0.0, Descto_Partida = 0.0, Costo = 0.0;
    private String Tipo_Producto = "", iva_tipo = "";
    private double Iva_Retenido = 0.0, ISR_Retenido = 0.0, Imp_ISH = 0.0, imp_IEPS = 0.0;
    private String sat_claveProducto = "", sat_claveUM = "", sat_xmlAdic_concepto = "";
    private String imp1_leyenda = "", imp1_tipo = "", imp2_leyenda = "", imp2_tipo = "", imp3_leyenda = "", imp3_tipo = "";
    private double imp1_tasa = 0.0, imp1_valor = 0.0, imp2_tasa = 0.0, imp2_valor = 0.0, imp3_tasa = 0.0, imp3_valor = 0.0;
    private String kit_padre = "";
    private double conteo_fisico = 0.0;
    private String conteo_fisico_UM = "";

    public String getId_Producto() {
        return id_Producto;
    }

    public double getCantidad() {
        return Cantidad;
    }

    public void setCantidad(double Cantidad) {
        this.Cantidad = Cantidad;
    }
}
