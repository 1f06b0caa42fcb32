/*
 * Serves requests for price-list headers. The "oper" code selects insert or update of a header
 * bean, open by id_lista, or delete. Separate entry points list rows with filters taken from the
 * request, fetch the five standard lists, or run a query supplied by the caller. Every path uses
 * one DAO_SD_07_listasPrecios, created lazily on this bean instance from the injected tenant
 * provider. Results are read from the DAO's fields (v_msg1, v_msg2, v_ListBN, v_arrData,
 * v_titsCampos) right after each call. Single-record actions return maps, and listings return JSON
 * strings.
 */
package EJB.VT.regMaestro.PreciosDeVenta;

import DBUtils.c_JSon_to_Cad_Where;

import com.valvotor.util.JSon.c_JSon;
import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;

import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.vt.BN_SD_07_listasPrecios_CAB;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.vt.DAO_SD_07_listasPrecios;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_VT_listasPrecios {
    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs   miTenantProvider;
    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();

    /**
     * Created on first use by whichever method runs first and kept afterwards, so later calls see
     * the fields left by earlier DAO calls.
     */
    DAO_SD_07_listasPrecios dao_listasPrecios;


    public Map<String, Object> m_listasPrecios_MASTER_EJB( String arg_jSon_body){

        int    operReq             =    c_JSon_GET.m_getInt    ("oper",            arg_jSon_body );
        String cad_json_docto      =    c_JSon_GET.m_get_JSON_hijo(arg_jSon_body,   "/docto"      );
        // The id for open and delete comes from docto.id_lista. It is read even for inserts and
        // updates, where it is not used.
        String cad_idTabla         =    c_JSon_GET.m_getNestedValue_String( arg_jSon_body, new String[]{"docto","id_lista"});



        switch (operReq) {
            case 1:    // Insertar
            case 2:    // Actualizar
                // Cases 1 and 2 share this branch: the whole docto object is converted into the
                // header bean, and the operation code tells m_Grabar which one to do.
                BN_SD_07_listasPrecios_CAB bn_listasPrecios = ( BN_SD_07_listasPrecios_CAB )c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_SD_07_listasPrecios_CAB.class);
                return m_Grabar(operReq, bn_listasPrecios);



            case 4:    // Abrir
                return m_Abrir(cad_idTabla);


            case 8:    // borrar
                return m_Borrar(cad_idTabla);


            // Any other code, e.g. 3, yields an error map that quotes the code.
            default:
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "" ,"");
        }
    }





    private Map<String, Object>  m_Abrir(String a_idLista ){
        if(dao_listasPrecios==null) dao_listasPrecios=new DAO_SD_07_listasPrecios(miTenantProvider);
        // Only the first bean of v_ListBN is returned, as a map in the OK response. On failure the
        // requested id is appended to the DAO's first message.
        boolean res = dao_listasPrecios.m_Abrir(a_idLista, true);
        if(res){
            Map<String, Object> docto_listaPrecios=c_Map.m_BN_to_Map_2(dao_listasPrecios.v_ListBN.get(0));
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir( a_idLista, ""   , ""   , "" , "" , "" , docto_listaPrecios       );
        }
        else
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple     ( dao_listasPrecios.v_msg1 + " " +a_idLista, dao_listasPrecios.v_msg2 , ""    , ""  );
    }



    /**
     * A null bean is rejected before the DAO is touched. Codes other than 1 and 2 leave res false,
     * so the error reuses whatever messages the DAO last held.
     */
    public Map<String, Object> m_Grabar( int a_operReq, BN_SD_07_listasPrecios_CAB    a_bn_listasPrecios){
        // 2,0 - recibir y preparar
        if(a_bn_listasPrecios==null) return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: UM Sec BN es null", "", "" , "");
        if(dao_listasPrecios==null) dao_listasPrecios=new DAO_SD_07_listasPrecios(miTenantProvider);
        boolean res=false;

        switch (a_operReq){
            case 1: // insertar
            res =    dao_listasPrecios.m_Grabar(a_operReq,   a_bn_listasPrecios, null);
            break;
            case 2: // actualizar
            res =    dao_listasPrecios.m_Grabar(2, a_bn_listasPrecios, null);
            break;
        }


        // On success the id_lista is sent twice as text, with the DAO's first message.
        if(res)  // 2,2  -  respuesta
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple("" + a_bn_listasPrecios.getId_lista(),  "" + a_bn_listasPrecios.getId_lista() , dao_listasPrecios.v_msg1);
        else
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple( dao_listasPrecios.v_msg1, dao_listasPrecios.v_msg2 , ""    , "" );
    }





    private Map<String, Object> m_Borrar(String a_idListaPRec ){
        // 2,1  - preparar datos
        if(dao_listasPrecios==null) dao_listasPrecios=new DAO_SD_07_listasPrecios(miTenantProvider);

        // On success the OK response carries the id and a null document. On failure it carries the
        // DAO's two messages.
        boolean res = dao_listasPrecios.m_Borrar( a_idListaPRec);

        // 2,2  - respuesta
        if(res)
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir( a_idListaPRec, ""   , ""   , "" , "" , "" , null   );
        else
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple( dao_listasPrecios.v_msg1, dao_listasPrecios.v_msg2 , ""    , ""    );
    }







    /**
     * Builds the column list, WHERE, GROUP BY and ORDER BY fragments from the request. A flag in
     * the request decides whether detail rows are joined in.
     */
    public String m_Lista(String arg_jSon_body){

        String cad_campos   =   c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_jSon_body   ) ;
        String cad_Where    =   c_JSon_to_Cad_Where.m_JSon_To_Where(         arg_jSon_body   ) ;
        String cad_GroupBy  =   c_JSon_to_Cad_Where.m_JSon_To_GroupBy_mysql( arg_jSon_body   ) ;
        String cad_orderBy  =   c_JSon_to_Cad_Where.m_JSon_To_OrderBy_mysql( arg_jSon_body   ) ;
        boolean   incluirCuerpo=   c_JSon_to_Cad_Where.m_JSon_incluirCuerpoDetalle(arg_jSon_body);

        if(dao_listasPrecios==null) dao_listasPrecios=new DAO_SD_07_listasPrecios(miTenantProvider);
        String cadSQL;
        // The left join keeps headers that have no detail rows. A header with three details comes
        // back as three rows with its columns repeated.
        if(incluirCuerpo)
            cadSQL = "SELECT " + cad_campos+ " FROM dbsd_regmaestro.t_listasprecios_cab  left join dbsd_regmaestro.t_listasprecios_det  on t_listasprecios_cab.id_lista = t_listasprecios_det.id_lista_det " + cad_Where + " " + cad_GroupBy + " " + cad_orderBy;
        else
            cadSQL = "SELECT " + cad_campos+ " FROM " +dao_listasPrecios.v_tableDB_cab + cad_Where + " " + cad_GroupBy + " " + cad_orderBy;




        boolean res = dao_listasPrecios.m_Metadata_(1, cadSQL, false);
        // A successful query with an empty or null row array is reported as an error using the
        // DAO's messages.
        if(res && dao_listasPrecios.v_arrData!=null && dao_listasPrecios.v_arrData.length!=0 ){
            String cad_JSON=miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines( dao_listasPrecios.v_msg1, dao_listasPrecios.v_msg2, "", dao_listasPrecios.v_titsCampos,dao_listasPrecios.v_arrData);
            // An empty string from the builder counts as a formatting failure and is reported with
            // the builder's v_msg.
            if( cad_JSON.length() > 0 )
                return cad_JSON;
            else
                return miC_build_Resp_Json.m_resp_JSON_ERROR( "Error desde ejb. " + miC_build_Resp_Json.v_msg, "" );
        }else{
            return miC_build_Resp_Json.m_resp_JSON_ERROR( dao_listasPrecios.v_msg1, dao_listasPrecios.v_msg2);
        }
    }




    // lista de las 5 listas de precios estandar
    public  String  m_5_ListasEstandarPrecios( ){
        if(dao_listasPrecios==null) dao_listasPrecios=new DAO_SD_07_listasPrecios(miTenantProvider);

        // The DAO runs its own query for the five standard lists. The answer uses the same listing
        // format as m_Lista, and no rows counts as an error.
        boolean res = dao_listasPrecios.m_abrir_5_listasEstandar();
        if(res && dao_listasPrecios.v_arrData!=null && dao_listasPrecios.v_arrData.length!=0 ){
            String cad_JSON=miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines(
                          dao_listasPrecios.v_msg1
                        , dao_listasPrecios.v_msg2, ""
                        , dao_listasPrecios.v_titsCampos
                        , dao_listasPrecios.v_arrData);
            if( cad_JSON.length() > 0 )
                return cad_JSON;
            else
                return miC_build_Resp_Json.m_resp_JSON_ERROR( "Error desde ejb. " + miC_build_Resp_Json.v_msg, "" );
        }else
            return miC_build_Resp_Json.m_resp_JSON_ERROR( dao_listasPrecios.v_msg1, dao_listasPrecios.v_msg2);

    }


    /**
     * Runs the SQL type and text taken from "sql_tipo" and "sql_cad" through the DAO and answers
     * in the shorter OK listing format. When no rows come back, the error starts with "No hay
     * datos."
     */
    public String m_metadata(String arg_json){
        c_JSon miC_JSon_Utils= new c_JSon();
        Map<String, Object> miMap = miC_JSon_Utils.m_Json_to_Map(arg_json);

        int tipoCadSQL  =c_Map.m_getInt   ("sql_tipo", miMap);
        String cad_SQL  =c_Map.m_getString("sql_cad" , miMap);
        if(dao_listasPrecios==null) dao_listasPrecios=new DAO_SD_07_listasPrecios(miTenantProvider);
        boolean res = dao_listasPrecios.m_Metadata_(tipoCadSQL, cad_SQL, false);
        if(res && dao_listasPrecios.v_arrData!=null && dao_listasPrecios.v_arrData.length!=0 ){
           String cad_JSON=miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines( dao_listasPrecios.v_titsCampos,dao_listasPrecios.v_arrData);
            if( cad_JSON.length() > 0 )
                return cad_JSON;
            else
                return miC_build_Resp_Json.m_resp_JSON_ERROR( "Error desde ejb. " + miC_build_Resp_Json.v_msg  , "" );
        }else{
            return miC_build_Resp_Json.m_resp_JSON_ERROR( "No hay datos. " +  dao_listasPrecios.v_msg1, "" );
        }

    }








}
