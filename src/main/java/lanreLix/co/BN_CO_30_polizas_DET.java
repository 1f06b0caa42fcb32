/*
 * Data holder for one poliza line: cargo and abono amounts with separate _ME counterparts, many
 * integer classification codes defaulting to 0, and text fields defaulting to "".
 */
package lanreLix.co;

/** Partida de poliza (dbco_polizas.t_polizas_det). */
public class BN_CO_30_polizas_DET {

    private int id = 0;
    private int id_poliza = 0;
    private String concepto_par = "";
    private String referencia = "";
    private int ceco = 0;
    private int pro_fi = 0;
    private String cuenta_contable = "";
    private String interlocutor = "";
    private String subcuenta = "";
    private double cargo = 0.0;
    private double abono = 0.0;
    /**
     * The _ME amounts are kept apart from cargo and abono, and each starts at 0.0.
     */
    private double cargo_ME = 0.0;
    private double abono_ME = 0.0;
    private int proveedor = 0;
    private String uuid = "";
    private int c_cri = 0;
    private int c_adm = 0;
    private int c_fungto = 0;
    private int c_progra = 0;
    private int c_tpogto = 0;
    private int c_cog = 0;
    private int c_fuefin = 0;
    private long area_depto = 0;
    private String nombre_subcuenta = "";
    private int cliente = 0;
    private int afijo = 0;
    private int prov = 0;
    private int emp = 0;

    public BN_CO_30_polizas_DET() {
    }

    /**
     * id_poliza is the only field that code outside this class can write.
     */
    public void setId_poliza(int id_poliza) {
        this.id_poliza = id_poliza;
    }
}
