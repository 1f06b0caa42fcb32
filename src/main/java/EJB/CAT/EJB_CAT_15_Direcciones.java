/*
 * Routes address requests, sent as a JSON body, to create, update, read or delete work on a
 * DAO_CAT_15_direcciones, and wraps each outcome in a response map or JSON string from
 * c_buid_Respuesta_Json. m_Direcciones_MASTER_EJB handles single records and dispatches on the
 * "oper" code, while m_Lista and m_metadata run queries and return JSON text. Every method creates
 * the one dao_interloc field on first use and then reads its public result fields (v_listBNs,
 * v_msg1, v_msg2, v_arrData, v_titsCampos), so each read must come right after the DAO call it
 * depends on.
 */
package EJB.CAT;

import DBUtils.c_JSon_to_Cad_Where;

import com.valvotor.util.JSon.c_JSon;
import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;

import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.cat.BN_CAT_15_direcciones;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.cat.DAO_CAT_15_direcciones;

import restutils.c_buid_Respuesta_Json;

@Stateless 
public class EJB_CAT_15_Direcciones {

    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider ;
    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();
    /**
     * Created by whichever method runs first and then reused, so it holds the results and messages
     * of the latest DAO call.
     */
    DAO_CAT_15_direcciones dao_interloc;


    
    /**
     * Codes are 1 create, 2 update, 4 read and 8 delete, and any other code returns an error map
     * naming it. For example, {"oper":4,"docto":{"id":17}} opens "17", and when docto.id is absent
     * the id becomes 0, so "0" is passed on.
     */
    public Map<String, Object> m_Direcciones_MASTER_EJB(String arg_jSon_body) {

        int operReq                 = c_JSon_GET.m_getInt("oper", arg_jSon_body) ;
        String cad_json_docto       = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
        Integer obj_int_claveCte    = (Integer) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto","id"} ) ;
        int clave_Cliente           = (obj_int_claveCte == null ? 0 : obj_int_claveCte ) ;
        
        switch ( operReq ){  //1-alta, 2-cambio, 4-leer, 8-borrar
                                
            case 1:
            case 2: //-------- PARA ALTA / CAMBIO -------------------------
                                 
                // Create and update share this path: the whole docto object becomes the bean, and
                // m_Grabar chooses the action by operReq.
                BN_CAT_15_direcciones bn_cte = (BN_CAT_15_direcciones) c_JSon_to_X.m_Json_to_BN( cad_json_docto, BN_CAT_15_direcciones.class );
                return m_Grabar(operReq, bn_cte );
                            
                
            case 4:   // ----------- LEER --------------
                return m_Abrir( "" + clave_Cliente ) ;

            case 8:   // ----------- BORRRAR --------------
                return m_Borrar( "" + clave_Cliente  ) ;
                
            default: //------------------------------
                return  miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "", "");
        }
    }


    /**
     * Opens one address by id, with its children. On success the first bean in v_listBNs becomes
     * the document map; on failure the DAO's first message is reported with the id appended.
     */
    private Map<String, Object> m_Abrir( String a_id ) {  //ABRIR DIRECCION x ID
                
        if (dao_interloc == null) dao_interloc  = new DAO_CAT_15_direcciones( miTenantProvider); ;

        boolean res = dao_interloc.m_Abrir( a_id, true); //Abrir, 1 x ID, con hijos

        if (res ) { //si se abrio ok
            Map<String, Object> docto_cliente = c_Map.m_BN_to_Map_2( dao_interloc.v_listBNs.get(0)  );
            return  miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_id, "", "", "", "", "", docto_cliente );
        } 
        else 
            return  miC_build_Resp_Json.m_resp_MAP_ERR_simple("" + dao_interloc.v_msg1 + a_id, dao_interloc.v_msg2, "","");        

    }




    /**
     * A null bean returns before any DAO is created. Codes other than 1 and 2 leave res false and
     * return the DAO's current messages as an error.
     */
    public Map<String, Object> m_Grabar( int a_operReq, BN_CAT_15_direcciones a_bn_cte ) {

        if ( a_bn_cte == null )  
            return  miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Cliente BN es null", "", "", "");
        
        if (dao_interloc == null) dao_interloc  = new DAO_CAT_15_direcciones( miTenantProvider ); ;
        boolean res=false;

        switch ( a_operReq ){

            case 1:  //alta

                // Forces id 0 so a create never keeps the caller's id.
                a_bn_cte.setId(0L);  //id en 0 para la alta
                res = dao_interloc.m_Crear(a_bn_cte) ;
                break;
            
            case 2:  //cambio
                
                res = dao_interloc.m_Graba(2, a_bn_cte) ;
            
                break;
            
            default:
                break;
        }//end-of: switch mode
        
        // Name and id are read after the DAO call, so the reply shows the bean as it stands after
        // the save.
        if (res)
            return  miC_build_Resp_Json.m_resp_MAP_Ok_simple( a_bn_cte.getNombre(), "" + a_bn_cte.getId(), dao_interloc.v_msg1);
        else 
            return  miC_build_Resp_Json.m_resp_MAP_ERR_simple( dao_interloc.v_msg1, dao_interloc.v_msg2, "","");
 
    }



    private Map<String, Object> m_Borrar( String a_id_Direccion ) {  //BORRAR DIRECCION x ID
                
        if (dao_interloc == null) dao_interloc  = new DAO_CAT_15_direcciones( miTenantProvider); ;

        boolean res = dao_interloc.m_Borrar(a_id_Direccion);

        if (res ) { //si se borro ok
            return  miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_id_Direccion, "", "", "", "", "", null );
        } 
        else 
            return  miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_interloc.v_msg1, dao_interloc.v_msg2,"","");        

    }


    
    public String m_Lista(String arg_json_body ) { //campos deseados por default: *

        if (dao_interloc == null) dao_interloc  = new DAO_CAT_15_direcciones( miTenantProvider ) ;
 
        // An empty field list becomes "*". If the where text is WHERE id=3, the query reads SELECT
        // * FROM, then the DAO's v_tableName, then WHERE id=3.
        String cad_camposDeseados = ( ( c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_json_body) ).length() == 0 ? "*" : c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_json_body) ) ;
        String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(  arg_json_body) ;

        String cadSQL = "SELECT " + cad_camposDeseados + " FROM " + dao_interloc.v_tableName + " " + cad_Where;
        // Query type 1 is used, and success is judged only by whether v_listBNs has rows; the
        // error reply includes the SQL text.
        dao_interloc.m_Metadata_(1 , cadSQL.toString() , true );
        
        if ( dao_interloc.v_listBNs == null  || dao_interloc.v_listBNs.isEmpty() ) //si no hubo data
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. "  + dao_interloc.v_msg1 , cadSQL );
        else
            return miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_interloc.v_titsCampos, dao_interloc.v_arrData );
 
    }



    /**
     * Runs a query taken from the body: sql_tipo is the DAO query type and sql_cad the SQL. A
     * false result or no rows gives one error, and an empty builder output gives another carrying
     * the builder's v_msg.
     */
    public String m_metadata( String arg_json  ) { //str json -> qry sql

        c_JSon miChelper;
        miChelper = new c_JSon();
        Map<String, Object> miMap = miChelper.m_Json_to_Map( arg_json );
        int tipoCadSQL = c_Map.m_getInt(    "sql_tipo", miMap );
        String cad_SQL = c_Map.m_getString(  "sql_cad", miMap);

        
        if (dao_interloc == null) dao_interloc  = new DAO_CAT_15_direcciones( miTenantProvider ) ;
        boolean res = dao_interloc.m_Metadata_(tipoCadSQL , cad_SQL , true );
        
        if ( !res || dao_interloc.v_arrData == null || dao_interloc.v_arrData.length == 0  ) //si no hubo data
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. "  + dao_interloc.v_msg1 , "");
        else {

            String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_interloc.v_titsCampos, dao_interloc.v_arrData );    
            if (cad_JSON.length() > 0)
                return cad_JSON ;
            else {
                return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg , "");
            }
        }    
        
    }
}
