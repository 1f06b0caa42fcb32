/*
 * Turns a JSON request body into work-shift operations and wraps the outcome as a response map or
 * JSON string. m_turnos_MASTER_EJB reads the numeric "oper" and the "/docto" child, converts the
 * child into a BN_RH_16_turnosTrabajo and sends it to save, open or delete. m_Lista turns the body
 * into SQL clause strings for a filtered listing. All work goes through one
 * SER_RH_16_turnosTrabajo per bean instance. Each helper reads that service's v_msg1, v_msg2,
 * v_ultClave or v_arrData right after its call, so those fields must be read before the next call
 * on the same service.
 */
package EJB.RH;

import DBUtils.c_JSon_to_Cad_Where;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.rh.BN_RH_16_turnosTrabajo;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

import cyroTo.rh.SER_RH_16_turnosTrabajo;

import restutils.c_buid_Respuesta_Json;

@Stateless //Transaccional. Pool de @EJBs
public class EJB_RH_16_TurnosTrabajo 
{
    @Inject c_Interfaz_providerConexionDB_ParaDAOs  miTenantProvider;    
    c_buid_Respuesta_Json       miC_build_Resp_Json = new c_buid_Respuesta_Json ();       
    SER_RH_16_turnosTrabajo     ser_turnos;
                                       

    /**
     * Runs after injection, so miTenantProvider is already set when the service is built; a field
     * initializer would run before injection and pass null.
     */
    @PostConstruct       
    public void init() 
    {
        ser_turnos = new SER_RH_16_turnosTrabajo(miTenantProvider);
    }
   
   
    
    
    public Map<String, Object>  m_turnos_MASTER_EJB( String arg_jSon_body  )
    {
       int     operReq    = c_JSon_GET.m_getInt("oper", arg_jSon_body);  
       
       String  cad_json_docto  = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body,"/docto");
       BN_RH_16_turnosTrabajo bn =(BN_RH_16_turnosTrabajo) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_RH_16_turnosTrabajo.class);

       // The docto is parsed before the operation is known, so even open (4) and delete (8) fail
       // here when "/docto" can't become a BN, although they only use its clave_turno.
       if ( bn == null) 
           return miC_build_Resp_Json.m_resp_MAP_ERR_simple( "Err-Ejb: BN-Turno es null", "", "", "");
      
       // Codes 1 and 2 both save, and the code is passed on to the service; any other value, e.g.
       // 3, yields "Err-Ejb: Oper no reconocida 3".
       switch ( operReq) 
       {
          case 1: case 2: return m_Grabar (       operReq, bn);
          case 4:         return m_Abrir     (    bn.getClave_turno() );
          case 8:         return m_Borrar    (    bn.getClave_turno() );
                                             
          default: return miC_build_Resp_Json.m_resp_MAP_ERR_simple( "Err-Ejb: Oper no reconocida " +  operReq , "", "", "");
       }    
    }
    
    
    private Map<String, Object> m_Abrir (String a_clave)
    {
        BN_RH_16_turnosTrabajo bn = ser_turnos.m_abrir( a_clave);
        
        // A null BN means the lookup failed, and the service's own two messages become the error
        // text.
        if (bn == null)
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_turnos.v_msg1, ser_turnos.v_msg2, "", "");
        
        return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir( bn.getClave_turno(),  
                                                                "", "","","","" ,
                                                               c_Map.m_BN_to_Map_2(bn) );        
    }
    
    
    private Map<String, Object>   m_Grabar(    int a_operReq, BN_RH_16_turnosTrabajo a_bn)
    {
        // On success the key reported is the service's v_ultClave, not the clave sent in the
        // request.
        if ( ser_turnos.m_Grabar( a_operReq, a_bn) ) 
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple(ser_turnos.v_ultClave,  ser_turnos.v_msg1, ser_turnos.v_msg2);
        else
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_turnos.v_msg1, ser_turnos.v_msg2, "", "");        
    }
    
    
    private Map<String, Object>   m_Borrar(String a_clave)
    {
        if ( ser_turnos.m_Borra_Clave( a_clave) ) 
             return miC_build_Resp_Json.m_resp_MAP_Ok_simple(ser_turnos.v_ultClave,  ser_turnos.v_msg1, ser_turnos.v_msg2);
        else
             return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_turnos.v_msg1, ser_turnos.v_msg2, "", "");  
    }
    
    
    public String m_Lista(String arg_jSon_body )
    {
         
        String  campos   = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_jSon_body);
        String  cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);
        String  cad_groupBy = c_JSon_to_Cad_Where.m_JSon_To_GroupBy_mysql(arg_jSon_body);
        String  cad_orderBy = c_JSon_to_Cad_Where.m_JSon_To_OrderBy_mysql(arg_jSon_body);
        
        boolean res = ser_turnos.m_Lista_Filtrada(campos,   cad_Where, cad_groupBy, cad_orderBy );
        
        // A query that succeeds but returns zero rows is still answered as an error beginning "No
        // hay datos.".
        if (res == false || ser_turnos.v_arrData== null  ||  ser_turnos.v_arrData.length == 0)
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + ser_turnos.v_msg1, ser_turnos.v_msg2);
          
        //si hay registros, se regresan..
        String  cad_RespJSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines( ser_turnos.v_tits, ser_turnos.v_arrData);
        return cad_RespJSON;
    }
    
}
