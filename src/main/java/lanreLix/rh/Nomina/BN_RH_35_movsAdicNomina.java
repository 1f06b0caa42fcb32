/*
 * Holds one extra payroll entry for an employee: folio, concept id with its SAT key and name,
 * date, amount, status, comments, author and creation date. Only getFolio and setFecha_creacion
 * are exposed.
 */
package lanreLix.rh.Nomina;

import java.sql.Date;

/** Movimiento adicional de nomina (percepcion o deduccion extra de un empleado) (dbrh_nomina.t_movsadicnomina). */
public class BN_RH_35_movsAdicNomina {

    private int folio = 0;
    private int id_empleado = 0;
    private String empleado = "";
    private String id_concepto = "";
    private String id_sat = "";
    private String concepto = "";
    /**
     * fecha is the entry date, kept apart from fecha_creacion, which setFecha_creacion writes.
     */
    private Date fecha = null;
    private double importe = 0.0;
    private String estatus = "";
    private String comentarios = "";
    private String autor = "";
    private Date fecha_creacion = null;

    public BN_RH_35_movsAdicNomina() {
    }

    public int getFolio() {
        return folio;
    }

    public void setFecha_creacion(Date fecha_creacion) {
        this.fecha_creacion = fecha_creacion;
    }
}
