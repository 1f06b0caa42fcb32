/*
 * Keeps several budget classifiers in one file: column 0 names the classifier and columns 1 and 2
 * hold its id and name. Each public method filters by its own code and returns [id, name] pairs.
 */
package mainesMEM.CO;

import java.util.List;

/**
 * Clasificadores presupuestales (CONAC) [Id, nombre]: fuente de financiamiento, administrativo,
 * programatico, funcional y tipo de gasto; datos en catalogos_co/clasificadores_conac.txt.
 */
public class c_Mem_COgob_clasificadores {

    static final String K_ARCHIVO = "clasificadores_conac.txt";

    public c_Mem_COgob_clasificadores() {
    }

    private static List<String[]> m_clasificador(String a_clave) {
        // Every call scans all cached rows. An unknown code gives an empty list, and the list from
        // toList cannot be modified.
        return c_Mem_CO_archivo.m_datos(K_ARCHIVO, false).stream().filter(r -> r[0].equals(a_clave)).map(r -> new String[]{r[1], r[2]}).toList();
    }

    public List<String[]> m_CFF_Clasif_FunteFinanciamiento() {
        return m_clasificador("CFF");
    }

    public List<String[]> m_CAD_Clasif_Administrativa() {
        return m_clasificador("CAD");
    }

    public List<String[]> m_CPR_Clasif_Programatrico() {
        return m_clasificador("CPR");
    }

    public List<String[]> m_CFG_Clasif_FuncionalDelGasto() {
        return m_clasificador("CFG");
    }

    public List<String[]> m_CTG_Clasif_TipoDeGasto() {
        return m_clasificador("CTG");
    }
}
