/*
 * Answers inventory report requests. It reads "id_reporte" and the "filtros" array from the JSON
 * body and reduces the filters to a few plain values. It then copies those values into the filter
 * fields of the DAO for the chosen report and runs its query. On success it returns the titles and
 * data arrays as a JSON listing, and on failure it returns an error JSON. The DAOs are created on
 * first use and kept in fields, so filter values are assigned before each query.
 */
package EJB.MM;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.util.c_StrToNum;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.List;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.mm.DAO_MM_24_inventariosReporte;
import renlaRio.mm.DAO_MM_26_reportesVarios_MM;

import restutils.Json.c_filtros_DB_maines_BN;
import restutils.Json.c_filtros_DB_maines_DAO;
import restutils.c_buid_Respuesta_Json;

 @Stateless  
  public class  EJB_MM_reportes  {
    /**
     * Connection provider given to each DAO when it is first created.
     */
    @Inject  c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

         c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();
    
        /**
         * Created lazily by the report that needs it, then reused on later calls to this bean
         * instance.
         */
        DAO_MM_24_inventariosReporte dao_inven_reporte;
        /**
         * Shared by the kardex and cost reports, which set different subsets of its filter fields.
         */
        DAO_MM_26_reportesVarios_MM dao_reporVarios_MM;

    @PostConstruct
    public void init() {
    }




    /**
     * Punto de entrada UNICO para reportes de inventario (MM).
     */
    public String m_reportes_MASTER_EJB(String arg_jSon_body) {
        // 1. Extraer tipo de reporte ID
        String cad_id_reporte = (String) c_JSon_GET.m_getString("id_reporte", arg_jSon_body);
        // extrae datos de JSON 
        String cad_json_solo_filtros  = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body,"/filtros");

        // Extraer Datos D filtros locales
         List<c_filtros_DB_maines_BN> v_listFilstros_BNs = c_filtros_DB_maines_DAO.m_Json_to_BNs(cad_json_solo_filtros);

         // Filters missing from the request stay as empty strings, or false for the subfamily
         // flag.
         String id_producto = "";
         String id_familiaProds = "";
         boolean flag_incluirSubfamilias = false;
         String fecha_ini = "";
         String fecha_fin = "";
         String almacen = "";
         String sucursal = "";
               for (int ren = 0; ren < v_listFilstros_BNs.size();ren++) {
                    // The name is lowercased, so "Almacen" and "ALMACEN" both match. Unknown names
                    // are ignored, and if a name repeats, the last entry wins.
                    switch (v_listFilstros_BNs.get(ren).getCampo().toLowerCase()) {
                        case "id_producto" : id_producto = v_listFilstros_BNs.get(ren).getValorIni(); break;
                        case "id_familia" : id_familiaProds = v_listFilstros_BNs.get(ren).getValorIni(); break;
                        // The start value is converted to a boolean by c_StrToNum.
                        case "incluir_subfamilias": flag_incluirSubfamilias = c_StrToNum.m_StringToBoolean( v_listFilstros_BNs.get(ren).getValorIni() ); break;
                        // "fecha" is a range, so it sets both the start date and the end date from
                        // one filter entry.
                        case "fecha": { fecha_ini = v_listFilstros_BNs.get(ren).getValorIni() ;  fecha_fin =  v_listFilstros_BNs.get(ren).getValorFin() ; } break;
                        case "almacen": almacen = v_listFilstros_BNs.get(ren).getValorIni();  break;
                        case "sucursal": sucursal = v_listFilstros_BNs.get(ren).getValorIni();  break;
                    }
              }


        // procesar según id_reporte
        String cad_JSON = "";
        // Any id other than the three cases drops out of the switch to the unknown-report error.
        switch (cad_id_reporte) {
                    case "inven_lista":{

                                if (this.dao_inven_reporte == null) { this.dao_inven_reporte = new DAO_MM_24_inventariosReporte(this.miTenantProvider); }

                                this.dao_inven_reporte.filtro_almacen = almacen;
                                this.dao_inven_reporte.filtro_productoClave = id_producto;
                                // The family id is passed as the family lower limit.
                                this.dao_inven_reporte.filtro_famProds_limInf = id_familiaProds;
                                
                                // These three settings come from top-level body keys, not from the
                                // filters array.
                                this.dao_inven_reporte.v_CONSULTAR_0todos_1SoloCero_2DiferenteDeCero =   c_JSon_GET.m_getInt("filtro_inven_cero",  arg_jSon_body);   
                                this.dao_inven_reporte.f_actuliz_NombresProdsYFamProds = c_JSon_GET.m_getBoolean("fg_nombres_prodfam_regma",  arg_jSon_body);   
                                this.dao_inven_reporte.f_agregar_PrecioCostoComponente = c_JSon_GET.m_getBoolean("fg_info_adicional",  arg_jSon_body);   

                                // On success the DAO fills v_res_arr_tits and v_res_arr_Data,
                                // which are read right after.
                                boolean res =  this.dao_inven_reporte.m_Master_Inventarios();
                                // A failed query, null data and zero rows all return "No hay
                                // datos" with the DAO's messages.
                                if ( res &&  this.dao_inven_reporte.v_res_arr_Data != null &&   this.dao_inven_reporte.v_res_arr_Data.length != 0) { 
                                    cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines(""  , ""  , ""  ,
                                                                                                                this.dao_inven_reporte.v_res_arr_tits,
                                                                                                                this.dao_inven_reporte.v_res_arr_Data  );
                                } else {           return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos" +   this.dao_inven_reporte.v_msg1,   this.dao_inven_reporte.v_msg2 );                                                }
                                            }      
                                return cad_JSON;




                    case "inven_kardex":{

                                // The kardex report uses product, date range, warehouse and
                                // branch.
                                if (this.dao_reporVarios_MM == null) { this.dao_reporVarios_MM = new DAO_MM_26_reportesVarios_MM(this.miTenantProvider); }

                                this.dao_reporVarios_MM.filtro_producto_Id = id_producto;
                                this.dao_reporVarios_MM.filtro_fecha_ini =  fecha_ini ; 
                                this.dao_reporVarios_MM.filtro_fecha_fin = fecha_fin;
                                this.dao_reporVarios_MM.filtro_almacen = almacen;
                                this.dao_reporVarios_MM.filtro_sucursal = sucursal;
                                
                                // Results come back through the same v_res_arr_tits and
                                // v_res_arr_Data fields.
                                boolean res =  this.dao_reporVarios_MM.m_KardexProductos();  
                                if ( res &&  this.dao_reporVarios_MM.v_res_arr_Data != null &&   this.dao_reporVarios_MM.v_res_arr_Data.length != 0) { 
                                    cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines(""  , ""  , ""  ,
                                                                                                                this.dao_reporVarios_MM.v_res_arr_tits,
                                                                                                                this.dao_reporVarios_MM.v_res_arr_Data  );
                                } else {           return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos" +   this.dao_reporVarios_MM.v_msg1,   this.dao_reporVarios_MM.v_msg2 );                                                }
                                            }      
                    return cad_JSON;




                    case "inven_costo":{

                                // Reuses the DAO instance created by the kardex report when one
                                // exists.
                                if (this.dao_reporVarios_MM == null) { this.dao_reporVarios_MM = new DAO_MM_26_reportesVarios_MM(this.miTenantProvider); }

                                this.dao_reporVarios_MM.filtro_producto_Id = id_producto;
                                this.dao_reporVarios_MM.filtro_claveFamilia = id_familiaProds;
                                // The cost report filters by product and family, and the flag
                                // decides whether subfamilies are included.
                                this.dao_reporVarios_MM.filtro_incluir_subFamilias = flag_incluirSubfamilias;

                                // Only the end date of the range is passed to the cost query.
                                this.dao_reporVarios_MM.filtro_fecha_fin = fecha_fin;
                                this.dao_reporVarios_MM.filtro_almacen = almacen;
                                this.dao_reporVarios_MM.filtro_sucursal = sucursal;
                                
                                boolean res =  this.dao_reporVarios_MM.m_MASTER_30_COSTO_DEL_INVENTARIO();
                                if ( res &&  this.dao_reporVarios_MM.v_res_arr_Data != null &&   this.dao_reporVarios_MM.v_res_arr_Data.length != 0) { 
                                    cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines(""  , ""  , ""  ,
                                                                                                                this.dao_reporVarios_MM.v_res_arr_tits,
                                                                                                                this.dao_reporVarios_MM.v_res_arr_Data  );
                                } else {           return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos" +   this.dao_reporVarios_MM.v_msg1,   this.dao_reporVarios_MM.v_msg2 );                                                }
                                            }      
                    return cad_JSON;

                }
                // Reached only when the id matched no case, and the unknown id is echoed in the
                // error.
                return miC_build_Resp_Json.m_resp_JSON_ERROR("Err-Ejb: Id Reporte es desconocido: " + cad_id_reporte, ""  );
    }

}
