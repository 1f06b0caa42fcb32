/*
 * Handles department requests from a JSON body: saving, opening, deleting, listing and running a
 * metadata query, each answered as a response map or JSON string. Unlike the sibling beans, it
 * calls DAO_RH_20_Departamentos directly, with one DAO per bean instance built after injection.
 * Results come back through the DAO's public fields v_msg1, v_listaBNs, v_arrData and
 * v_titsCampos, and each method reads them right after its DAO call. m_departamento_MASTER_EJB
 * picks the operation from "oper" and reads "docto.id_depto" for opening. The listing builds a
 * SELECT from the body's field list and where clause.
 */
package EJB.RH;

import DBUtils.c_JSon_to_Cad_Where;

import com.valvotor.util.JSon.c_JSon;
import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.rh.BN_RH_20_Departamento;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.rh.DAO_RH_20_Departamentos;

import restutils.c_buid_Respuesta_Json;

@Stateless 
public class EJB_RH_20_Departamentos 
{
    @Inject c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;    
    DAO_RH_20_Departamentos dao_deptos; 
    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json ();       
                                       

    @PostConstruct       
    public void init() 
    {
        dao_deptos = new  DAO_RH_20_Departamentos(miTenantProvider);
    }
   
    
    public Map<String, Object>  m_departamento_MASTER_EJB( String arg_jSon_body  )
    {
       int     operReq    = c_JSon_GET.m_getInt("oper", arg_jSon_body);  
       
       String  cad_json_docto  = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body,"/docto");

