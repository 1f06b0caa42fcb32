/*
 * Holds one department: a long id, a secondary long id, the name and comments; only id_depto can
 * be read.
 */
package lanreLix.rh;

/** Departamento (dbrh_regmaestro.t_departamentos). */
public class BN_RH_20_Departamento {

    private long id_depto = 0;
    private long id_sec = 0;
    private String departamento = "";
    private String comentarios = "";

    public BN_RH_20_Departamento() {
    }

    public long getId_depto() {
        return id_depto;
    }
}
