/*
 * Dispatches management report requests. It reads the report id and the filter list from the JSON
 * body, copies the fecha range and almacen values into instance fields, and asks the tenant cache
 * whether the tenant uses the H2 configuration. It then routes to the matching report builder.
 * Only ejecutivoDiario is wired: its builder gives the fecha range and tenant number to a report
 * DAO and turns the DAO's rows and titles into a JSON listing. Any other id yields a JSON error
 * naming the id.
 */
package EJB.DIRECCION;

import velraVan.c_TenantContext_idEmpresa;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.util.c_List;

import meldeLia.c_Tenant_Cache_Consultar;

import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.List;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.info.DAO_reporDiarioEjecutivo;

import restutils.Json.c_filtros_DB_maines_BN;
import restutils.Json.c_filtros_DB_maines_DAO;
import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_informesParaLaDireccion {

@Inject     
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    
    @Inject
    c_Tenant_Cache_Consultar miC_consultarCache;
    
    @Inject
    c_TenantContext_idEmpresa tenantContext;
    
    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();
    
    /**
     * These filter values are shared between m_MASTER_Reportes and the report builders it calls,
     * and carry the parsed values from the filter loop to the DAO setup.
     */
    String filtro_fecha_ini = "";
    String filtro_fecha_fin = "";
    String filtro_almacen = "";
    
    
    public String m_MASTER_Reportes(String arg_jSon_body) {
        String cad_id_reporte = c_JSon_GET.m_getString("id_reporte", arg_jSon_body);

        String cad_json_solo_filtros = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/filtros");

        List<c_filtros_DB_maines_BN> v_listFilstros_BNs = c_filtros_DB_maines_DAO.m_Json_to_BNs(cad_json_solo_filtros);
        String cadnumeroEmpresa_TEnant = tenantContext.get();
        
        // Cleared on every call, so a request without a fecha filter sends empty strings instead
        // of the values left by an earlier request to the same bean instance.
        filtro_fecha_ini = "";
        filtro_fecha_fin = "";
        filtro_almacen    = "";
        boolean esTenant_mainesOpenGratis_dbH2 = miC_consultarCache.m_getConfig().isEs_mainesOpenGratis_H2();
        for (int ren = 0; ren < v_listFilstros_BNs.size(); ren++) {
                // Field names match case-insensitively, so "Fecha" and "FECHA" both fill the date
                // range. If the same field appears twice the later entry wins, and unknown fields
                // are ignored.
                switch(v_listFilstros_BNs.get(ren).getCampo().toLowerCase()){
                    case "fecha":
                        filtro_fecha_ini = v_listFilstros_BNs.get(ren).getValorIni();
                        filtro_fecha_fin = v_listFilstros_BNs.get(ren).getValorFin(); 
                        break;
                    case "almacen":
                        filtro_almacen = v_listFilstros_BNs.get(ren).getValorIni();  
                        break;
                    default:
                    break;}
        }

        boolean res = false;

        String cad_JSON = "";

        switch (cad_id_reporte) {
            case "ejecutivoDiario":
                return m_informe_15_informeEjecutivoDiario(esTenant_mainesOpenGratis_dbH2, cadnumeroEmpresa_TEnant);
        
            default:
                return miC_build_Resp_Json.m_resp_JSON_ERROR("Err-Ejb: Id Reporte es desconocido: "+ cad_id_reporte, "");
        }
    }
    
    
    private String m_informe_15_informeEjecutivoDiario(boolean a_esTenant_mainesOpenGratis_dbH2, String a_numeroEmpresaTenant){
        
        DAO_reporDiarioEjecutivo dao_repor_diarioEjec = new DAO_reporDiarioEjecutivo(miTenantProvider, a_numeroEmpresaTenant);
            // The DAO's filters are cleared first and then only the fecha range is set, so the DAO
            // runs with just these two values.
            dao_repor_diarioEjec.m_limpia_filtros();
            dao_repor_diarioEjec.filtro_fecha_INI = filtro_fecha_ini;
            dao_repor_diarioEjec.filtro_fecha_FIN = filtro_fecha_fin;
            
        boolean res = dao_repor_diarioEjec.m_Ejecutar_Reporte(a_esTenant_mainesOpenGratis_dbH2);
        // On failure the DAO's two messages become the error response.
        if (!res) 
            return miC_build_Resp_Json.m_resp_JSON_ERROR(dao_repor_diarioEjec.v_msg1, dao_repor_diarioEjec.v_msg2);
        
        // Converts the DAO's row list into a 2D array, which the JSON builder pairs with the
        // column titles in vec_tits.
        String[][] arrData = c_List.m_ListString_to_ArrData(dao_repor_diarioEjec.arr_Data_final);
        
        String cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "", dao_repor_diarioEjec.vec_tits, arrData);
        return cad_JSON;
    }
  
}
