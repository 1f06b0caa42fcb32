/*
 * Data holder for a supplier payment order with amount, currency and exchange rate, the supplier's
 * bank data, the responsible person, the payment issuer and audit fields. Only Folio is readable
 * from outside. Fecha_pago, Fecha_Creacion and Hora_Creacion have no initializer and start null.
 */
package lanreLix.fi;

/** Orden de pago a proveedor (dbfi_finanzas.t_ordendepago_prov). Folio lo genera la base. */
public class BN_fi_ordenPag_prov {

    /**
     * Stays 0 on a new object.
     */
    private int Folio = 0;
    private java.sql.Date Fecha_pago;
    private java.sql.Date Fecha_Creacion;
    private int id_proveedor = 0;
    private String proveedor = "";
    private String rfc = "";
    private String estatus = "";
    private int poliza = 0;
    private String facturado = "";
    private String medio_de_Pago = "";
    private double monto_mov = 0.0;
    private String moneda = "";
    /**
     * The exchange rate starts at 0.0, not 1.0.
     */
    private double moneda_tc = 0.0;
    private String FolioChequeDePago = "";
    private String NoCtadelProvee = "";
    private String Banco_proveedor = "";
    private int id_responsable = 0;
    private String responsable = "";
    private String emisor_pago = "";
    private String id_emisorPago = "";
    private String sucursal = "";
    private String Comentarios = "";
    private String autor = "";
    private String Hora_Creacion;
    private String log = "";

    public int getFolio() {
        return Folio;
    }
}
