/*
 * Returns the government chart of accounts from its cached catalog file as plain arrays: the
 * headers as String[] and the data rows, without the header row, as String[][] of cloned rows.
 */
package mainesMEM.CO;

/** Plan de cuentas de contabilidad gubernamental (CONAC, niveles superiores); datos en catalogos_co/plan_cuentas_conac.txt. */
public class c_Mem_COgob_planDeCtas {

    static final String K_ARCHIVO = "plan_cuentas_conac.txt";

    public c_Mem_COgob_planDeCtas() {
    }

    /** [cuenta, descripcion]. */
    public String[] m_getTits() {
        return c_Mem_CO_archivo.m_titulos(K_ARCHIVO).toArray(new String[0]);
    }

    public String[][] m_planDeCuentas_array() {
        return c_Mem_CO_archivo.m_datos(K_ARCHIVO, false).toArray(new String[0][]);
    }
}
