/*
 * Builds the JSON answer for one of two MRP reports, chosen by the top-level "id_reporte" of the
 * request body. The "/filtros" child is turned into a list of filter beans, and that list is
 * walked once to copy product, family, subfamily flag, date range, warehouse and branch values
 * into locals. A switch on the report id then creates a DAO bound to the injected tenant provider
 * and copies those filters into its public fields. It runs the DAO and turns the DAO's title and
 * data arrays into a listing response. Every path returns a JSON string, and only the response
 * builder is kept between calls.
 */
package EJB.MRP;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.util.c_StrToNum;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.List;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.mm.DAO_MM_24_inventariosReporte;
import renlaRio.mm.DAO_MM_26_reportesVarios_MM;
import renlaRio.mrp.DAO_MRP_27_MaximosYMinimos_ReportePorProducto;
import renlaRio.mrp.DAO_MRP_40_ejecutar_Por_MaximosYMinimos;

import restutils.Json.c_filtros_DB_maines_BN;
import restutils.Json.c_filtros_DB_maines_DAO;
import restutils.c_buid_Respuesta_Json;

/**
 * EJB_MRP_reportes
 * 
 * Clase EJB que genera los reportes de MRP con base en filtros...
 */
@Stateless
public class EJB_MRP_reportes
{
/**
 * Set by the container and handed to each DAO constructor on every request, so each report runs
 * through the caller's tenant connection provider.
 */
@Inject 
c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

//Encargados de la salida con formato JSON...
c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();

//DAO para generar los reportes....
DAO_MM_24_inventariosReporte             dao_inven_reporte;
DAO_MM_26_reportesVarios_MM                 dao_reporVarios_MM;
//*****************************************************************************

   @PostConstruct
   public void init(){
   }
   
