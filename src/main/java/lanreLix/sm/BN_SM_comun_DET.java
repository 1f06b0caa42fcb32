/*
 * Base for purchase partidas, holding the shared product, quantity, cost and tax columns. Unlike
 * BN_SD_docVta_DET it derives nothing: subtotal_1, iva, subtotal_2 and total keep their 0.0
 * default unless other code fills them. Only id_producto and cantidad can be read through its own
 * methods.
 */
package lanreLix.sm;

/** Columnas comunes de las partidas de compras. */
public abstract class BN_SM_comun_DET {

    private int id = 0;
    private String id_producto = "";
    private String producto_nombre = "";
    private String Unidad_Medida = "";
    private double cantidad = 0.0;
    private double costo = 0.0;
    private double subtotal_1 = 0.0;
    private double iva_porc = 0.0;
    private double iva = 0.0;
    private double subtotal_2 = 0.0;
    private double total = 0.0;
    private int id_familia = 0;
    private String familia_nombre = "";
    private String tipo_producto = "";
    private String comentarios = "";
    private double Iva_Retenido = 0.0;
    private double ISR_Retenido = 0.0;
    private double imp_IEPS = 0.0;
    private String UM_Base = "";
    private double UM_BaseCdad = 0.0;
    private int ceco = 0;
    private int pro_fi = 0;
    /**
     * The one field with a setter; it is plain text and is tied to no other field here.
     */
    private String temp_info = "";
    private double conteo_fisico = 0.0;
    private String conteo_fisico_UM = "";

    public String getId_producto() {
        return id_producto;
    }

    public double getCantidad() {
        return cantidad;
    }

    public void setTemp_info(String temp_info) {
        this.temp_info = temp_info;
    }
}
