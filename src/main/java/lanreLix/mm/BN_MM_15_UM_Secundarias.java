/*
 * Holds one table of secondary units of measure: an int id, a name, the main unit, the secondary
 * units as JSON text, and the author. Only id_tabla has a getter and a setter.
 */
package lanreLix.mm;

/** Tabla de unidades de medida secundarias: dbmm_regmaestro.t_um_secundarias */
public class BN_MM_15_UM_Secundarias {

    private int id_tabla = 0;
    private String nombre_tabla = "";
    private String UM_Principal = "";
    private String Json_UM_Secundarias = "";
    private String Autor = "";

    public BN_MM_15_UM_Secundarias() {
    }

    public int getId_tabla() {
        return id_tabla;
    }

    public void setId_tabla(int id_tabla) {
        this.id_tabla = id_tabla;
    }
}
