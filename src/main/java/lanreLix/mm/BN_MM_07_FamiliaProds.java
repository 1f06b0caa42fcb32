/*
 * Holds one product family: an int key, a name and comments, with only the key readable and
 * writable through getClave_Familia and setClave_Familia.
 */
package lanreLix.mm;

/** Familia de productos: dbmm_regmaestro.t_familiaproductos */
public class BN_MM_07_FamiliaProds {

    private int clave_familia = 0;
    private String Nombre_Familia = "";
    private String comentarios = "";

    public BN_MM_07_FamiliaProds() {
    }

    public int getClave_Familia() {
        return clave_familia;
    }

    public void setClave_Familia(int clave_familia) {
        this.clave_familia = clave_familia;
    }
}
