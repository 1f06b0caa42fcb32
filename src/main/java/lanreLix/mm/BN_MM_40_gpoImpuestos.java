/*
 * Read-only record of a tax group: a text id, the IVA rate with its factor type as text, IEPS, and
 * the IVA and ISR withholdings. Every numeric field starts at 0.0 and has a getter but no setter,
 * so a new instance reports zero for every tax.
 */
package lanreLix.mm;

/** Grupo de impuestos: dbsd_regmaestro.t_impuestosgrupos */
public class BN_MM_40_gpoImpuestos {

    private String id_grupo = "";
    private double IVA = 0.0;
    private String IVA_tipoFactor = "";
    private double IEPS = 0.0;
    private double Ret_IVA = 0.0;
    private double Ret_ISR = 0.0;

    public BN_MM_40_gpoImpuestos() {
    }

    public String getId_grupo() {
        return id_grupo;
    }

    public double getIVA() {
        return IVA;
    }

    public String getIVA_tipoFactor() {
        return IVA_tipoFactor;
    }

    public double getIEPS() {
        return IEPS;
    }

    public double getRet_IVA() {
        return Ret_IVA;
    }

    public double getRet_ISR() {
        return Ret_ISR;
    }
}
