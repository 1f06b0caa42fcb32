package mainesMEM.CO;

/** Plan de cuentas de contabilidad gubernamental. Aun no cargado: la matriz sale vacia. */
public class c_Mem_COgob_planDeCtas {

    public static final String v_msg = "Plan de cuentas gubernamental aun no cargado";

    public c_Mem_COgob_planDeCtas() {
    }

    public String[] m_getTits() {
        return new String[]{"cuenta", "descripcion"};
    }

    public String[][] m_planDeCuentas_array() {
        return new String[0][];
    }
}
