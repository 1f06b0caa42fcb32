package mainesMEM.CO;

import java.util.ArrayList;
import java.util.List;

/** CRI gubernamental con matrices de ingresos (devengado y recaudado). Aun no cargado: listas vacias. */
public class c_Mem_COgob_CRI_con_Matrices {

    public static final String v_msg = "Catalogo CRI gubernamental aun no cargado";

    public c_Mem_COgob_CRI_con_Matrices() {
    }

    public List<String> m_get_Titulos_ambasMatrices_DevengyRecaudado() {
        return List.of("codigo", "descripcion", "afectable", "devengo_Cargo", "devengo_Abono", "recaudado_Cargo", "recaudado_Abono");
    }

    public List<String[]> m_matriz_INGRESOS_DevengadoYRecaudadxo_juntas() {
        return new ArrayList<>();
    }

    /** [codigo, descripcion]. */
    public List<String[]> m_get_CRI_solo_claveYNombre() {
        return new ArrayList<>();
    }
}
