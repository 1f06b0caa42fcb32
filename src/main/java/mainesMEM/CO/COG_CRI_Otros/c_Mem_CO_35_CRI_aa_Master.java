package mainesMEM.CO.COG_CRI_Otros;

import java.util.ArrayList;
import java.util.List;

/**
 * Clasificador por Rubro de Ingresos (CRI) con sus matrices de conversion.
 * El contenido del catalogo aun no esta cargado: las listas salen vacias.
 */
public class c_Mem_CO_35_CRI_aa_Master {

    public static final String v_msg = "Catalogo CRI aun no cargado";

    public c_Mem_CO_35_CRI_aa_Master() {
    }

    /** [codigo, descripcion]. */
    public List<String[]> m_get_CRIs_solo_claveYNombre(boolean a_soloAfectables) {
        return new ArrayList<>();
    }

    /** [codigo, descripcion, afectable, devengo_Cargo, devengo_Abono, pagado_Cargo, pagado_Abono]. */
    public List<String[]> m_get_CRIs_y_Matrices(boolean a_soloAfectables) {
        return new ArrayList<>();
    }
}
