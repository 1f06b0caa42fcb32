/*
 * Routes a JSON request for t_variosvtas records to a save, open, delete or listing operation and
 * wraps each result in a response map or JSON string built by c_buid_Respuesta_Json. The "oper"
 * code picks the action, and the "docto" child carries the record or its id_var. All database work
 * goes through one DAO_SD_06_variosVtas, created on first use from the injected tenant provider.
 * After each DAO call the methods read that DAO's result fields (v_msg1, v_msg2, v_arrData,
 * v_titsCampos, v_listaBNs), so the call must come before those reads.
 */
package EJB.VT.regMaestro;

import DBUtils.c_JSon_to_Cad_Where;

import com.valvotor.util.JSon.c_JSon;
import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.vt.BN_SD_06_variosVtas;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.vt.RegMaestro.DAO_SD_06_variosVtas;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_VT_variosVentas {
    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs   miTenantProvider;
    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();

    /**
     * Created lazily by each method rather than here, and then kept on this bean instance, so it
     * still holds the messages and rows of the last call made through it.
     */
    DAO_SD_06_variosVtas dao_vt_varios;

    @PostConstruct
    public void init() {
    }



    /**
     * All three JSON values are read before the switch, so docto is extracted even for cases that
     * only need id_var. An unknown code, e.g. 3, returns an error map that quotes the code.
     */
    public Map<String, Object> m_listasPrecios_MASTER_EJB( String arg_jSon_body){

        int    operReq             =    c_JSon_GET.m_getInt    ("oper",            arg_jSon_body );
        String cad_json_docto      =    c_JSon_GET.m_get_JSON_hijo(arg_jSon_body,   "/docto"      );
        String cad_id_var          =    c_JSon_GET.m_getNestedValue_String( arg_jSon_body, new String[]{"docto","id_var"});



        switch (operReq) {
            // Cases 1 and 2 fall through to one branch, and the code itself is passed on so
            // m_Grabar can tell an insert from an update.
            case 1:    // Insertar
            case 2:    // Actualizar
                BN_SD_06_variosVtas bn_listasPrecios = ( BN_SD_06_variosVtas )c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_SD_06_variosVtas.class);
                return m_Grabar(operReq, bn_listasPrecios);



            case 4:    // Abrir
                return m_Abrir(cad_id_var);


            case 8:    // borrar
                return m_Borrar(cad_id_var);


            default:
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "" ,"");
        }
    }





    /**
     * Only the first bean in v_listaBNs is used. It is turned into a map and sent as the document
     * of the OK response. On failure the requested id is appended to the DAO's first message.
     */
    private Map<String, Object>  m_Abrir(String a_idLista ){
        if(dao_vt_varios==null) dao_vt_varios=new DAO_SD_06_variosVtas(miTenantProvider);
        boolean res = dao_vt_varios.m_Abrir(a_idLista);
        if(res){
            Map<String, Object> docto_listaPrecios=c_Map.m_BN_to_Map_2(dao_vt_varios.v_listaBNs.get(0));
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir( a_idLista, ""   , ""   , "" , "" , "" , docto_listaPrecios       );
        }
        else
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple     ( dao_vt_varios.v_msg1 + " " +a_idLista, dao_vt_varios.v_msg2 , ""    , ""  );
    }



    /**
     * A null bean is rejected before the DAO is created. Any code other than 1 or 2 leaves res
     * false, so the error is built from whatever messages the DAO already holds.
     */
    public Map<String, Object> m_Grabar( int a_operReq, BN_SD_06_variosVtas    a_bn_listasPrecios){
        // 2,0 - recibir y preparar

        if(a_bn_listasPrecios==null) return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb:  BN es null", "", "" , "");
        if(dao_vt_varios==null) dao_vt_varios=new DAO_SD_06_variosVtas(miTenantProvider);
        boolean res=false;

        switch (a_operReq){
            case 1: // insertar
            res =    dao_vt_varios.m_Graba(a_operReq,   a_bn_listasPrecios);
            break;
            case 2: // actualizar
            res =    dao_vt_varios.m_Graba(2,   a_bn_listasPrecios);
            break;
        }


        // On success the bean's id_var is sent both as text and as its own value, together with
        // the DAO's first message.
        if(res)  // 2,2  -  respuesta
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple( "" + a_bn_listasPrecios.getId_var(), a_bn_listasPrecios.getId_var() , dao_vt_varios.v_msg1);
        else
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple( dao_vt_varios.v_msg1, dao_vt_varios.v_msg2 , "" , ""    );
    }

    private Map<String, Object> m_Borrar(String a_idCliente ){
        // 2,2  - respuesta
        return miC_build_Resp_Json.m_resp_MAP_ERR_simple( "Not implemented", ""    , ""    , ""   );
    }









    public String m_Lista(String arg_jSon_body){
        String cad_campos   =   c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_jSon_body   ) ;
        String cad_Where    =   c_JSon_to_Cad_Where.m_JSon_To_Where(         arg_jSon_body   ) ;
        String cad_GroupBy  =   c_JSon_to_Cad_Where.m_JSon_To_GroupBy_mysql( arg_jSon_body   ) ;
        String cad_orderBy  =   c_JSon_to_Cad_Where.m_JSon_To_OrderBy_mysql( arg_jSon_body   ) ;

        if(dao_vt_varios==null) dao_vt_varios=new DAO_SD_06_variosVtas(miTenantProvider);
        // cad_Where is appended directly after the table name with no space between them, so the
        // fragment built from the request has to supply its own leading space.
        String cadSQL = "SELECT " + cad_campos+ " FROM dbsd_regmaestro.t_variosvtas"         + cad_Where + " " + cad_GroupBy + " " + cad_orderBy;
        boolean res = dao_vt_varios.m_Metadata_(1, cadSQL, false);
        // A query that succeeds but returns no rows is answered the same way as a failed one, with
        // the DAO's two messages.
        if(res && dao_vt_varios.v_arrData     !=null && dao_vt_varios.v_arrData.length!=0 ){
            String cad_JSON=miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines( dao_vt_varios.v_msg1, dao_vt_varios.v_msg2, "", dao_vt_varios.v_titsCampos,dao_vt_varios.v_arrData);
            // An empty string from the builder is treated as a formatting failure and reported
            // with the builder's own v_msg.
            if( cad_JSON.length() > 0 )
                return cad_JSON;
            else
                return miC_build_Resp_Json.m_resp_JSON_ERROR( "Error desde ejb. " + miC_build_Resp_Json.v_msg, "" );
        }else{
            return miC_build_Resp_Json.m_resp_JSON_ERROR( dao_vt_varios.v_msg1, dao_vt_varios.v_msg2);
        }
    }

    /**
     * Takes the query type and the SQL text as given under "sql_tipo" and "sql_cad" and answers in
     * the shorter OK listing format. When no rows come back, the error starts with "No hay datos."
     * and carries only the DAO's first message.
     */
    public String m_metadata(String arg_json){
        c_JSon miC_JSon_Utils= new c_JSon();
        Map<String, Object> miMap = miC_JSon_Utils.m_Json_to_Map(arg_json);

        int tipoCadSQL  =c_Map.m_getInt   ("sql_tipo", miMap);
        String cad_SQL  =c_Map.m_getString("sql_cad" , miMap);
        if(dao_vt_varios==null) dao_vt_varios=new DAO_SD_06_variosVtas(miTenantProvider);
        boolean res = dao_vt_varios.m_Metadata_(tipoCadSQL, cad_SQL, false);
        if(res && dao_vt_varios.v_arrData!=null && dao_vt_varios.v_arrData.length!=0 ){
            String cad_JSON=miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines( dao_vt_varios.v_titsCampos,dao_vt_varios.v_arrData);
            if( cad_JSON.length() > 0 )
                return cad_JSON;
            else
                return miC_build_Resp_Json.m_resp_JSON_ERROR( "Error desde ejb. " + miC_build_Resp_Json.v_msg  , "" );
        }else{
            return miC_build_Resp_Json.m_resp_JSON_ERROR( "No hay datos. " +  dao_vt_varios.v_msg1, "" );
        }
    }


}
