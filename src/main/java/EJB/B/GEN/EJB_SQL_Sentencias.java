/*
 * A stateless bean that runs SQL text taken from a JSON body through a per-tenant DAO and wraps
 * the outcome as a JSON string or a map. Every method reads sql_cad, and most also read sql_tipo,
 * from the body and calls the DAO. It then reads the DAO's public fields (v_arrData, v_titsCampos,
 * v_msg1, v_msg2) to choose between an OK and an ERROR response. The select paths that take
 * filters first splice into the SQL the where clause built from the same body.
 */
package EJB.B.GEN;

import DBUtils.c_JSon_to_Cad_Where;

import com.valvotor.util.JSon.c_JSon_GET;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ti.DAO_IT_configSys3;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_SQL_Sentencias {

    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    DAO_IT_configSys3 dao_sys;
    /**
     * A single builder per bean instance; after a call its v_msg explains an empty result.
     */
    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();
 
    @PostConstruct
    public void init() {
        this.dao_sys = new DAO_IT_configSys3(miTenantProvider);
    }



    /**
     * Este metodo obtine datos desde la BD, pero permite agregar filtroswhere
     */
    public String m_SQLselect_resultado_entrega_formato_DoctosMaines(String arg_jSon_body){
        String cad_SQL = c_JSon_GET.m_getString("sql_cad", arg_jSon_body);
        final int tipo_SQL = c_JSon_GET.m_getInt("sql_tipo", arg_jSon_body);


        // The result is "" or starts with " where ". Example: "select * from t var-maines-where
        // order by x" becomes "select * from t  where ... order by x". SQL without the marker runs
        // unfiltered.
        final String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);

        //Remplazo la marca var-maines-where del SQL por el where construido desde los filtros
        cad_SQL = cad_SQL.replace("var-maines-where", cad_Where);

        boolean res = dao_sys.m_Metadata_(tipo_SQL, cad_SQL, false);

        //Si no hubo error y dejo datos
        if (res && dao_sys.v_arrData != null && dao_sys.v_arrData.length != 0){

            String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_sys.v_titsCampos, dao_sys.v_arrData);
            // An empty string from the builder counts as a failure and is reported with the
            // builder's message.
            if (cad_JSON.length() > 0){
                return cad_JSON;
            } 
            return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg , "");
        }else{
            // This branch covers both a DAO error and an empty result; v_msg1 tells them apart.
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_sys.v_msg1 , "");
        }
  
    }


    /**
     * Ejecuta en la BD el SQL (Insert, Update...) recibido en sql_cad
     * y regresa si se ejecuto correctamente; en caso de error regresa el mensaje del DAO.
     * */
    @Deprecated
    public Map<String, Object> m_SQL_para_ExecuteUpdate(String arg_jSon_body){
        final int tipo_SQL = c_JSon_GET.m_getInt("sql_tipo", arg_jSon_body);

        String cad_SQL = c_JSon_GET.m_getString("sql_cad", arg_jSon_body);

        // Runs sql_cad as given.
        boolean res = dao_sys.m_executeUpdate(cad_SQL);

        
        if (!res){
            // On failure both DAO messages are returned; on success v_msg1 carries the DAO's
            // message.
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("ErrEjb "+ dao_sys.v_msg1 , dao_sys.v_msg2, "", "");    
        }
        return miC_build_Resp_Json.m_resp_MAP_Ok_simple("", dao_sys.v_msg1, "");
    }




    /**
     * Este metodo obtine datos desde la BD, el filtro WHERE debe venir estructurado interno en el SQL desde el Frronend
     */
    @Deprecated
    public String m_metadata_sql_Inyectado(String arg_jSon_body){
        String cad_SQL = c_JSon_GET.m_getString("sql_cad", arg_jSon_body);
        final int tipo_SQL = c_JSon_GET.m_getInt("sql_tipo", arg_jSon_body);

        // Same splice of the where clause as in the non-deprecated select method.
        cad_SQL = cad_SQL.replace("var-maines-where", c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body));
        
        boolean res = dao_sys.m_Metadata_(tipo_SQL, cad_SQL, false);
        
        //Si no hubo error y dejo datos
        if (res && dao_sys.v_arrData != null && dao_sys.v_arrData.length != 0){

            String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_sys.v_titsCampos, dao_sys.v_arrData);
            if (cad_JSON.length() > 0){
                return cad_JSON;
            } 
            return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg , "");
        }else{
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_sys.v_msg1 , "");
        }
    
    }


    /**
         * Este metodo es para obtener datos desde la BD, solo Sentencias Select ya con el SQL construido desde Frontend
         */
        @Deprecated
        public  String m_SQL_Metadata_Select(String arg_jSon_body){
            
            final int tipo_SQL = c_JSon_GET.m_getInt("sql_tipo", arg_jSon_body);
            String cad_SQL = c_JSon_GET.m_getString("sql_cad", arg_jSon_body);
    
            //Solo se permiten sentencias select
            if (!cad_SQL.toLowerCase().startsWith("select")){
                return miC_build_Resp_Json.m_resp_JSON_ERROR("ErrEjb: Err de seguridad , solo se permite select , corrija consulta" , "");
            }    
            
            // Always passes 1 as the type.
            boolean res = dao_sys.m_Metadata_(1, cad_SQL, false);
    
            if (!res){
                // The error response echoes the SQL text that failed.
                return miC_build_Resp_Json.m_resp_JSON_ERROR("ErrEjb: " + cad_SQL, "");
            }
            
            //Si no hubo error y dejo datos
            if (dao_sys.v_titsCampos != null && dao_sys.v_arrData != null && dao_sys.v_titsCampos.length != 0 && dao_sys.v_arrData.length != 0){
    
                 String cad_json_listado_metadata = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_sys.v_titsCampos, dao_sys.v_arrData);
                 return cad_json_listado_metadata;
            }else{
                return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay Datos", "");
            }
    
        }
    

}
