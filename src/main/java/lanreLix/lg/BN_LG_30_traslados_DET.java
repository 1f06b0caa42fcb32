/*
 * Holds one line of a transfer document: product, unit, containers, quantity, weight, hazard flag,
 * lot, comment, SAT keys, parent kit and extra JSON. id_folio_cab and serie_folios link the line
 * to the header's folio and serie_folios, and they are the only fields with setters.
 */
package lanreLix.lg;

/** Documento de traslado, partida: dblg_operaciones.t_traslados_det */
public class BN_LG_30_traslados_DET {

    private int id = 0;
    private int id_folio_cab = 0;
    private String serie_folios = "";
    private String id_producto = "";
    private String producto_nombre = "";
    private String unidad_medida = "";
    private double contenedores = 0.0;
    private double cantidad = 0.0;
    private double peso = 0.0;
    private boolean peligroso = false;
    private String lote = "";
    private String comentarios_renglon = "";
    private String sat_claveProducto = "";
    private String sat_claveUM = "";
    private String kit_padre = "";
    private String json_adic_det = "";

    public BN_LG_30_traslados_DET() {
    }

    /**
     * Takes an int, the same type as the header's folio, so the header number can be copied across
     * unchanged.
     */
    public void setId_folio_cab(int id_folio_cab) {
        this.id_folio_cab = id_folio_cab;
    }

    public void setSerie_folios(String serie_folios) {
        this.serie_folios = serie_folios;
    }
}
