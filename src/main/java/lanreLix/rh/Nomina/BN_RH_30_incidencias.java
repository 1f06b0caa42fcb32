/*
 * Holds one payroll incident of an employee: folio, employee, incident id, status, date range,
 * quantity, comments, author and creation date. setFecha_creacion writes the creation date and
 * getFolio reads the folio.
 */
package lanreLix.rh.Nomina;

import java.sql.Date;

/** Incidencia de nomina: falta, permiso, incapacidad... (dbrh_nomina.t_incidencias_web). */
public class BN_RH_30_incidencias {

    private int folio = 0;
    private int id_empleado = 0;
    private String empleado = "";
    private String id_incidencia = "";
    private String estatus = "";
    /**
     * fecha_inicial and fecha_final start null and are stored independently of cantidad, which
     * starts at 0.0.
     */
    private Date fecha_inicial = null;
    private Date fecha_final = null;
    private double cantidad = 0.0;
    private String comentarios = "";
    private String autor = "";
    private Date fecha_creacion = null;

    public BN_RH_30_incidencias() {
    }

    public int getFolio() {
        return folio;
    }

    public void setFecha_creacion(Date fecha_creacion) {
        this.fecha_creacion = fecha_creacion;
    }
}
