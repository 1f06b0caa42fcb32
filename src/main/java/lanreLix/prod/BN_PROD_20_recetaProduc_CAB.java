/*
 * Holds a production recipe header: folio, name, creation date, active flag, warehouse, production
 * center, comment, author and project, with its component lines in partidas. Lines are attached
 * through getPartidas or setPartidas. Each BN_PROD_20_recetaProduc_DET takes the header's int
 * folio through setId_folio_cab.
 */
package lanreLix.prod;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/** Receta de produccion, cabecera: dbpr_produccion.t_recetaproduc_cab (+ sus partidas) */
public class BN_PROD_20_recetaProduc_CAB {

    private int folio = 0;
    private String nombre_receta = "";
    private Date Fecha_Creacion = null;
    /**
     * Starts true, so a new recipe is active by default.
     */
    private boolean Estatus_Activo = true;
    private String almacen = "";
    private String ceprod = "";
    private String coment_cab = "";
    private String autor = "";
    private int proyectoFI = 0;
    private List<BN_PROD_20_recetaProduc_DET> partidas = new ArrayList<>();

    public BN_PROD_20_recetaProduc_CAB() {
    }

    public int getFolio() {
        return folio;
    }

    public void setFolio(int folio) {
        this.folio = folio;
    }

    public Date getFecha_Creacion() {
        return Fecha_Creacion;
    }

    public void setFecha_Creacion(Date Fecha_Creacion) {
        this.Fecha_Creacion = Fecha_Creacion;
    }

    /**
     * Returns the live list; setPartidas replaces the reference as given, null included.
     */
    public List<BN_PROD_20_recetaProduc_DET> getPartidas() {
        return partidas;
    }

    public void setPartidas(List<BN_PROD_20_recetaProduc_DET> partidas) {
        this.partidas = partidas;
    }
}
