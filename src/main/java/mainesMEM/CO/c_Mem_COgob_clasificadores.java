package mainesMEM.CO;

import java.util.ArrayList;
import java.util.List;

/** Clasificadores presupuestales [Id, nombre]. Aun no cargados: listas vacias. */
public class c_Mem_COgob_clasificadores {

    public static final String v_msg = "Clasificadores presupuestales aun no cargados";

    public c_Mem_COgob_clasificadores() {
    }

    public List<String[]> m_CFF_Clasif_FunteFinanciamiento() {
        return new ArrayList<>();
    }

    public List<String[]> m_CAD_Clasif_Administrativa() {
        return new ArrayList<>();
    }

    public List<String[]> m_CPR_Clasif_Programatrico() {
        return new ArrayList<>();
    }

    public List<String[]> m_CFG_Clasif_FuncionalDelGasto() {
        return new ArrayList<>();
    }

    public List<String[]> m_CTG_Clasif_TipoDeGasto() {
        return new ArrayList<>();
    }
}
