/*
 * Data holder for a cost center; Afectable starts false and Activo starts true, and only the CeCo
 * number is readable from outside.
 */
package lanreLix.co;

/** Centro de costo (dbco_regmaestro.t_catalogoceco). */
public class BN_CO_CeCo {

    private long CeCo = 0;
    private String Descrip_CeCo = "";
    private boolean Afectable = false;
    private boolean Activo = true;
    private String Clase = "";
    private int Main_Index = 0;
    private long Clave_Evento = 0;
    private String Descrip_Evento = "";

    public BN_CO_CeCo() {
    }

    public long getCeCo() {
        return CeCo;
    }
}
