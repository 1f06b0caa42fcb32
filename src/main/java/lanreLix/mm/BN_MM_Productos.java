/*
 * Holds one product. It carries the key and numeric index, description, type and family, several
 * units of measure, average cost and five sale prices. It also carries tax settings, SAT keys and
 * extra XML, tariff code, ABC class and MRP settings, descriptive and supplier data, parent
 * product, recipe and location, and flags for lots, serial numbers and prescriptions. Only the key
 * and IndiceNumerico have setters, and only the key can be read back.
 */
package lanreLix.mm;

/**
 * Producto: dbmm_regmaestro.t_productos.
 * Al grabar, el DAO omite los campos que la tabla del tenant no tenga.
 */
public class BN_MM_Productos {

    private String Clave_Producto = "";
    /**
     * A long kept next to the text key Clave_Producto and written by setIndiceNumerico.
     */
    private long IndiceNumerico = 0;
    private String Descrip_Producto = "";
    private String Tipo_Producto = "";
    private String Clave_FamiliaProductos = "";
    private String Descrip_FamiliaProductos = "";
    private String UM_pri = "";
    private String UM_Compras = "";
    private String UM_conteo_fisico = "";
    private String UM_medidas = "";
    private String Unidad_Pesos = "";
    private double Costo_Promedio = 0.0;
    /**
     * PrecioVenta_1 to PrecioVenta_5 are five independent price levels, all 0.0 on a new instance.
     */
    private double PrecioVenta_1 = 0.0;
    private double PrecioVenta_2 = 0.0;
    private double PrecioVenta_3 = 0.0;
    private double PrecioVenta_4 = 0.0;
    private double PrecioVenta_5 = 0.0;
    /**
     * Iva_Aplicable holds a numeric rate. grupo_imptos holds a text group id, the same type as
     * BN_MM_40_gpoImpuestos.id_grupo.
     */
    private double Iva_Aplicable = 0.0;
    private String grupo_imptos = "";
    private String sat_claveProducto = "";
    private String sat_claveUM = "";
    private String sat_XMLAdic_Concepto = "";
    private String Fraccion_Arancelaria = "";
    /**
     * Producto_Activo starts true. The lotificable, nos_de_serie and ventas_req_receta flags all
     * start false.
     */
    private boolean Producto_Activo = true;
    private String Clase_ABC = "";
    private String MRP_Accion = "";
    private String mrp_maxmin_json = "";
    private String Clave_Prod_Proveedor = "";
    private String Clave_Secundaria = "";
    private String Descrip_UltimoProveedor = "";
    private String Marca = "";
    private String Modelo = "";
    private String Color = "";
    private String Foto01 = "";
    private String Msg_Vtas = "";
    private String Observaciones_Producto = "";
    private String Producto_Padre = "";
    private String Receta_Produccion = "";
    private String UbicacionFisica = "";
    private String User_Clase = "";
    private String xml_modificadores = "";
    private String componente_principal = "";
    private boolean lotificable = false;
    private boolean nos_de_serie = false;
    private boolean ventas_req_receta = false;

    public BN_MM_Productos() {
    }

    public String getClave_Producto() {
        return Clave_Producto;
    }

    public void setClave_Producto(String Clave_Producto) {
        this.Clave_Producto = Clave_Producto;
    }

    public void setIndiceNumerico(long IndiceNumerico) {
        this.IndiceNumerico = IndiceNumerico;
    }
}
