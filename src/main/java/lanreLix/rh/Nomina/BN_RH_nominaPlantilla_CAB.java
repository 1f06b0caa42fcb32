/*
 * Holds a payroll template header: text id, active flag, date, pay frequency, payroll type, group
 * flag, comments and author, with its concept lines in detalle. Each BN_RH_nominaPlantilla_DET
 * links back through setId_cab, which takes text like id_plantilla.
 */
package lanreLix.rh.Nomina;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/** Plantilla de nomina: cabecera (dbrh_nomina.t_nominaplantilla_cab) y sus conceptos. */
public class BN_RH_nominaPlantilla_CAB {

    private String id_plantilla = "";
    /**
     * activa starts true and grupal false on a new template.
     */
    private boolean activa = true;
    private Date fecha = null;
    private String PeriodicidadDePago = "";
    private String tipoNomina = "";
    private boolean grupal = false;
    private String comentarios = "";
    private String autor = "";
    private List<BN_RH_nominaPlantilla_DET> detalle = new ArrayList<>();

    public BN_RH_nominaPlantilla_CAB() {
    }

    public String getId_plantilla() {
        return id_plantilla;
    }

    /**
     * Returns the live list; setDetalle replaces the reference as given, null included.
     */
    public List<BN_RH_nominaPlantilla_DET> getDetalle() {
        return detalle;
    }

    public void setDetalle(List<BN_RH_nominaPlantilla_DET> detalle) {
        this.detalle = detalle;
    }
}
