package mainesMEM.CO.PlanDeCuentasContab;

import java.util.ArrayList;
import java.util.List;

/** Plan de cuentas contable (sector privado). Aun no cargado: la matriz sale vacia. */
public class c_Mem_Co_PlanDeCuentas_Master {

    public static final String v_msg = "Plan de cuentas aun no cargado";

    public c_Mem_Co_PlanDeCuentas_Master() {
    }

    public List<String> m_getTitulos() {
        return List.of("cuenta", "descripcion");
    }

    public List<String[]> m_getMatrizCompleta() {
        return new ArrayList<>();
    }
}
