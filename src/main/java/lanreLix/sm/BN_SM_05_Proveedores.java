/*
 * Carries one supplier record as private fields that start at 0 or empty text. Only
 * Clave_Proveedor has a getter and a setter; the other fields have no accessors in this class.
 */
package lanreLix.sm;

/** Proveedor (dbsm_regmaestro.t_maestroproveedores). Solo se graban los campos que la tabla tenga. */
public class BN_SM_05_Proveedores {

    /**
     * A long key whose unset value is 0.
     */
    private long Clave_Proveedor = 0L;
    private String Nombre = "";
    private String Nombre_Comercial = "";
    private String RFC = "";
    private String Direccion = "";
    private String Telefono = "";
    private String Email = "";
    private String Contacto = "";
    private int Dias_Credito = 0;
    private String Comentarios = "";

    public long getClave_Proveedor() {
        return Clave_Proveedor;
    }

    public void setClave_Proveedor(long Clave_Proveedor) {
        this.Clave_Proveedor = Clave_Proveedor;
    }
}