   /**
    * m_reportes_MASTER_EJB
    * @param arg_jSon_body... Contiene el id del reporte y los filtros
    * @return String con la respuesta en formato JSON
    */
   public String m_reportes_MASTER_EJB(String arg_jSon_body)
   {
     //para extraer datos 
     String cad_id_reporte = c_JSon_GET.m_getString("id_reporte", arg_jSon_body);
     
     //para extraer los filtros JSON
     String cad_json_solo_filtros = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/filtros");
     //pasamos a los objetos de FIltros...
     List<c_filtros_DB_maines_BN> v_listFilstros_BNs = 
                c_filtros_DB_maines_DAO.m_Json_to_BNs(cad_json_solo_filtros);
     //Ruta de los filtros especiales...
                
     String   id_producto          = "";
     // Filters missing from the request keep these empty defaults (false for the flag), so the
     // DAOs receive "" rather than null.
     String   id_familiaProds      = "";
     boolean  flag_incluirSubfamilias = false;
     //--
     String     fecha_ini          = ""; 
     String     fecha_fin          = ""; 
     String      almacen           = "";
     String      sucursal          = "";
     
    // If the same campo appears twice, the later entry overwrites the earlier one. Campo names
    // that match no case are ignored without error.
    for (int ren = 0 ; ren < v_listFilstros_BNs.size() ; ren++)
    {
      // Lowercasing lets "ID_Producto" match, so every case label must be written in lowercase. A
      // filter whose campo is null would throw a NullPointerException here.
      switch (v_listFilstros_BNs.get(ren).getCampo().toLowerCase() )
      {
          case "id_producto"            : 
                                         id_producto   = v_listFilstros_BNs.get(ren).getValorIni();
                                         break;
          case "id_familia"             :
                                          id_familiaProds  = v_listFilstros_BNs.get(ren).getValorIni();
                                          break;
          case "incluir_subfamilias"            :
                                          // The text value goes through
                                          // c_StrToNum.m_StringToBoolean, so the accepted
                                          // spellings are whatever that helper recognises.
                                          flag_incluirSubfamilias  =
                                            c_StrToNum.m_StringToBoolean( v_listFilstros_BNs.get(ren).getValorIni());
                                          break;
          // Only the date filter uses both ends of the range: valorIni becomes the start and
          // valorFin the end.
          case "fecha"                  :
                                          //se asignan los 2 valores...
                                          fecha_ini = v_listFilstros_BNs.get(ren).getValorIni();
                                          fecha_fin = v_listFilstros_BNs.get(ren).getValorFin();
                                          break;
          case "almacen"                :
                                          almacen = v_listFilstros_BNs.get(ren).getValorIni();
                                          break;
          case "sucursal"               :
                                          sucursal = v_listFilstros_BNs.get(ren).getValorIni();
                                          break;
                                          
      }
    }//for....
    //procesa el id REporte....
    String cad_JSON="";
    
    // Unlike the filter names, the report id is matched case-sensitively, so "MAX_MIN_X_PRODUCTO"
    // reaches the default branch.
    switch(cad_id_reporte)
    {
        // A new DAO is built per request, and its results come back in its public fields
        // (v_res_arr_tits, v_res_arr_Data, v_msg1, v_msg2), read right after the call.
        case "max_min_x_producto":
                     DAO_MRP_27_MaximosYMinimos_ReportePorProducto dao_repor_minMax_x_producto =
                                  new DAO_MRP_27_MaximosYMinimos_ReportePorProducto(miTenantProvider);
                     //asignar valores...
                     dao_repor_minMax_x_producto.filtro_producto_Id= id_producto;
                     dao_repor_minMax_x_producto.filtro_claveFamilia= id_familiaProds;
                     dao_repor_minMax_x_producto.filtro_incluir_subFamilias=flag_incluirSubfamilias;
                     dao_repor_minMax_x_producto.filtro_almacen= almacen;
                     dao_repor_minMax_x_producto.filtro_sucursal= sucursal;
                                  
                     // clase_abc is read from the top level of the body, not from filtros, so
                     // sending it as a filter has no effect: the loop above ignores that campo.
                     dao_repor_minMax_x_producto.filtro_clase_abc 
                                            = c_JSon_GET.m_getString("clase_abc", arg_jSon_body);
                     //data
                     boolean res = dao_repor_minMax_x_producto.m_Repor_15_Consultar_Max_y_Min_Actual_de_Productos();
                     //si hay datos
                     if (res && dao_repor_minMax_x_producto.v_res_arr_Data != null && dao_repor_minMax_x_producto.v_res_arr_Data.length != 0 )
                     {
                         // Success needs both a true result and a non-empty data array. The return
                         // leaves the switch, so control never falls into the next case.
                         cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "", 
                                                          dao_repor_minMax_x_producto.v_res_arr_tits, dao_repor_minMax_x_producto.v_res_arr_Data);
                         return cad_JSON;
                     }
                     else 
                         return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos"+dao_repor_minMax_x_producto.v_msg1
                                                                    ,dao_repor_minMax_x_producto.v_msg2); 
        //
        case "mrp_lanzar_x_minMax"                     :
                      //pasa parametro....
                     DAO_MRP_40_ejecutar_Por_MaximosYMinimos  dao_mrp_ejecutar = 
                                    new DAO_MRP_40_ejecutar_Por_MaximosYMinimos(miTenantProvider); 
                     //asignar valores...
                     dao_mrp_ejecutar.filtro_producto_Id= id_producto;
                     // Same filter set as the report above, but this DAO runs m_Master_Ejecutar
                     // instead of a query; its output arrays are handled the same way.
                     dao_mrp_ejecutar.filtro_claveFamilia= id_familiaProds;
                     dao_mrp_ejecutar.filtro_incluir_subFamilias=flag_incluirSubfamilias;
                     dao_mrp_ejecutar.filtro_almacen= almacen;
                     dao_mrp_ejecutar.filtro_sucursal= sucursal;
                                  
                     dao_mrp_ejecutar.filtro_clase_abc 
                                            = c_JSon_GET.m_getString("clase_abc", arg_jSon_body);
                     //data
                     boolean res_ejecutar = dao_mrp_ejecutar.m_Master_Ejecutar();
                     //si hay datos
                     if (res_ejecutar && dao_mrp_ejecutar.v_res_arr_Data != null && dao_mrp_ejecutar.v_res_arr_Data.length != 0 )
                     {
                         // The same listing format as the first report, built from this DAO's
                         // titles and data.
                         cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "", 
                                                            dao_mrp_ejecutar.v_res_arr_tits, dao_mrp_ejecutar.v_res_arr_Data);
                         return cad_JSON;
                     }
                     else 
                         return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos"+dao_mrp_ejecutar.v_msg1
                                                                    ,dao_mrp_ejecutar.v_msg2); 
                                              
        // Any other id, including an empty one, gives an error response that echoes the received
        // id.
        default                                        :
                        return miC_build_Resp_Json.m_resp_JSON_ERROR("Err-Ejb: Id Reporte es desconocido: "+cad_id_reporte ,"");                         
    }
   }
   
      
}
