/*
 * Exposes the private-sector chart of accounts file through c_Mem_CO_archivo: its header row, all
 * data rows, or one description looked up by account code.
 */
package mainesMEM.CO.PlanDeCuentasContab;

import java.util.List;

import mainesMEM.CO.c_Mem_CO_archivo;

/** Plan de cuentas (sector privado): codigo agrupador del SAT, niveles superiores; datos en catalogos_co/plan_cuentas_sat.txt. */
public class c_Mem_Co_PlanDeCuentas_Master {

    static final String K_ARCHIVO = "plan_cuentas_sat.txt";

    public c_Mem_Co_PlanDeCuentas_Master() {
    }

    /** [nivel, cuenta, descripcion]. */
    public List<String> m_getTitulos() {
        return c_Mem_CO_archivo.m_titulos(K_ARCHIVO);
    }

    public List<String[]> m_getMatrizCompleta() {
        return c_Mem_CO_archivo.m_datos(K_ARCHIVO, false);
    }

    /** Descripcion de la cuenta en el plan; "" si no esta. Recorre los renglones del cache (sin el de titulos) sin copiarlos. */
    public String m_descripcion(String a_cuenta) {
        List<String[]> rens = c_Mem_CO_archivo.m_renglones(K_ARCHIVO);
        // Row 0 holds the headers, so the search starts at 1. Column 1 must equal the account
        // exactly, with case and spaces counting, and the first match's column 2 is returned; an
        // unknown or null account gives empty text.
        return rens.subList(1, rens.size()).stream().filter(r -> r[1].equals(a_cuenta)).map(r -> r[2]).findFirst().orElse("");
    }
}
