/*
 * Produces accounting reports and financial statements as JSON strings, chosen by the request's
 * id_reporte. m_reportes_MASTER_EJB first reduces the /filtros array to plain strings (date range,
 * account, subaccount, interlocutor, pro_fi) and then dispatches on the report id. Ledger and
 * receivable/payable reports go to the SER_CO_Reportes built in init, the trial balance and
 * closing-entry proposal use calculators created per call, and every other id goes to
 * SER_CO_EdosFinancieros. Each path reads its titles, data and messages from public fields of the
 * object it just ran, then formats them with c_buid_Respuesta_Json.
 */
package EJB.CO;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.util.c_List;
import com.valvotor.util.util.c_StrToNum;
import com.valvotor.util.util.c_fecha;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.List;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

import cyroTo.co.SER_CO_EdosFinancieros;
import cyroTo.co.SER_CO_Reportes;
import cyroTo.co.c_Balanza_Calcular;
import cyroTo.co.c_PolizaCierre_Calcular;

import restutils.Json.c_filtros_DB_maines_BN;
import restutils.Json.c_filtros_DB_maines_DAO;
import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_CO_ReportesYEdosFin {
    @Inject c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    /**
     * Built once per bean instance in init, after the tenant provider is injected, and reused for
     * every auxiliary and global statement report.
     */
    SER_CO_Reportes ser_co_reportes;
    c_buid_Respuesta_Json      miC_build_Resp_Json = new c_buid_Respuesta_Json();
    /**
     * Left null until the first request that falls to the default case, then kept and reused by
     * later requests on the same pooled instance; its three filter fields are reassigned every
     * time, so values from an earlier request are replaced.
     */
    SER_CO_EdosFinancieros ser_edosFinancieros;
    

    @PostConstruct
    public void init() {
      this.ser_co_reportes =  new SER_CO_Reportes(miTenantProvider);
    }  

    public String m_reportes_MASTER_EJB(String arg_jSon_body) {       
        String cad_id_reporte      = c_JSon_GET.m_getString("id_reporte", arg_jSon_body);
        String cad_json_solo_filtros    = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/filtros");        
        List<c_filtros_DB_maines_BN> v_listFilstros_BNs = c_filtros_DB_maines_DAO.m_Json_to_BNs(cad_json_solo_filtros);
          
        // Every filter starts as "", so a report receives an empty string for anything the request
        // leaves out.
        String filtro_fecha_ini        = "";
        String filtro_fecha_fin        = "";
        String filtro_cuentaContab     = "";
        String filtro_subcuenta        = "";
        String filtro_interloc         = "";
        String filtro_proFI            = "";
        

        // Field names are lowercased before matching, so "Fecha" and "FECHA" both fill the date
        // range; if a name repeats, the last entry wins. Unknown names are ignored here, which
        // leaves the trial-balance flags for their own loop.
        for (int ren = 0; ren < v_listFilstros_BNs.size(); ren++){
              switch(v_listFilstros_BNs.get(ren).getCampo().toLowerCase() ) {
                    case "fecha":
                          // Only the fecha filter uses both ends of the range; the others take
                          // only valorIni.
                          filtro_fecha_ini     = v_listFilstros_BNs.get(ren).getValorIni();
                          filtro_fecha_fin     = v_listFilstros_BNs.get(ren).getValorFin();
                        break;
                    case "cuenta_contab":
                          filtro_cuentaContab  = v_listFilstros_BNs.get(ren).getValorIni();            
                        break;
                    case "subcuenta":
                          filtro_subcuenta     = v_listFilstros_BNs.get(ren).getValorIni();            
                        break;  
                    case "interlocutor":
                          filtro_interloc      = v_listFilstros_BNs.get(ren).getValorIni();            
                        break;
                    case "pro_fi":
                          filtro_proFI            = v_listFilstros_BNs.get(ren).getValorIni();            
                        break;
                    default:
                        // Op, No hago nada, sigo.....
                        break;
              }
        }
        
        String cad_JSON = "";
        // Locals declared inside one case, such as arr_Data, ver_1todos_2conSaldo and res, stay in
        // scope for the later cases, which assign them before use; moving or deleting the
        // declaring case stops the later cases from compiling.
        switch (cad_id_reporte) {
            case "auxiliar_contable":
                  // This mode number is read from the top level of the body, not from filtros, and
                  // is passed through unchanged.
                  int x_1auxContab_2edoCtaCteProveeVerVariosYears =  c_JSon_GET.m_getInt("x_1auxContab_2edoCtaCteProvVariosYears", arg_jSon_body);

                  String[][] arr_Data = this.ser_co_reportes.m_Auxiliar_Contable ( filtro_fecha_ini, filtro_fecha_fin, 
                                                                                   filtro_cuentaContab, filtro_subcuenta, filtro_interloc, 
                                                                                   x_1auxContab_2edoCtaCteProveeVerVariosYears);
                  // A null or zero-row result is reported as an error whose text is "No hay datos"
                  // followed directly by the service's v_msg1.
                  if((arr_Data != null && arr_Data.length != 0)   ) {
                        cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "", this.ser_co_reportes.v_tits, arr_Data);                        
                        return  cad_JSON;   
                  }else {
                     return  miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos" + this.ser_co_reportes.v_msg1 ,this.ser_co_reportes.v_msg2);
                  }                    
             case "co_vtas_cxc_repglobal":
                    // The same key is read again for the payables report below, each time from the
                    // top-level body.
                    int ver_1todos_2conSaldo     =  c_JSon_GET.m_getInt("x_ver_1todos_2conSaldo", arg_jSon_body);
                    arr_Data = this.ser_co_reportes.m_Ventas_EstadoCuenta_Global ( filtro_fecha_ini, filtro_fecha_fin, ver_1todos_2conSaldo );
                    if((arr_Data != null && arr_Data.length != 0)   ) {
                        cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "", this.ser_co_reportes.v_tits, arr_Data);                        
                        return  cad_JSON;   
                    }else {
                        return  miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos" + this.ser_co_reportes.v_msg1 ,this.ser_co_reportes.v_msg2);
                    }                    
              // Builds the JSON inside the if and returns after it, which gives the same outcome
              // as the two cases above; this error text, however, has a space after "No hay
              // datos".
              case "co_compras_cxp_repglobal":
                    ver_1todos_2conSaldo     =  c_JSon_GET.m_getInt("x_ver_1todos_2conSaldo", arg_jSon_body);
                    arr_Data       = this.ser_co_reportes.m_Compras_EstadoCuenta_Global ( filtro_fecha_ini, filtro_fecha_fin, ver_1todos_2conSaldo );
              
                    if((arr_Data != null && arr_Data.length != 0)   ) {
                        cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "", this.ser_co_reportes.v_tits, arr_Data);                        
                    }else {
                        return  miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos " + this.ser_co_reportes.v_msg1 ,this.ser_co_reportes.v_msg2);
                    }                    
                    return  cad_JSON;
              // The five level flags default to true and the closing-entry flag to false, so a
              // request without those filters shows all levels and excludes the closing entry.
              case "balanza_comprobacion":
                      boolean filtro_ver_nivel_1                = true;
                      boolean filtro_ver_nivel_2                = true;
                      boolean filtro_ver_nivel_3                = true;
                      boolean filtro_ver_nivel_4                = true;
                      boolean filtro_ver_nivel_5                = true;
                      boolean filtro_incluir_polizaCierre       = false;
 
                      // A second pass over the same filter list, this time picking the boolean
                      // switches that the first loop skipped; each value is converted with
                      // c_StrToNum.m_StringToBoolean.
                      for (int ren = 0; ren < v_listFilstros_BNs.size(); ren++){
                            switch(v_listFilstros_BNs.get(ren).getCampo().toLowerCase() ) {
                                  case "ver_nivel_1": filtro_ver_nivel_1        = c_StrToNum.m_StringToBoolean(v_listFilstros_BNs.get(ren).getValorIni());                                                                       
                                      break;
                                  case "ver_nivel_2": filtro_ver_nivel_2        = c_StrToNum.m_StringToBoolean(v_listFilstros_BNs.get(ren).getValorIni());            
                                      break;
                                  case "ver_nivel_3": filtro_ver_nivel_3        = c_StrToNum.m_StringToBoolean(v_listFilstros_BNs.get(ren).getValorIni());            
                                      break;
                                  case "ver_nivel_4": filtro_ver_nivel_4        = c_StrToNum.m_StringToBoolean(v_listFilstros_BNs.get(ren).getValorIni());            
                                      break;
                                  case "ver_nivel_5": filtro_ver_nivel_5        = c_StrToNum.m_StringToBoolean(v_listFilstros_BNs.get(ren).getValorIni());            
                                      break;
                                  case "incluir_poliza_cierre": filtro_incluir_polizaCierre  = c_StrToNum.m_StringToBoolean(v_listFilstros_BNs.get(ren).getValorIni());            
                                      break;      
                                  default:
                                  break;
                            }
                      }
                    
                      // A new calculator is made per request, so its public filter fields never
                      // carry over, and all of them must be set before
                      // m_EJECUTA_BALANZA_COMPROBACION runs. The cuenta_contab, subcuenta and
                      // interlocutor filters are not passed.
                      c_Balanza_Calcular c_balanzaCalc = new c_Balanza_Calcular(miTenantProvider);
                      c_balanzaCalc.filtro_fechaIni                 = filtro_fecha_ini;
                      c_balanzaCalc.filtro_fechaFin                 = filtro_fecha_fin;
                      c_balanzaCalc.filtro_proFI                    = filtro_proFI;
                      c_balanzaCalc.filtro_mostrar_nivel_1          = filtro_ver_nivel_1;
                      c_balanzaCalc.filtro_mostrar_nivel_2          = filtro_ver_nivel_2;
                      c_balanzaCalc.filtro_mostrar_nivel_3          = filtro_ver_nivel_3;
                      c_balanzaCalc.filtro_mostrar_nivel_4          = filtro_ver_nivel_4;
                      c_balanzaCalc.filtro_mostrar_nivel_5yMas      = filtro_ver_nivel_5;                                                     
                      c_balanzaCalc.filtro_incluir_PolizaCierre     = filtro_incluir_polizaCierre;
                      
                      boolean res =   c_balanzaCalc.m_EJECUTA_BALANZA_COMPROBACION();                  
                      
                      // Needs both a true result and a non-empty v_arr_ARRAY_FINAL; c_List turns
                      // the list into a 2D array before it is formatted with v_vecTits.
                      if (res && c_balanzaCalc.v_arr_ARRAY_FINAL != null && !c_balanzaCalc.v_arr_ARRAY_FINAL.isEmpty()) {
                          arr_Data = c_List.m_ListString_to_ArrData(c_balanzaCalc.v_arr_ARRAY_FINAL);
                          cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "", c_balanzaCalc.v_vecTits, arr_Data);                        
                          return  cad_JSON;                        
                      }else {
                         return  miC_build_Resp_Json.m_resp_JSON_ERROR(c_balanzaCalc.v_msg ,c_balanzaCalc.v_msg2);
                      }
               case "poliza_cierre_propuesta":
                    
                        c_PolizaCierre_Calcular c_cierreCalc = new c_PolizaCierre_Calcular(miTenantProvider);
                        // The ejercicio is the year of filtro_fecha_ini only when that string has
                        // exactly ten characters; an empty or differently sized value gives 0. The
                        // cuenta_contab filter is reused as the result-of-year account.
                        c_cierreCalc.filtro_ejercicio                 = (filtro_fecha_ini.length() == 10 ? c_fecha.m_Year(filtro_fecha_ini) : 0);
                        c_cierreCalc.filtro_cuentaResultadoEjercicio  = filtro_cuentaContab;
                        
                        if (!c_cierreCalc.m_EJECUTA_PROPUESTA()){
                              //Abort, hubo errores y no pudo llenar el array.
                              return  miC_build_Resp_Json.m_resp_JSON_ERROR(c_cierreCalc.v_msg ,c_cierreCalc.v_msg2);                                   
                        }
                        // Here success is judged only by the boolean from m_EJECUTA_PROPUESTA;
                        // v_arr_ARRAY_FINAL is converted without the null or empty check that the
                        // trial balance applies.
                        arr_Data = c_List.m_ListString_to_ArrData(c_cierreCalc.v_arr_ARRAY_FINAL);
                        cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "", c_cierreCalc.v_vecTits, arr_Data);                        
                        return  cad_JSON;   
                  // Any id not matched above, including an unrecognised one, is passed as-is to
                  // m_Master_Ejecutar_EdoFinanciero, which receives only the date range and
                  // pro_fi.
                  default:
                        if   (this.ser_edosFinancieros                        == null){
                              this.ser_edosFinancieros =  new SER_CO_EdosFinancieros(miTenantProvider);
                        } 
                        this.ser_edosFinancieros.filtro_fechaIni              = filtro_fecha_ini;
                        this.ser_edosFinancieros.filtro_fechaFin              = filtro_fecha_fin;
                        this.ser_edosFinancieros.filtro_proFI                 = filtro_proFI;
                        res =   this.ser_edosFinancieros.m_Master_Ejecutar_EdoFinanciero(cad_id_reporte);
                        if (!res){
                              // Messages come from v_ms1 and v_ms2, whose names differ from the
                              // v_msg fields of the other services.
                              return  miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos" + this.ser_edosFinancieros.v_ms1 ,this.ser_edosFinancieros.v_ms2);
                        }                                               
                        // v_arr_ARRAY_FINAL goes to the formatter directly, without the c_List
                        // conversion that the two calculators need.
                        cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "", this.ser_edosFinancieros.v_vecTits, this.ser_edosFinancieros.v_arr_ARRAY_FINAL);                        
                        return  cad_JSON;
            }
    }         
}
