/*
 * Data holder for one bank statement movement, with deposito and retiro as separate amounts and
 * moneda defaulting to "MXN"; only main_index is readable from outside.
 */
package lanreLix.fi;

/** Movimiento del estado de cuenta bancario (dbfi_finanzas.t_edosctabancarios). */
public class BN_FI_55_MovBancario {

    private String cuenta_bancaria = "";
    private int numero_mov = 0;
    /**
     * fecha_mov and hora_mov have no initializer, so they start null.
     */
    private java.sql.Date fecha_mov;
    private String hora_mov;
    private double deposito = 0.0;
    private double retiro = 0.0;
    private String moneda = "MXN";
    private int cheque = 0;
    private String poliza_conciliada = "";
    private String comentarios = "";
    private String coment_banco = "";
    private int main_index = 0;

    public int getMain_index() {
        return main_index;
    }
}
