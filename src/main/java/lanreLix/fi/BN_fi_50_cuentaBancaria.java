/*
 * Data holder for a bank account with identifiers, CLABE, currency, an accounting account, bank
 * data and audit fields; activa starts true, and only id_cuenta is readable from outside.
 */
package lanreLix.fi;

/** Cuenta bancaria (dbfi_regmaestro.t_ctasbancarias_web). */
public class BN_fi_50_cuentaBancaria {

    private String id_cuenta = "";
    private String numero_cuenta = "";
    private String clabe = "";
    private String descripcion = "";
    private String moneda = "";
    private String cta_contab = "";
    private boolean activa = true;
    /**
     * Both date fields have no initializer and start null.
     */
    private java.sql.Date fecha_apertura;
    private String banco = "";
    private String rfc_banco = "";
    private String sucursal_bancaria = "";
    private String comentarios = "";
    private String Autor_Reg = "";
    private java.sql.Date Fecha_Creacion;

    public String getId_cuenta() {
        return id_cuenta;
    }
}
