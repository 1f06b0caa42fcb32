/*
 * Declares id_AI, id_lista_det and id_producto with no accessors; other properties pass through
 * the inherited extra-field map.
 */
package lanreLix.vt;

/** Partida de una lista de precios (dbsd_regmaestro.t_listasprecios_det); el resto de columnas va en los campos extra. */
public class BN_SD_07_listasPrecios_DET extends c_BN_camposExtra {

    private long id_AI = 0;
    private String id_lista_det = "";
    private String id_producto = "";

    public BN_SD_07_listasPrecios_DET() {
    }
}
