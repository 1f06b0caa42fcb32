/*
 * Holds one job position: an int key, the name, the department id as a long, the risk level and
 * comments; only the key has a getter.
 */
package lanreLix.rh;

/** Puesto de trabajo (dbrh_regmaestro.t_puestos). */
public class BN_RH_15_Puestos {

    private int clave_puesto = 0;
    private String puesto = "";
    private long id_depto = 0;
    private String riesgo_puesto = "";
    private String comentarios = "";

    public BN_RH_15_Puestos() {
    }

    public int getClave_puesto() {
        return clave_puesto;
    }
}
