/*
 * Government-facing view of the same revenue classifier. Each method delegates to
 * c_Mem_CO_35_CRI_aa_Master or reads its K_ARCHIVO headers, always asking for every row rather
 * than only the postable ones, so results come from the same cached cri file.
 */
package mainesMEM.CO;

import java.util.List;

import mainesMEM.CO.COG_CRI_Otros.c_Mem_CO_35_CRI_aa_Master;

/** CRI gubernamental con matrices de ingresos (devengado y recaudado): el mismo catalogo CRI (catalogos_co/cri_conac.txt). */
public class c_Mem_COgob_CRI_con_Matrices {

    public c_Mem_COgob_CRI_con_Matrices() {
    }

    public List<String> m_get_Titulos_ambasMatrices_DevengyRecaudado() {
        return c_Mem_CO_archivo.m_titulos(c_Mem_CO_35_CRI_aa_Master.K_ARCHIVO);
    }

    public List<String[]> m_matriz_INGRESOS_DevengadoYRecaudadxo_juntas() {
        return new c_Mem_CO_35_CRI_aa_Master().m_get_CRIs_y_Matrices(false);
    }

    /** [codigo, descripcion]. */
    public List<String[]> m_get_CRI_solo_claveYNombre() {
        return new c_Mem_CO_35_CRI_aa_Master().m_get_CRIs_solo_claveYNombre(false);
    }
}
