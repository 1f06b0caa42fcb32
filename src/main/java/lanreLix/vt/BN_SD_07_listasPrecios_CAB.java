/*
 * Holds one price-list header and its partidas. factor and factor_cab are two copies of one value
 * that m_igualaFactor brings into line, with factor taking precedence when it is nonzero.
 */
package lanreLix.vt;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista de precios (dbsd_regmaestro.t_listasprecios_cab) con sus partidas.
 * MySQL llama factor_cab a la columna que en H2 es factor: el BN lleva ambas y se graba la que exista.
 */
public class BN_SD_07_listasPrecios_CAB {

    private String id_lista = "";
    private String nombre_lista = "";
    private String lista_base = "";
    private double factor = 0.0;
    private double factor_cab = 0.0;
    /**
     * Estatus starts true rather than false.
     */
    private boolean Estatus = true;
    private String clase = "", tipo_componentes = "", calculo_ListaParcial = "";
    /**
     * Held as text and starting null, not empty.
     */
    private String fecha_ini = null, fecha_fin = null;
    private String redondeo = "", cliente_clave = "", perfil_clientes = "", sucursales = "";
    private List<BN_SD_07_listasPrecios_DET> partidas = new ArrayList<>();

    public BN_SD_07_listasPrecios_CAB() {
    }

    public String getId_lista() {
        return id_lista;
    }

    public String getLista_base() {
        return lista_base;
    }

    public double getFactor() {
        return factor;
    }

    public String getRedondeo() {
        return redondeo;
    }

    public List<BN_SD_07_listasPrecios_DET> getPartidas() {
        // Returns the stored list itself, so changes to it change this header.
        return partidas;
    }

    public void setPartidas(List<BN_SD_07_listasPrecios_DET> partidas) {
        // Stores the list as it is; a null is kept and getPartidas then returns null, with no
        // empty-list substitute.
        this.partidas = partidas;
    }

    /** Iguala factor y factor_cab para que se grabe el que tenga la tabla. */
    public void m_igualaFactor() {
        // Zero in factor counts as unset. Factor 0 with factor_cab 1.15 makes both 1.15; factor
        // 1.2 copies 1.2 into factor_cab, overwriting whatever it held; both at zero stay zero.
        if (factor == 0) {
            factor = factor_cab;
        } else {
            factor_cab = factor;
        }
    }
}
