/*
 * Holds one employee declaration: a long folio, status, employee id and name, declaration type,
 * date, content as JSON text in datos_json, and author; only the folio can be read.
 */
package lanreLix.rh;

import java.sql.Date;

/** Declaracion (patrimonial) de un empleado (dbrh_movs.t_declaraciones). */
public class BN_RH_60_declaraciones {

    private long folio = 0;
    private String estatus = "";
    private int id_empleado = 0;
    private String empleado = "";
    private String tipo_declaracion = "";
    private Date fecha = null;
    private String datos_json = "";
    private String autor = "";

    public BN_RH_60_declaraciones() {
    }

    public long getFolio() {
        return folio;
    }
}
