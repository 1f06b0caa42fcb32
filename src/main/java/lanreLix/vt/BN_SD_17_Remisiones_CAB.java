/*
 * Adds the remision key and further header columns to the shared sales header: class, poliza,
 * commission, route, three payment slots, Incoterm and cargo_extra. Only remision and recurso_id
 * can be read here; DoctoExt_Fecha1 starts null.
 */
package lanreLix.vt;

/** Remision (dbsd_ventas.t_remisiones_cab) con sus partidas. */
public class BN_SD_17_Remisiones_CAB extends BN_SD_docVta_CAB<BN_SD_17_Remisiones_DET> {

    private int remision = 0;
    private int recurso_id = 0, Dias_Credito = 0;
    private String caja = "", Cte_Tax_Id = "", DoctoExt_1 = "", Log = "";
    private String DoctoExt_Fecha1 = null;
    private String Clase = "";
    private int poliza = 0;
    private double vendedor_comision = 0.0;
    private String Aplicado_a_Cartera = "", MI_Mod_Creador = "", RemiCancel_Asoc = "", UserClaseProduc = "", RutaClave = "", RutaDescrip = "";
    private String MedioPago1 = "", medioPago_NumCta1 = "", medioPago_Coment1 = "", MedioPago2 = "", medioPago_NumCta2 = "", medioPago_Coment2 = "";
    private String MedioPago3 = "", medioPago_NumCta3 = "", medioPago_Coment3 = "";
    /**
     * The three slot amounts are independent doubles; nothing here checks them against the totals
     * from m_calcularTotales.
     */
    private double medioPago_Monto1 = 0.0, medioPago_Monto2 = 0.0, medioPago_Monto3 = 0.0;
    private String Incoterm = "";
    private double cargo_extra = 0.0;

    public BN_SD_17_Remisiones_CAB() {
    }

    public int getRemision() {
        return remision;
    }

    public int getRecurso_id() {
        return recurso_id;
    }
}
