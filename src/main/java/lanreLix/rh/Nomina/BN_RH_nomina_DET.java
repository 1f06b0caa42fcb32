/*
 * Holds one payroll line as plain fields that start at 0 or empty text, so no field is null before
 * it is set. Only id, id_folio_cab and serie can be set from outside, through setters, and no
 * field has a getter here.
 */
package lanreLix.rh.Nomina;

/** Concepto (percepcion/deduccion) de un recibo de nomina (dbrh_nomina.t_nomina_det). */
public class BN_RH_nomina_DET {

    private int id = 0;
    private int id_folio_cab = 0;
    private String serie = "";
    private String id_concepto = "";
    private String id_sat = "";
    private String concepto = "";
    private double cantidad = 0.0;
    private double percep_grav = 0.0;
    private double percep_exen = 0.0;
    private double deduccion = 0.0;
    private String comen_partida = "";
    private String xmlAdic_partida = "";
    private String pension_idBenef = "";

    public BN_RH_nomina_DET() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setId_folio_cab(int id_folio_cab) {
        this.id_folio_cab = id_folio_cab;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }
}
