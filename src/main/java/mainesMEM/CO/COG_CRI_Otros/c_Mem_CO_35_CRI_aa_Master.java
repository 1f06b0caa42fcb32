/*
 * Serves the revenue classifier catalog through c_Mem_CO_archivo, as code and name pairs or as
 * full rows with the accrual and collection columns. K_ARCHIVO is public, and
 * c_Mem_COgob_CRI_con_Matrices reads the same cached file's headers through it.
 */
package mainesMEM.CO.COG_CRI_Otros;

import java.util.List;

import mainesMEM.CO.c_Mem_CO_archivo;

/**
 * Clasificador por Rubro de Ingresos (CRI, CONAC: rubros y tipos) con sus matrices de conversion
 * (devengado y recaudado); datos en catalogos_co/cri_conac.txt.
 */
public class c_Mem_CO_35_CRI_aa_Master {

    public static final String K_ARCHIVO = "cri_conac.txt";

    public c_Mem_CO_35_CRI_aa_Master() {
    }

    /** [codigo, descripcion]. */
    public List<String[]> m_get_CRIs_solo_claveYNombre(boolean a_soloAfectables) {
        return c_Mem_CO_archivo.m_claveYNombre(K_ARCHIVO, a_soloAfectables);
    }

    /** [codigo, descripcion, afectable, devengo_Cargo, devengo_Abono, recaudado_Cargo, recaudado_Abono]. */
    public List<String[]> m_get_CRIs_y_Matrices(boolean a_soloAfectables) {
        return c_Mem_CO_archivo.m_datos(K_ARCHIVO, a_soloAfectables);
    }
}
