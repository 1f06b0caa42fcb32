/*
 * Data holder for a payroll payment layout with date, account, bank, payroll, total amount, status
 * and comments; fecha starts null, and only folio is readable.
 */
package lanreLix.fi;

/** Layout de pago de nomina (tabla supuesta dbfi_finanzas.t_layoutpagonomina). */
public class BN_fi_layoutPagoNomina {

    private int folio = 0;
    private java.sql.Date fecha;
    private String id_cuenta = "";
    private String banco = "";
    private String nomina = "";
    private double monto_total = 0.0;
    private String estatus = "";
    private String comentarios = "";
    private String autor = "";

    public int getFolio() {
        return folio;
    }
}
