package mainesMEM.CO.COG_CRI_Otros;

import java.util.ArrayList;
import java.util.List;

/**
 * Clasificador por Objeto del Gasto (COG) con sus matrices de conversion (devengado y pagado).
 * El contenido del catalogo aun no esta cargado: las listas salen vacias.
 */
public class c_Mem_CO_30_COGs_aa_Master {

    public static final String v_msg = "Catalogo COG aun no cargado";

    public c_Mem_CO_30_COGs_aa_Master() {
    }

    /** [codigo, descripcion]; a_soloAfectables: solo los codigos afectables. */
    public List<String[]> m_get_COGs_solo_claveYNombre(boolean a_soloAfectables) {
        return new ArrayList<>();
    }

    /** [codigo, descripcion, afectable, devengo_Cargo, devengo_Abono, pagado_Cargo, pagado_Abono]. */
    public List<String[]> m_get_COGs_y_Matrices(boolean a_soloAfectables) {
        return new ArrayList<>();
    }

    public List<String> m_get_Titulos_ambasMatrices_DevengyPagado() {
        return List.of("codigo", "descripcion", "afectable", "devengo_Cargo", "devengo_Abono", "pagado_Cargo", "pagado_Abono");
    }

    public List<String[]> m_matriz_EGRESOS_DevengadoYPagado_juntas(boolean a_soloAfectables) {
        return m_get_COGs_y_Matrices(a_soloAfectables);
    }
}
