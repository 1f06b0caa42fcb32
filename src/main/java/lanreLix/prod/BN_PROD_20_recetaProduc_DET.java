/*
 * Holds one component line of a production recipe: product key and name, unit, quantity, unit and
 * total cost, product and component type, family id and name, an origin recipe id, and a comment.
 * setId_folio_cab is its only writer.
 */
package lanreLix.prod;

/** Receta de produccion, partida: dbpr_produccion.t_recetaproduc_det */
public class BN_PROD_20_recetaProduc_DET {

    private int id = 0;
    private int id_folio_cab = 0;
    private String id_producto = "";
    private String producto_nombre = "";
    private String unidad_medida = "";
    private double cantidad = 0.0;
    private double Costo_Unit = 0.0;
    /**
     * Stored as a field of its own, not computed here from cantidad and Costo_Unit.
     */
    private double Costo_Total = 0.0;
    private String Tipo_de_Producto = "";
    private String Tipo_Componente = "";
    private int id_Familia = 0;
    private String familia_nombre = "";
    private int id_recetaOrigen = 0;
    private String coment_par = "";

    public BN_PROD_20_recetaProduc_DET() {
    }

    public void setId_folio_cab(int id_folio_cab) {
        this.id_folio_cab = id_folio_cab;
    }
}
