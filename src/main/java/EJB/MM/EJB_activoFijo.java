/*
 * Handles fixed-asset requests by delegating to a service object created on first use, then wraps
 * its result and messages into response maps or JSON strings. The master method reads "oper": 1
 * and 2 convert "/docto" to a bean and save it through m_GRABAR_MACRO, and 4 opens the asset named
 * by docto.id_principal. m_Lista and m_actualizar_ValorActual_depreciado call the same service.
 * Every method reads the service's v_msg1, v_msg2 and result fields right after its own call.
 */
package EJB.MM;

import DBUtils.c_JSon_to_Cad_Where;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;

import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.mm.BN_MM_70_activoFijo;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

import cyroTo.mm.SER_MM_70_activoFijo;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_activoFijo {                       
    @Inject  
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider; 
     
        /**
         * Shared across calls on this pooled instance once created; each public method creates it
         * if it is still null, since none can rely on another having run first.
         */
        SER_MM_70_activoFijo ser_aFijo;              
 
        c_buid_Respuesta_Json miC_build_Resp_Json  = new  c_buid_Respuesta_Json();

    public Map<String, Object> m_activoFijo_MASTER_EJB(String arg_jSon_body ) {
        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body );
        String cad_json_docto =  c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto" );

        // A missing id_principal gives null and becomes 0, so oper 4 without an id opens key "0".
        Integer obj_int_claveProd   =  (Integer) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto","id_principal"} );
        int clave_prod = obj_int_claveProd == null ? 0 : obj_int_claveProd.intValue();

        BN_MM_70_activoFijo bn_prod;
        BN_MM_70_activoFijo bn_prodModif;
        // Cases 1 and 2 do the same conversion and forward the mode, so m_GRABAR_MACRO can tell an
        // insert from an update; unmatched opers reach the error after the switch.
        switch (operReq) {
            case 1: //Nuevo
                bn_prod    =  (BN_MM_70_activoFijo ) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_MM_70_activoFijo.class); 
                return m_Grabar(operReq,bn_prod  );
            case 2: //Modificar
                bn_prodModif = ( BN_MM_70_activoFijo) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_MM_70_activoFijo.class); 
                return m_Grabar(operReq, bn_prodModif );
            case 4:
                return m_Abrir(clave_prod + "");
        }
        return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "" , "" , ""   );
    }
    
    /**
     * The service returns the bean or null; on null, its messages plus the key form the error.
     */
    private Map<String, Object> m_Abrir(String a_claveProducto) {
        BN_MM_70_activoFijo bn_aFijo;
        
        if (ser_aFijo == null) 
           ser_aFijo              = new SER_MM_70_activoFijo( miTenantProvider);  
        bn_aFijo = ser_aFijo.m_abrir(a_claveProducto);
        if (bn_aFijo == null)
           return  miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_aFijo.v_msg1 + " " + a_claveProducto,
                                                                                     ser_aFijo.v_msg2, "" , ""   ); 
        else {
           Map  docto_prod;
           // The bean is turned into a map so it can be embedded as the document of the success
           // reply.
           docto_prod = c_Map.m_BN_to_Map_2(bn_aFijo);
           return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_claveProducto  ,  
                   "", 
                   "", "",
                  "", "",
                   docto_prod  );   
        }
     }

    
    /**
     * The insert and update logic lives in m_GRABAR_MACRO; this method only guards against null
     * and picks the reply.
     */
    public  Map<String, Object>  m_Grabar(int a_operReq,  BN_MM_70_activoFijo a_bn_aFijo   ) {
                if (a_bn_aFijo == null) 
                    return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: AFijo es null", "", "", ""   ); 
          if (ser_aFijo == null) 
                ser_aFijo              = new SER_MM_70_activoFijo( miTenantProvider);   
      

      boolean res  = ser_aFijo.m_GRABAR_MACRO(a_operReq, a_bn_aFijo );
            // On success the service's v_id_Ult is returned as the id, followed by its two
            // messages.
            if (res)
                 return miC_build_Resp_Json.m_resp_MAP_Ok_simple(ser_aFijo.v_id_Ult, ser_aFijo.v_msg1, ser_aFijo.v_msg2);
            else
                  return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_aFijo.v_msg1, ser_aFijo.v_msg2, "", "" );
    }
    

 
    /**
     * The column list is passed on as received, empty or not, and the service builds and runs the
     * query from it and the WHERE text.
     */
    public String m_Lista(String  arg_jSon_body ) {    
        if (ser_aFijo == null) 
           ser_aFijo  = new SER_MM_70_activoFijo( miTenantProvider); 
        
        String campos               =  c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_jSon_body);
        String cad_Where           =  c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);
        boolean res                = ser_aFijo.m_Lista_Filtrada(campos, cad_Where);
        // A false result, a null row array or zero rows all give the same "No hay datos." error,
        // carrying both service messages.
        if ((res == false) || (ser_aFijo.v_arrData == null) || (ser_aFijo.v_arrData.length == 0))
           return  miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " +  ser_aFijo.v_msg1, ser_aFijo.v_msg2);
       else  
            return miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(ser_aFijo.v_tits, ser_aFijo.v_arrData );
     }
    
    
    /**
     * Actualiza el valor actual depreciado de los activos indicados (ids separados por coma) para el año dado.
     * @param arg_jSon_body
     * @return 
     */
    public Map<String, Object> m_actualizar_ValorActual_depreciado(String arg_jSon_body )  {
        int v_year = c_JSon_GET.m_getInt("year", arg_jSon_body );
        String cad_IdsActualizar_separComar =  c_JSon_GET.m_getString("ids_actualizar_separcoma", arg_jSon_body);
       
        if (ser_aFijo == null) 
           ser_aFijo              = new SER_MM_70_activoFijo( miTenantProvider);  
      
      // The year and the comma-separated id text go to the service unchanged; for example, ids
      // "3,7" ask it to update assets 3 and 7.
      boolean res  = ser_aFijo.m_actualizar_ValorActualDepreciado_mySQL(v_year, cad_IdsActualizar_separComar);
      // Success has no id to report, so the first argument is empty.
      if (res)
          return miC_build_Resp_Json.m_resp_MAP_Ok_simple("", ser_aFijo.v_msg1, ser_aFijo.v_msg2);       
      else
          return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_aFijo.v_msg1, ser_aFijo.v_msg2, "", "" );       
    }

    
    }
