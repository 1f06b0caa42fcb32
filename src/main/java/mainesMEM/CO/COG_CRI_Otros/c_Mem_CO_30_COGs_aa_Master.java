/*
 * Serves the spending classifier catalog through the shared cached reader c_Mem_CO_archivo. Every
 * method names K_ARCHIVO and picks one view of its rows: code and name pairs, full rows with the
 * accrual and payment columns, or the header row. Instances hold no state, so any instance gives
 * the same results, and the file is read at most once per process.
 */
package mainesMEM.CO.COG_CRI_Otros;

import java.util.List;

import mainesMEM.CO.c_Mem_CO_archivo;

/**
 * Clasificador por Objeto del Gasto (COG, CONAC: capitulos, conceptos y algunas partidas genericas)
 * con sus matrices de conversion (devengado y pagado); datos en catalogos_co/cog_conac.txt.
 */
public class c_Mem_CO_30_COGs_aa_Master {

    static final String K_ARCHIVO = "cog_conac.txt";

    public c_Mem_CO_30_COGs_aa_Master() {
    }

    /** [codigo, descripcion]; a_soloAfectables: solo los codigos afectables. */
    public List<String[]> m_get_COGs_solo_claveYNombre(boolean a_soloAfectables) {
        return c_Mem_CO_archivo.m_claveYNombre(K_ARCHIVO, a_soloAfectables);
    }

    /** [codigo, descripcion, afectable, devengo_Cargo, devengo_Abono, pagado_Cargo, pagado_Abono]. */
    public List<String[]> m_get_COGs_y_Matrices(boolean a_soloAfectables) {
        return c_Mem_CO_archivo.m_datos(K_ARCHIVO, a_soloAfectables);
    }

    public List<String> m_get_Titulos_ambasMatrices_DevengyPagado() {
        return c_Mem_CO_archivo.m_titulos(K_ARCHIVO);
    }

    /**
     * Same rows as m_get_COGs_y_Matrices; each call builds a new list of cloned rows, so a caller
     * may change it without touching the cache.
     */
    public List<String[]> m_matriz_EGRESOS_DevengadoYPagado_juntas(boolean a_soloAfectables) {
        return m_get_COGs_y_Matrices(a_soloAfectables);
    }
}
