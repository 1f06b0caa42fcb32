/*
 * Serves read-only accounting catalogs as JSON listings. The catalog is chosen by the request's
 * "id_catalogo" value, and the request may also carry a "/filtros" array. The master method first
 * scans the filters and keeps the date range of any filter on the field "fecha". It then
 * dispatches in two stages. The first switch handles the plan of accounts, the expense and income
 * conversion matrices, and the CRI and COG lists, and each of these returns at once. The second
 * switch maps the remaining classifier ids to a row list and a column title. Every response,
 * including the error for an unknown id, comes from the one shared c_buid_Respuesta_Json instance.
 */
package EJB.COgob;

import com.valvotor.util.JSon.c_JSon_GET;

import meldeLia.c_Tenant_Cache_Consultar;

import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.List;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

import mainesMEM.CO.COG_CRI_Otros.c_Mem_CO_30_COGs_aa_Master;
import mainesMEM.CO.c_Mem_COgob_CRI_con_Matrices;
import mainesMEM.CO.c_Mem_COgob_clasificadores;
import mainesMEM.CO.c_Mem_COgob_planDeCtas;

import restutils.Json.c_filtros_DB_maines_BN;
import restutils.Json.c_filtros_DB_maines_DAO;
import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_COgob_15_catalogosContab {

    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

    @Inject
    c_Tenant_Cache_Consultar miC_consultarCache;

    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();

    String filtro_fecha_ini = "";
    String filtro_fecha_fin = "";

    public String m_MASTER_Catalogos_Contables(String arg_jSon_body) {

        // The switches below are on a String, so a null id here would throw NullPointerException
        // rather than reach the unknown-id error.
        String cad_id_catalogo = c_JSon_GET.m_getString("id_catalogo", arg_jSon_body);
        String cad_json_solo_filtros = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/filtros");

        List<c_filtros_DB_maines_BN> v_listFilstros_BNs = c_filtros_DB_maines_DAO.m_Json_to_BNs(cad_json_solo_filtros);
        // Reset on every call so that a date range from an earlier request on the same pooled bean
        // instance does not carry over into this one.
        this.filtro_fecha_ini = "";
        this.filtro_fecha_fin = "";
        // Tenant configuration is read from the injected cache once per request, before dispatch.
        boolean esTenant_mainesOpenGratis_dbH2 = miC_consultarCache.m_getConfig().isEs_mainesOpenGratis_H2();

        // Only a "fecha" field is recognised, matched case-insensitively, and all other fields are
        // ignored. If two "fecha" filters arrive, the later one overwrites the earlier, so the
        // last one wins.
        for (int ren = 0; ren < v_listFilstros_BNs.size(); ren++) {
            switch (v_listFilstros_BNs.get(ren).getCampo().toLowerCase()) {
                case "fecha" -> {
                    this.filtro_fecha_ini = v_listFilstros_BNs.get(ren).getValorIni();
                    this.filtro_fecha_fin = v_listFilstros_BNs.get(ren).getValorFin();
                }
                default -> {
                }
            }
        }

        boolean res = false;
        String cad_JSON = "";

        // Every matching case returns directly. An id that matches none of these falls through to
        // the classifier switch below.
        switch (cad_id_catalogo) {
            case "plan_cuentas" -> {
                return m_get_PLAN_CUENTAS_CONTABLES(esTenant_mainesOpenGratis_dbH2);
            }
            case "mat_conver_gastos" -> {
                // Header and rows cover both the accrual and payment expense matrices in one
                // listing. The first three builder arguments are passed as empty strings, as in
                // every other branch.
                c_Mem_CO_30_COGs_aa_Master mem_CO_matricesConver = new c_Mem_CO_30_COGs_aa_Master();
                cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "",
                        mem_CO_matricesConver.m_get_Titulos_ambasMatrices_DevengyPagado(),
                        mem_CO_matricesConver.m_matriz_EGRESOS_DevengadoYPagado_juntas(false));
                return cad_JSON;
            }
            case "mat_conver_ingresos" -> {
                c_Mem_COgob_CRI_con_Matrices miC_cri__matriz = new c_Mem_COgob_CRI_con_Matrices();
                cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "",
                        miC_cri__matriz.m_get_Titulos_ambasMatrices_DevengyRecaudado(),
                        miC_cri__matriz.m_matriz_INGRESOS_DevengadoYRecaudadxo_juntas());
                return cad_JSON;
            }
            case "cri" -> {
                c_Mem_COgob_CRI_con_Matrices miC_cri = new c_Mem_COgob_CRI_con_Matrices();
                // CRI and COG listings get a fixed two-column header of Id plus the catalog name.
                cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "",
                        List.of("Id", "CRI"),
                        miC_cri.m_get_CRI_solo_claveYNombre());
                return cad_JSON;
            }
            case "cog" -> {
                c_Mem_CO_30_COGs_aa_Master c_COGs = new c_Mem_CO_30_COGs_aa_Master();
                cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "",
                        List.of("Id", "COG"),
                        c_COGs.m_get_COGs_solo_claveYNombre(false));
                return cad_JSON;
            }
        }

        // ----------------
        // Catalogos Clasificadores variados
        // ----------------
        c_Mem_COgob_clasificadores miC_clasifVarios = new c_Mem_COgob_clasificadores();
        String nombreClasif = "";
        List<String[]> listaClasif = null;

        // Each case fills both the row list and the second column title, which is used as the
        // header's name column.
        switch (cad_id_catalogo) {
            case "cff" -> {
                listaClasif = miC_clasifVarios.m_CFF_Clasif_FunteFinanciamiento();
                nombreClasif = "Clasif Fuente de Financiamiento";
            }
            case "cad" -> {
                listaClasif = miC_clasifVarios.m_CAD_Clasif_Administrativa();
                nombreClasif = "Clasif Administrativa";
            }
            case "cpr" -> {
                listaClasif = miC_clasifVarios.m_CPR_Clasif_Programatrico();
                nombreClasif = "Clasif Programatico";
            }
            case "cfg" -> {
                listaClasif = miC_clasifVarios.m_CFG_Clasif_FuncionalDelGasto();
                nombreClasif = "Clasif Funcional del Gasto";
            }
            case "ctg" -> {
                listaClasif = miC_clasifVarios.m_CTG_Clasif_TipoDeGasto();
                nombreClasif = "Clasif Tipo de Gasto";
            }
        }// swicht
        // listaClasif stays null only when no classifier case matched, or when a classifier method
        // itself returned null. Either way the request falls to the unknown-id error.
        if (listaClasif != null) {
            cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "",
                    List.of("Id", nombreClasif),
                    listaClasif);

            return cad_JSON;
        }
        return miC_build_Resp_Json.m_resp_JSON_ERROR("Err-Ejb: Id Reporte es desconocido: " + cad_id_catalogo, "");
    }//m

    private String m_get_PLAN_CUENTAS_CONTABLES(boolean a_esTenant_mainesOpenGratis_dbH2) {

        // The plan of accounts brings its own header from m_getTits(), so its column count follows
        // the in-memory array rather than a fixed Id/name pair.
        c_Mem_COgob_planDeCtas c_Mem_CO = new c_Mem_COgob_planDeCtas();
        String[][] arrData = c_Mem_CO.m_planDeCuentas_array();
        String[] vecTits = c_Mem_CO.m_getTits();
        String cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "",
                vecTits, arrData);
        return cad_JSON;
    }

}// c
