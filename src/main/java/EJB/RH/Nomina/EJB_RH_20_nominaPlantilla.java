/*
 * Handles create, update, open, delete and listing of payroll templates through one DAO built
 * after injection. The master method reads the oper code (1 create, 2 update, 4 open, 8 delete)
 * and the docto child of the body, and returns a Map response. The listing and metadata methods
 * build SQL, run it through the DAO, and return JSON strings from the DAO's v_titsCampos and
 * v_arrData. Results and messages are passed back through the DAO's fields (v_msg1, v_msg2,
 * v_BN_cab, v_arrData), so each method reads them right after its own DAO call.
 */
package EJB.RH.Nomina;

import DBUtils.c_JSon_to_Cad_Where;

import com.valvotor.util.JSon.c_JSon;
import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.rh.Nomina.BN_RH_nominaPlantilla_CAB;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.rh.Nomina.DAO_RH_nominaPlantilla;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_RH_20_nominaPlantilla {

    //Manejo de DAO
    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

    /**
     * Created in init rather than here because the injected provider is not yet set when fields
     * are initialized.
     */
    DAO_RH_nominaPlantilla dao_nominaPlant ;

    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();

    @PostConstruct
    public void init() {
        // @PostConstruct runs after injection, so miTenantProvider is available here.
        dao_nominaPlant = new DAO_RH_nominaPlantilla(miTenantProvider);
    }

    //masters JSONs
    public Map<String, Object> m_nominaPlantillas_MASTER_EJB(String arg_jSon_body) {
        //Operacion de Master a realizar
        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);
        //docto recibido en body(Json)
        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
        //Atributos Llave del documento: id plantilla
        String cad_idPlantilla = (String) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto", "id_plantilla"});
        // A missing id becomes an empty string, so m_Abrir always receives a non-null value.
        if (cad_idPlantilla == null) cad_idPlantilla = "";


        switch (operReq) {
            // Create and update share one path: docto is mapped onto the header bean, and a bean
            // that comes back null is rejected in m_plantilla_Grabar.
            case 1:  //Alta
            case 2:  //Actualizar
                BN_RH_nominaPlantilla_CAB bn_plantilla = (BN_RH_nominaPlantilla_CAB)c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_RH_nominaPlantilla_CAB.class);
                return m_plantilla_Grabar(operReq,bn_plantilla);
            case 4:
                //Abrir
                return m_Abrir(cad_idPlantilla);
            case 8:
                //Borrar
                return  m_plantilla_BORRAR(cad_json_docto);
            default:
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "", "");
        }
    }

    public Map<String, Object> m_plantilla_Grabar(int a_operReq, BN_RH_nominaPlantilla_CAB a_bn_plantilla) {
        if (a_bn_plantilla == null) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Plantilla BN es null", "", "", "");
        }

        // Cleared so that a message left by an earlier DAO call cannot show up in this response.
        dao_nominaPlant.v_msg1 = "";
        boolean res = false;

        //Grabar con Oper
        switch (a_operReq) {
            // Only operations 1 and 2 save; any other value leaves res false and returns an error
            // with an empty message.
            case 1: //Alta
                res = dao_nominaPlant.m_Grabar(1, a_bn_plantilla);
                break;
            case 2: //Actualizar
                res = dao_nominaPlant.m_Grabar(2, a_bn_plantilla);
                break;
        }

        if (res) {
            // The success id is taken from the bean itself, not from the request.
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple("" + a_bn_plantilla.getId_plantilla(),dao_nominaPlant.v_msg1, "");
        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_nominaPlant.v_msg1, "", "", "");
        }
    }

    //operaciones CRUD
    private Map<String,Object> m_Abrir(String a_idPlantilla){
        boolean res = dao_nominaPlant.m_Abrir(a_idPlantilla);
        if (res) {
            // After a successful m_Abrir the DAO holds the loaded header in v_BN_cab, and it is
            // converted to a map to return as the document.
            Map<String, Object> docto_cliente = c_Map.m_BN_to_Map_2(dao_nominaPlant.v_BN_cab);
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_idPlantilla,
                    "",
                    "","",
                    "", "", docto_cliente);
        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_nominaPlant.v_msg1 + " " + a_idPlantilla, "", "", "");
        }
    }

    public String m_nominaPlantilla_Lista(String arg_jSon_body) {

        // The selected columns and the WHERE clause are both derived from the request body and
        // joined directly into the SQL.
        String cad_camposDeseados = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_jSon_body);
        String   cad_Where =c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);

        String cadSQL =
                "SELECT " + cad_camposDeseados + " FROM " + dao_nominaPlant.v_tableDB_cab + " " + cad_Where;

        boolean res = dao_nominaPlant.m_Metadata_(1,cadSQL,false);
        // An empty result set is reported as an error ("No hay datos"), the same way as a failed
        // query.
        if ((!res) || (dao_nominaPlant.v_arrData==null) || (dao_nominaPlant.v_arrData.length==0)) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos" + dao_nominaPlant.v_msg1,
                    dao_nominaPlant.v_msg2);
        }

        //regresa array
        String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_nominaPlant.v_titsCampos,
                dao_nominaPlant.v_arrData);
        return cad_JSON;
    }//m_nominaPlantilla_Lista

    public Map<String,Object> m_plantilla_BORRAR(String arg_jSon_body) {

        String id_plantilla = c_JSon_GET.m_getString("id_plantilla", arg_jSon_body);

        // An empty id is rejected before any database access.
        if (id_plantilla.equals("")){
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple( "Id Plantilla recibido es vacio","", "", "");
        }

        // The template is opened first so that an unknown id gets its own "not found" message
        // instead of a generic delete failure.
        boolean res =dao_nominaPlant.m_Abrir(id_plantilla);
        if (!res){
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple( "Id Plantilla a borrar no encontrado: " + id_plantilla,
                    "", "", "");
        }

        res =dao_nominaPlant.m_Borra(id_plantilla);
        if (res) {
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple(id_plantilla, dao_nominaPlant.v_msg1, "");
        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_nominaPlant.v_msg1, "", "", "");
        }
    }//m_plantilla_BORRAR


    //Metadata
    public String  m_metadata_SQL(String arg_json) {
        c_JSon miJson = new c_JSon();
        Map<String, Object> miMap = miJson.m_Json_to_Map(arg_json);
        // The query type and SQL text come from the sql_tipo and sql_cad keys and are passed to
        // the DAO unchanged.
        int tipoCadSQL = c_Map.m_getInt("sql_tipo", miMap);
        String cad_SQL = c_Map.m_getString("sql_cad", miMap);
        boolean res = dao_nominaPlant.m_Metadata_(tipoCadSQL, cad_SQL, false);
        if ((!res) || (dao_nominaPlant.v_arrData == null) || (dao_nominaPlant.v_arrData.length == 0)) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_nominaPlant.v_msg1, "");
        }

        String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_nominaPlant.v_titsCampos, dao_nominaPlant.v_arrData);
        //resultado Json
        if (cad_JSON.length() > 0) {
            return cad_JSON;
        } else {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg, "");
        }
    }
}
