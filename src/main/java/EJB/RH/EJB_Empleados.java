/*
 * Exposes employee operations to JSON callers. A dispatcher turns the "oper" code into a save,
 * open, delete or new-key suggestion. Separate methods list employees, run a caller-supplied
 * query, and compute seniority, vacation days or SDI for a posted list of employees. init builds
 * the DAO and the employee service from the injected tenant provider, so both exist before any
 * method runs, while the payroll-parameter calculator is created on the first report request.
 * Saves go through SER_RH_Empleado, while open, delete and listing use the DAO directly, and every
 * method reads its outcome from that object's message and data fields after the call.
 */
package EJB.RH;

import DBUtils.c_JSon_to_Cad_Where;

import com.valvotor.util.JSon.c_JSon;
import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;
import com.valvotor.util.util.c_StrToNum;

import meldeLia.c_Tenant_Cache_Consultar;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.List;
import java.util.Map;

import lanreLix.rh.BN_RH_10_Empleados;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.rh.DAO_RH_10_Empleados;

import cyroTo.rh.SER_RH_Empleado;
import cyroTo.rh.calcularNomina.c_NomCalc_25_Empleado_Params;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_Empleados {

    //---- injectar
    @Inject 
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    
    @Inject
    c_Tenant_Cache_Consultar miC_cacheConfigTenant;

    //---- SERVICIOS
    SER_RH_Empleado ser_empleados;
    /**
     * Created only when a report first needs it, then reused by later report calls on this bean
     * instance.
     */
    c_NomCalc_25_Empleado_Params ser_parasm_emple;
    
    //--- DAOS
    DAO_RH_10_Empleados dao_empleados;
    
    //---- fabricar
    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();

    @PostConstruct
    public void init() {
        dao_empleados = new DAO_RH_10_Empleados(miTenantProvider);
        ser_empleados = new SER_RH_Empleado(miTenantProvider);
    }

                /**
                 * Operation code for suggesting a new employee key. m_empleado_MASTER_EJB
                 * dispatches it alongside codes 1, 2, 4 and 8.
                 */
                public static final int K_oper_SugerirClave = 7001;
            
    /**
     * The body carries "oper" and a "docto" object. For example,
     * {"oper":8,"docto":{"ClaveEmpleado":15}} deletes employee "15".
     */
    public Map<String, Object> m_empleado_MASTER_EJB(String arg_jSon_body){

        int operReq= c_JSon_GET.m_getInt("oper", arg_jSon_body);
         
        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
        
        Integer obj_int_claveEmple = (Integer ) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto","ClaveEmpleado"});
        
        // An absent key becomes 0, so open and delete are then called with "0", and
        // m_Empleado_BORRAR rejects that value.
        int clave_Emple = obj_int_claveEmple == null ? 0 : obj_int_claveEmple.intValue();
        
        
        // Codes 1 and 2 share the save path and pass their code on. The default sits mid-switch
        // but only breaks, so an unknown code falls through to the error after the switch.
        switch (operReq) {
            case 1:     // grabar (1)
            case 2:
               
                    
                // The bean is built from the "docto" sub-document only, not from the whole body.
                BN_RH_10_Empleados bn_cte = (BN_RH_10_Empleados) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_RH_10_Empleados.class);

                 
               return  m_empleado_Grabar(operReq, bn_cte);
               
            default:
                break;
                
            case 4:
                return m_Abrir("" +clave_Emple);
               
                
            case 8:
                return m_Empleado_BORRAR("" + clave_Emple);
                
                case K_oper_SugerirClave:
                    
                 return m_sugerirClave();    

        }

        return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "", "");
    }
    
   /**
    * Only codes 1 and 2 call the service. Any other code leaves res false and returns an error
    * carrying the message cleared just below, so that message is empty.
    */
   public Map<String, Object> m_empleado_Grabar(int a_operReq, BN_RH_10_Empleados a_bn_emple){

         if (a_bn_emple == null){
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple( "Err-Ejb: Empleado BN es null", "", "", ""); 
         }
        
         // The service is shared across calls, so clearing v_msg keeps an earlier call's message
         // out of this reply.
         ser_empleados.v_msg="";
         boolean res = false;
         switch (a_operReq) {
             case 1:
                 res = ser_empleados.m_Grabar(1, a_bn_emple);
                 break;
             case 2:    
                 res = ser_empleados.m_Grabar(2, a_bn_emple);
                 break;
         }
    
           if (!res) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_empleados.v_msg, "", "", "");
        } else {

            // The employee key is reported both as the id and as the second field, followed by the
            // service's message.
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple("" + a_bn_emple.getClaveEmpleado(), "" + a_bn_emple.getClaveEmpleado(), ser_empleados.v_msg);
        }
    }
   
   
    private Map<String, Object> m_sugerirClave() {
        // The key comes from the DAO held inside the service (dao_emple), not from dao_empleados,
        // and a result of zero or less counts as failure.
        int clave = ser_empleados.dao_emple.m_Calcula_Nueva_Clave_Empleado();
    
    if (clave <= 0) {
        return miC_build_Resp_Json.m_resp_MAP_ERR_simple("No se pudo calcular la clave: " + ser_empleados.dao_emple.v_msg1, "", "", "");
    }
    return miC_build_Resp_Json.m_resp_MAP_Ok_simple("" + clave, "", "");
}
    
    private  Map<String, Object> m_Abrir(String a_idEmpleado) {

        // On success the first bean of the DAO's list is turned into a map and returned as the
        // document. On failure the DAO's message is followed by the requested key.
        boolean res   = dao_empleados.m_Abrir(a_idEmpleado, true);
        if (res) {
            
             Map<String, Object> docto_cliente = c_Map.m_BN_to_Map_2(dao_empleados.v_listaBNs.get(0));
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_idEmpleado, "", "", "", "", "", docto_cliente);
            }
        
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_empleados.v_msg1 + a_idEmpleado, "", "", "");
    }
    
     public String m_Empleados_Lista_tambien_LOGIN_Congreseo_DeclaracaionesPatrimonialesRodrigo(String arg_jSon_body) {


        // The tenant configuration cache is consulted before the query, and its return value is
        // discarded here.
        miC_cacheConfigTenant.m_getConfig(false);

        String cad_camposDeseados = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_jSon_body);

        String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);


        // The SELECT is assembled from the requested fields, the DAO's table name and the filter
        // built from the same body.
        String cadSQL = "SELECT " + cad_camposDeseados + " FROM " + dao_empleados.v_tableName + " " + cad_Where;

        boolean res = dao_empleados.m_Metadata_(1, cadSQL, false);

        // A failed query, a null array and an empty result are all reported as "No hay datos".
        if (!res || dao_empleados.v_arrData == null || dao_empleados.v_arrData.length == 0) {

            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos" + dao_empleados.v_msg1, dao_empleados.v_msg1);
        }

        String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_empleados.v_titsCampos, dao_empleados.v_arrData);

        return cad_JSON;
    }
    
    public  Map<String, Object> m_Empleado_BORRAR(String a_idEmpleado) {

        String id_empleado= a_idEmpleado == null ? "" : a_idEmpleado.trim();

         // The key must parse to a positive number, so "", "0" and "-3" are all rejected here
         // before any database access.
         if  (id_empleado.equals("") || c_StrToNum.m_StringToInt(id_empleado) <= 0) {
             return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Id Empleado recibido es vacio", "", "", "");
         }

        // Checking that the employee exists first means a missing key gets a "not found" message
        // that names it.
        boolean res = dao_empleados.m_Abrir(id_empleado, false);
        if (!res) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Empleado a borrar no encontrado: "+id_empleado, "", "", "");
        }

        res = dao_empleados.m_Borra_ClaveEmpleado(id_empleado);
        if (res) {
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple(id_empleado, dao_empleados.v_msg1, "");
        }
        else{
          return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_empleados.v_msg1, "", "", "");
        }
    }
      
      /**
       * The body supplies "sql_tipo" and "sql_cad", which go unchanged to the DAO's m_Metadata_
       * with true as the third argument. The listing method instead passes 1 and false.
       */
      public String m_metadata(String arg_json) {  
       
       c_JSon miC_jSon = new c_JSon();
       
       Map<String, Object> miMap = miC_jSon.m_Json_to_Map(arg_json);
       
       int tipoCadSQL = c_Map.m_getInt("sql_tipo", miMap);
       
       String cad_SQL = c_Map.m_getString("sql_cad", miMap);
       
       
       boolean res = dao_empleados.m_Metadata_(tipoCadSQL, cad_SQL, true);
       
       if (!res || dao_empleados.v_arrData == null || dao_empleados.v_arrData.length== 0 )
       {
           return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_empleados.v_msg1, "");
       }
       
      String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_empleados.v_titsCampos, dao_empleados.v_arrData);
      // An empty string from the response builder counts as failure, and the builder's own v_msg
      // is then reported.
      if (cad_JSON.length() > 0)
       {
           return cad_JSON;
       }
       
        return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. "+ miC_build_Resp_Json.v_msg, "");
}  
    
    
    /**
     * "id_reporte" picks one of three calculations over the posted "empleados" array. Each
     * calculation returns rows of two columns, the employee key and the result, and all three use
     * the same JSON format.
     */
    public String m_Calc_ParamsDeEmpleado_VacasAntiguedadSDI_etc(String arg_jSon_body) 
    {
        String cad_id_reporte= c_JSon_GET.m_getString("id_reporte", arg_jSon_body);

        // read but not used yet
        boolean arg_grabar_db = Boolean.TRUE.equals(c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"indicaciones","grabar_db"}));
        
                String cad_json_lista_empleados = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/empleados");
                
                // The employee array is converted before the switch, so the conversion runs even
                // when the report id is unknown.
                List<BN_RH_10_Empleados> listaEmpleados = c_JSon_to_X.m_Json_to_Array_BNs(cad_json_lista_empleados, BN_RH_10_Empleados.class);
  
                String cad_JSON = "";
        
                switch (cad_id_reporte) {
            case "calc_antiguedad":

                 if (ser_parasm_emple == null) {
                       ser_parasm_emple = new c_NomCalc_25_Empleado_Params();
                 }
                 
                 String[][] arr_Data =  ser_parasm_emple.m_calcularAntiguedad_aLaFecha(listaEmpleados);
                 
                 String[] vec_tits = {"ClaveEmpleado", "Antiguedad"}; 
                 
                  
                 cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "", vec_tits, arr_Data);
                 
                 
                 return cad_JSON; 

            case "calc_dias_vacaciones":

                 if (ser_parasm_emple == null) {
                       ser_parasm_emple = new c_NomCalc_25_Empleado_Params();
                 }
                 
                 // The vacation and SDI calculations receive true as their second argument, while
                 // the seniority calculation takes only the list.
                 String[][] arr =  ser_parasm_emple.m_calcular_derechoDeDiasDeVacacaiones(listaEmpleados, true);
                 
                 String[] vec_tits2 = {"ClaveEmpleado", "DiasVacaciones"}; 
                 
                  
                 cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "", vec_tits2, arr);
                 
                 
                 return cad_JSON; 

            case "calc_salario_DI":

              if (ser_parasm_emple == null) {
                       ser_parasm_emple = new c_NomCalc_25_Empleado_Params();
                 }
                 
                 String[][] arr2 =  ser_parasm_emple.m_calcular_SalarioDiarioIntegrado(listaEmpleados, true)   ;
                 
                 String[] vec_tits5 = {"ClaveEmpleado", "SDI"}; 
                 
                  
                 cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "", vec_tits5, arr2);
                 
                 
                 return cad_JSON; 
            // An unknown report id returns an error that names the id.
            default:
                return miC_build_Resp_Json.m_resp_JSON_ERROR("Err-Ejb: Id Reporte es desconocido: " + cad_id_reporte, "");
}
    }
}
