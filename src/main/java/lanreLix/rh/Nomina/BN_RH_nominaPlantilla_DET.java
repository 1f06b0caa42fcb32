/*
 * Holds one concept line of a payroll template: line id, header id, concept and SAT ids, concept
 * name, quantity, amounts, comment and extra JSON. setId and setId_cab are its only writers.
 */
package lanreLix.rh.Nomina;

/** Concepto de una plantilla de nomina (dbrh_nomina.t_nominaplantilla_det); importes en texto (pueden ser formulas). */
public class BN_RH_nominaPlantilla_DET {

    private int id = 0;
    private String id_cab = "";
    private String id_concepto = "";
    private String id_sat = "";
    private String concepto = "";
    /**
     * Quantity and amounts start as empty strings, not zero, so whoever evaluates them must handle
     * the empty case.
     */
    private String cantidad = "";
    private String percep_grav = "";
    private String percep_exen = "";
    private String deduccion = "";
    private String comen_partida = "";
    private String jsonAdic_partida = "";

    public BN_RH_nominaPlantilla_DET() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setId_cab(String id_cab) {
        this.id_cab = id_cab;
    }
}