       // A missing docto.id_depto becomes 0, so an open request without an id looks up "0".
       Integer   obj_int_claveEmple  = (Integer)c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[] {"docto" , "id_depto"});
       int       clave_Emple  =  obj_int_claveEmple ==null?0: obj_int_claveEmple.intValue();       

       BN_RH_20_Departamento bn_cte;
       
       switch ( operReq) 
       {
          // Only save parses the docto into a BN; open uses the numeric id, and delete re-reads
          // id_depto from the raw docto JSON.
          case 1: case 2: 
               bn_cte =(BN_RH_20_Departamento) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_RH_20_Departamento.class);
               return m_depto_Grabar( operReq, bn_cte);
               
          case 4:        return m_Abrir("" + clave_Emple);
          case 8:        return m_Departameento_BORRAR( cad_json_docto );                     

          default: return miC_build_Resp_Json.m_resp_MAP_ERR_simple( "Err-Ejb: Oper no reconocida " + operReq, "", "", "");
       }    
    }
    
    
    public Map<String, Object>   m_depto_Grabar( int a_operReq,  BN_RH_20_Departamento  a_bn_depto)
    {
        if ( a_bn_depto == null)
             return miC_build_Resp_Json.m_resp_MAP_ERR_simple( "Err-Ejb: Departamento BN es null","","","");
        
        // Cleared first because the DAO lives as long as the pooled bean, so a message from an
        // earlier call would otherwise reach this response.
        dao_deptos.v_msg1 = "";
        boolean res=false;
        
        switch (a_operReq)
        {
            // Any code other than 1 or 2 leaves res false and returns an error whose text is the
            // just-cleared v_msg1.
            case 1 : res = dao_deptos.m_Grabar(  1,  a_bn_depto );  break;
            case 2 : res = dao_deptos.m_Grabar(  2, a_bn_depto );  break;
            default: break;
        }
        
        // On success the BN's id_depto is sent both as the key and as the second field, with the
        // DAO message third.
        if (res == false)
        {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple( dao_deptos.v_msg1, "", "", "");
        }
        else
           return miC_build_Resp_Json.m_resp_MAP_Ok_simple( "" + a_bn_depto.getId_depto(), "" + a_bn_depto.getId_depto(), dao_deptos.v_msg1);
    }
    
    
    private Map<String, Object>  m_Abrir (String a_idDepto)
    {
         // On success the first BN in v_listaBNs is the department sent back; the delete check
         // calls the same lookup with false instead of true.
         boolean res = dao_deptos.m_Abrir( a_idDepto, true);
         if ( res)
         {
             Map<String, Object>  docto_cliente= c_Map.m_BN_to_Map_2( dao_deptos.v_listaBNs.get(0));
             return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir( a_idDepto, "", "","","","" ,docto_cliente );
         }            
         else
         {
             // The id is appended directly to the DAO message, e.g. the message followed by "7".
             return miC_build_Resp_Json.m_resp_MAP_ERR_simple( dao_deptos.v_msg1 + a_idDepto , "", "", "");
         }            
    }
    
    
    
    public String m_Departamento_Lista(String arg_jSon_body )
    {
        String  cad_camposDeseados = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_jSon_body);
        String  cad_Where          = c_JSon_to_Cad_Where.m_JSon_To_Where         (arg_jSon_body);

        // The statement is SELECT, the requested fields, FROM, the DAO's table name, then the
        // where text as built from the body; no group or order clause is added here.
        String cadSQL = "SELECT " + cad_camposDeseados + " FROM " + dao_deptos.v_tableName + " "
                                  + cad_Where;
                
        // Passes type 1 with false, while m_metadata passes the caller's type with true.
        boolean res = dao_deptos.m_Metadata_(1, cadSQL, false);   //tipoSQL:1  
        
        if (res &&  dao_deptos.v_arrData != null  &&   dao_deptos.v_arrData.length > 0)
        {
            //..y si habia registros..
            String  cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_deptos.v_titsCampos,  dao_deptos.v_arrData);
            return cad_JSON; 
        }

        return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos" + dao_deptos.v_msg1,  dao_deptos.v_msg1 );
    }

    
    public Map<String, Object>   m_Departameento_BORRAR(String arg_jSon_body)
    {
        String id_depto  = c_JSon_GET.m_getString("id_depto", arg_jSon_body);
        // An empty id stops here, before any database call.
        if ( id_depto.equals("") )
              return miC_build_Resp_Json.m_resp_MAP_ERR_simple( "Id Depto recibido es vacio", "", "", "");
        
        // Existence is checked first so a missing department gets its own message naming the id
        // before any delete is tried.
        boolean res = dao_deptos.m_Abrir( id_depto, false );
        if (!res)
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple( "DEpto a borrar no encontrado: " + id_depto, "", "", "");
         
        res = dao_deptos.m_Borra_IdDepto( id_depto );         
        if (res)
             return miC_build_Resp_Json.m_resp_MAP_Ok_simple( id_depto,  dao_deptos.v_msg1, "");
        else
             return miC_build_Resp_Json.m_resp_MAP_ERR_simple( dao_deptos.v_msg1, "", "", "");        
    }


    
    public String m_metadata( String arg_json )
    {
        c_JSon  miJSon = new c_JSon();
        
        Map<String, Object>  miMap  =  miJSon.m_Json_to_Map( arg_json );
        
        // Both the statement type and its text come from the caller's JSON keys sql_tipo and
        // sql_cad.
        int    tipoCadSQL =c_Map.m_getInt   ( "sql_tipo",  miMap);
        String cad_SQL    =c_Map.m_getString("sql_cad",   miMap);
        
        boolean  res = dao_deptos.m_Metadata_(tipoCadSQL, cad_SQL, true); 

         if ( res ==false   || dao_deptos.v_arrData == null   || dao_deptos.v_arrData.length == 0)
             return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_deptos.v_msg1, "");
    
        //si hay registros, se regresan..
        String  cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_deptos.v_titsCampos, dao_deptos.v_arrData);
        // An empty string from the listing builder is turned into an error carrying the builder's
        // v_msg.
        if (cad_JSON.length() > 0 )
            return cad_JSON;
        else
            return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg, "");
        
    }

}
