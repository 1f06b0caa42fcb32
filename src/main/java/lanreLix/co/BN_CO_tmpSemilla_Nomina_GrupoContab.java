/*
 * Input grouping BN_RH_nomina_CAB payroll headers under a batch id, together with the date,
 * concept and author for their poliza; every field has only a getter.
 */
package lanreLix.co;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import lanreLix.rh.Nomina.BN_RH_nomina_CAB;

/** Grupo de recibos de nomina a contabilizar en una poliza. */
public class BN_CO_tmpSemilla_Nomina_GrupoContab {

    private String lote_id = "";
    /**
     * Starts empty rather than null, and getRecibos hands out this same list.
     */
    private List<BN_RH_nomina_CAB> recibos = new ArrayList<>();
    private Date fecha_contab = null;
    private String concepto = "";
    private String autor = "";

    public BN_CO_tmpSemilla_Nomina_GrupoContab() {
    }

    public String getLote_id() {
        return lote_id;
    }

    public List<BN_RH_nomina_CAB> getRecibos() {
        return recibos;
    }

    public Date getFecha_contab() {
        return fecha_contab;
    }

    public String getConcepto() {
        return concepto;
    }

    public String getAutor() {
        return autor;
    }
}
