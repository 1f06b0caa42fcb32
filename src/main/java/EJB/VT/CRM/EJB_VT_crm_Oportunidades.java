/*
 * Handles JSON requests for sales opportunities through a per-tenant DAO and returns the outcome
 * as response maps or JSON strings. The master entry reads the "oper" code, the "docto" sub-object
 * and its "folio", then sends the request to save, open or delete. The listing entry builds a
 * SELECT from the field, filter and sort parts of the request. Each handler calls one DAO method
 * and then reads the DAO's result fields (v_msg1, v_msg2, v_BN, v_arrData), so those fields only
 * describe the call that ran just before.
 */
package EJB.VT.CRM;

import DBUtils.c_JSon_to_Cad_Where;
import DBUtils.c_verif_SQL_Inyeccion;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.vt.CRM.BN_VT_crm_Oportunidades;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.vt.CRM.DAO_VT_crm_Oportunidades;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_VT_crm_Oportunidades{

    /**
     * Injected tenant connection provider; init hands it to the DAO, so the DAO can only be built
     * once injection has finished.
     */
    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;;

    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();

    /**
     * Built in init and not at declaration, because miTenantProvider is still null while field
     * initializers run.
     */
    DAO_VT_crm_Oportunidades dao_oport;

    @PostConstruct
    public void init() {
        dao_oport = new  DAO_VT_crm_Oportunidades(miTenantProvider);
    }

    //Recibe el objeto Json y devuelve la respuesta con los datos.
    public Map<String,Object> m_Oportunidad_MASTER_EJB(String arg_jSon_body){
        // Operation code that picks the branch below; codes 1 and 2 both save, and the code itself
        // is passed on to the DAO.
        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);
        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");    //Obtenemos el JSon de la parte del docto
        // The folio is read as a long, narrowed to int, and turned back into text for open and
        // delete; the save branch does not use it, because the bean carries its own folio.
        int folio = (int) c_JSon_GET.m_getNestedValue_Long(arg_jSon_body, new String[]{"docto", "folio"});

        switch(operReq) { //1,2-Grabar, 4-Abrir, 8-Borrar
            case 1:case 2: //Nueva o Modif Oportunidad
                // Only the docto sub-object becomes the bean; a null bean is caught in m_GRABAR,
                // which reports c_JSon_to_X.v_msg.
                BN_VT_crm_Oportunidades bn = (BN_VT_crm_Oportunidades) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_VT_crm_Oportunidades.class);
                return m_GRABAR(operReq,bn);

            case 4:
                return m_Abrir(folio + "");

            case 8:
                return m_Borrar(folio + "");

            default:
                // Any other code, for example oper 3, lands here, and the error names the rejected
                // value.
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "", "");
        }
    }

    //L I S T A DO C U M E N T O S
   public String m_Lista(String arg_jSon_body){
        //Cadena SQL del listado
        String cadSQL = "";

        // La clase c_JSon_to_Cad_Where contiene metodos para extraer campos, where, y order by.
        String cad_Campos = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_jSon_body);
        String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);
        String cad_orderBy = c_JSon_to_Cad_Where.m_JSon_To_OrderBy_mysql(arg_jSon_body);
       // The SQL text is the fields, table, filter and sort joined with single spaces, in that
       // order. For example, fields "folio,cliente" give "SELECT folio,cliente FROM " followed by
       // the table, the filter and the ORDER BY.
       cadSQL = "SELECT " + cad_Campos + " FROM " + dao_oport.v_tableDB + " " + cad_Where + " " + cad_orderBy;

        boolean res = dao_oport.m_Metadata_(1, cadSQL, false);

        // A query that succeeds but returns zero rows still counts as no data and returns the
        // error carrying the DAO messages.
        if (res && dao_oport.v_arrData != null && dao_oport.v_arrData.length != 0) {
            //Producir en formato JSon
            String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_oport.v_titsCampos, dao_oport.v_arrData);
            // An empty string from the builder means it failed, and the builder's own v_msg
            // explains why.
            if (cad_JSON.length() > 0)
                return cad_JSON;
            else
                return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg, "");
        } else {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_oport.v_msg1, dao_oport.v_msg2);
        }

    }

    //GRABAR (alta o modificacion)
    private Map<String, Object> m_GRABAR(int a_operReq, BN_VT_crm_Oportunidades a_BN) {

        //Verificamos que el BN se haya construido desde el JSon
        if(a_BN == null)
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb:" + c_JSon_to_X.v_msg.get(),"","","");


        // On success the reply echoes the bean's folio, both DAO messages and the bean itself.
        if(dao_oport.m_Grabar(a_operReq, a_BN))
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir("" + a_BN.getFolio(),"",dao_oport.v_msg1,dao_oport.v_msg2,"", "", a_BN);
        else
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_oport.v_msg1, dao_oport.v_msg2,"","");

    }

    //ABRIR
    //Procesamos abrir folio
    private Map<String, Object> m_Abrir(String a_folio) {
        // Folio "0" is rejected just like an empty folio.
        if(!a_folio.equals("")
                && !a_folio.equals("0")){
            // The folio text passes the project's SQL check before it reaches the DAO; if the
            // check fails, the checker's message is returned.
            if(
                    c_verif_SQL_Inyeccion.m_verifSQL(a_folio,false) == false)
                return  miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: " + c_verif_SQL_Inyeccion.v_msg.get(),"","","");
            // On success the DAO has loaded the record into v_BN, which becomes the reply payload.
            if(dao_oport.m_Abrir(a_folio))
                return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_folio,"","","","","",dao_oport.v_BN);
            else
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_oport.v_msg1+" "+a_folio, dao_oport.v_msg2,"","");
        }else
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: Debe indicar el Folio de la oportunidad","", "","");
    }

    //BORRAR
    private Map<String, Object> m_Borrar(String a_folio) {

        if(!a_folio.equals("") && !a_folio.equals("0")){
            if(c_verif_SQL_Inyeccion.m_verifSQL(a_folio,false) == false)
                return  miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: " + c_verif_SQL_Inyeccion.v_msg.get(), "","","");

            // A successful delete returns the folio and the DAO message with no payload; on
            // failure the folio is appended to the DAO message.
            if(dao_oport.m_Borrar(a_folio))
                return miC_build_Resp_Json.m_resp_MAP_Ok_simple(a_folio,dao_oport.v_msg1,null);
            else
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_oport.v_msg1+a_folio, dao_oport.v_msg2,"","");
        }else
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: Debe indicar el Folio de la oportunidad a eliminar","", "","");
    }

}
