/*
 * Data holder for a client payment receipt with amount, currency and exchange rate, the client's
 * bank data, the collector, the payment receiver and audit fields. Only Folio is readable from
 * outside. Fecha_pago, Fecha_Creacion and Hora_Creacion have no initializer and start null.
 */
package lanreLix.fi;

/** Recibo de pago de cliente (dbfi_finanzas.t_recibodepago_cte). Folio lo genera la base. */
public class BN_fi_reciboDePago_ctes {

    /**
     * Stays 0 on a new object.
     */
    private int Folio = 0;
    private java.sql.Date Fecha_pago;
    private java.sql.Date Fecha_Creacion;
    private int id_cliente = 0;
    private String Cliente = "";
    private String rfc = "";
    private String Estatus = "";
    private int poliza = 0;
    private String Facturado = "";
    private String medio_de_Pago = "";
    private double Monto_Mov = 0.0;
    private String moneda = "";
    /**
     * The exchange rate starts at 0.0, not 1.0.
     */
    private double moneda_tc = 0.0;
    private String FolioChequeDePago = "";
    private String NoCtaTDCdelCte = "";
    private String Banco_cliente = "";
    private int id_Cobrador = 0;
    private String Cobrador = "";
    private String receptor_pago = "";
    private String id_receptorPago = "";
    private String sucursal = "";
    private String Comentarios = "";
    private String Autor = "";
    private String Hora_Creacion;
    private String log = "";

    public int getFolio() {
        return Folio;
    }
}
