/*
 * Read-only record of a work shift: a text key, a description and the schedule JSON, each exposed
 * by a getter and empty on a new instance.
 */
package lanreLix.rh;

/** Turno de trabajo (dbrh_regmaestro.t_turnostrabajo); horarios_json lleva los horarios del turno. */
public class BN_RH_16_turnosTrabajo {

    private String clave_turno = "";
    private String descripcion = "";
    private String horarios_json = "";

    public BN_RH_16_turnosTrabajo() {
    }

    public String getClave_turno() {
        return clave_turno;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getHorarios_json() {
        return horarios_json;
    }
}
