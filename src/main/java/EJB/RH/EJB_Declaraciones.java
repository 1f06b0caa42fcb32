/*
 * Serves HR declaration records through four operations that each take a JSON body. Listing builds
 * a SELECT from the body's field list and filter and returns JSON text. Saving parses beans and
 * stores the first one, deleting first confirms the folio opens, and status changes run a direct
 * SQL update; these three return maps built by c_buid_Respuesta_Json. All four share one DAO
 * field, created on first use with the injected tenant provider, and its v_msg1/v_msg2 fields feed
 * the responses.
 */
package EJB.RH;

import DBUtils.c_JSon_to_Cad_Where;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.List;
import java.util.Map;

import lanreLix.rh.BN_RH_60_declaraciones;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.rh.DAO_RH_60_declaraciones;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_Declaraciones {

    //---- injectar
    @Inject 
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

    //---- fabricar
    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();
    /**
     * Built by whichever public method runs first and then kept on this bean instance, so its
     * result and message fields reflect the latest call.
     */
    DAO_RH_60_declaraciones dao_dec;

    @PostConstruct
    public void init() {
    }

    public String m_declaraciones_Lista(String arg_jSon_body) {

        // The column list and the filter text both come from the same JSON body and are joined
        // below with the DAO's table name into one SELECT.
        String cad_camposDeseados = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_jSon_body);

        String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);


        if (dao_dec == null)
        {
            dao_dec = new DAO_RH_60_declaraciones(miTenantProvider);
        }

        String cadSQL = "SELECT " + cad_camposDeseados + " FROM " + dao_dec.v_tableName + " " + cad_Where;

        boolean res = dao_dec.m_Metadata_(1, cadSQL, false);

        // A failed query, a null row array and an empty one all give the same error, so a filter
        // that matches nothing is not reported as OK.
        if (!res || dao_dec.v_arrData == null || dao_dec.v_arrData.length == 0) {

            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos" + dao_dec.v_msg1, dao_dec.v_msg2);
        }

        String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_dec.v_titsCampos, dao_dec.v_arrData);

        return cad_JSON;
    }


    public Map<String, Object> m_Declaciones_GRABAR(String arg_jSon_body){


        // This parse must run before m_Grabar, because the operation passed there is read back
        // from the converter afterwards.
        List<BN_RH_60_declaraciones> list_Bns = c_JSon_to_X.m_Json_to_Array_BNs(arg_jSon_body, BN_RH_60_declaraciones.class);

        if (list_Bns == null)
        {
            // A null list means the parse failed, so the converter's message is prefixed and the
            // raw body is echoed back.
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb::" + c_JSon_to_X.v_msg.get(), "", arg_jSon_body, "");
        }


        if (dao_dec == null)
        {
            dao_dec = new DAO_RH_60_declaraciones(miTenantProvider);
        }

         

        // Only the first bean is saved and any others are ignored; get(0) throws
        // IndexOutOfBoundsException on an empty list.
        BN_RH_60_declaraciones miBN_dec = list_Bns.get(0);

        boolean res = dao_dec.m_Grabar(c_JSon_to_X.v_operReq.get(), miBN_dec);

        if (!res) {

            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_dec.v_msg1, "", arg_jSon_body, "");
        } else {

            return miC_build_Resp_Json.m_resp_MAP_Ok_simple("" +miBN_dec.getFolio(), dao_dec.v_msg1, dao_dec.v_msg2);
        }
    }

    public Map<String, Object> m_Declaciones_BORRAR(String arg_jSon_body) {

        String cad_folio= c_JSon_GET.m_getString("folio", arg_jSon_body);

         if  (cad_folio.equals("")) {
             return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Folio recibido es vacio", "", "", "");
         }


         if (dao_dec == null)
        {
            dao_dec = new DAO_RH_60_declaraciones(miTenantProvider);
        }

        // The delete is tried only after the folio opens, so a missing folio gets its own message
        // instead of the DAO's.
        boolean res = dao_dec.m_Abrir(cad_folio, true);
        if (!res) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Folio a borrar no encontrado", "", "", "");
        }

        res = dao_dec.m_Borra_folio(cad_folio);
        if (res) {
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple(cad_folio, dao_dec.v_msg1, dao_dec.v_msg2);
        }
        else{
          return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_dec.v_msg1, "", "", "");
        }
    }

    public  Map<String, Object> m_Declaciones_modificarEstatus(String arg_jSon_body)
    {
        String cad_folio= c_JSon_GET.m_getString("folio", arg_jSon_body);
        String cad_nuevoEstatus= c_JSon_GET.m_getString("nuevo_estatus", arg_jSon_body);
        
        // Both values must be non-empty before the digit check runs on the folio: "42" passes it
        // and "4a2" is rejected.
        if  (cad_folio.equals("") || cad_nuevoEstatus.equals(""))
        {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Folio y/o nuevo Estatus recibido es vacio", "", "", "");
        }

        // the folio goes unquoted into the SQL, so only digits are accepted
        if (!cad_folio.matches("\\d+"))
        {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Folio invalido " + cad_folio, "", "", "");
        }
        

        if (dao_dec == null)
        {
            dao_dec = new DAO_RH_60_declaraciones(miTenantProvider);
        }

        // escape the status so it cannot break out of the SQL literal
        String cad_estatusSeguro = cad_nuevoEstatus.replace("\\", "\\\\").replace("'", "''");

        // A status such as a'b ends up as 'a''b' in this statement, and the schema and table are
        // fixed here rather than taken from the DAO.
        String cadSQL = "update dbrh_movs.t_declaraciones set estatus='" +cad_estatusSeguro + "' where folio="  + cad_folio;
        
        boolean res = dao_dec.m_executeUpdate(cadSQL);
        
        if (!res) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Error al modificar Estatus " + cad_folio, dao_dec.v_msg1, "", "");
        }
        else{
          return miC_build_Resp_Json.m_resp_MAP_Ok_simple(cad_folio, dao_dec.v_msg1, "");
        }
        
    }
    
}
