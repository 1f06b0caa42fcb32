/*
 * Receives JSON request bodies for purchase requests and answers with result maps or JSON text.
 * m_solCompra_MASTER_EJB reads the "oper" code and routes to saving, opening or deleting. The
 * listing methods build a SELECT from the body, run it through the DAO and turn its rows into
 * JSON. init creates the service and the DAO from the injected tenant provider. After each service
 * or DAO call, the result is read from that object's public fields, so the call must come before
 * those reads.
 */
package EJB.SM;

import DBUtils.c_JSon_to_Cad_Where;
import DBUtils.c_verif_SQL_Inyeccion;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.sm.BN_SM_30_SolCompra_CAB;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.sm.DAO_SM_30_SolCompra;

import cyroTo.sm.SER_SM_30_solCompra;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_solCompra {

    // Pool de coxn multiTenant for ORM al DBMs
    @Inject c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    
    /**
     * Builds both the Map responses and the JSON string responses; its v_msg is read when a JSON
     * build yields an empty string.
     */
    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();

    // Servicios y Acceso a Datos
    SER_SM_30_solCompra ser_solCompra;
    /**
     * After each call, this DAO's v_arrData, v_titsCampos, v_msg1 and v_msg2 fields are read
     * directly to build the response.
     */
    DAO_SM_30_SolCompra dao_solCompra;
    BN_SM_30_SolCompra_CAB bn_cab = new BN_SM_30_SolCompra_CAB();
    
    // ---------------------------------------------------------------------
    @PostConstruct
    public void init() {
        // Created here, not in field initializers, because miTenantProvider is only injected after
        // construction and before @PostConstruct runs.
        ser_solCompra = new SER_SM_30_solCompra(miTenantProvider);
        dao_solCompra = new DAO_SM_30_SolCompra(miTenantProvider);
    }

    // ---------------------------------------------------------------------
    
     public Map<String, Object> m_solCompra_MASTER_EJB(String arg_jSon_body) {

        // The oper code picks the branch below: 1 adds, 2 modifies, 4 opens and 8 deletes; any
        // other value returns an error map naming the code.
        int operReq=c_JSon_GET.m_getInt("oper", arg_jSon_body);
        String cad_json_docto=c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
        // If docto.solcompra is absent, requireNonNullElse yields 0, so such a body with oper 4
        // tries to open folio "0".
        int solcompra=(int) java.util.Objects.requireNonNullElse(c_JSon_GET.m_getNestedValue( arg_jSon_body, "docto","solcompra" ), 0);
        BN_SM_30_SolCompra_CAB bn_solCompra;

        switch (operReq) {

            case 1://Agregar
            // Add and modify share one path; operReq is passed on so the service can tell them
            // apart.
            case 2: {//Modificar

                // A null bean from this parse is caught in m_GRABAR, which reports the parser's
                // v_msg.
                bn_solCompra = (BN_SM_30_SolCompra_CAB) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_SM_30_SolCompra_CAB.class);
                return m_GRABAR(operReq, bn_solCompra);

            }


            case 4: {//Abrir

                // The folio is passed as text so m_Abrir can run its SQL check on it before the
                // DAO sees it.
                return m_Abrir("" + solcompra);
                
            }

            case 8: {//Eliminar
            // A body whose solcompra is missing or 0 is rejected in m_Borrar before reaching the
            // DAO.
            BN_SM_30_SolCompra_CAB bn_solC = (BN_SM_30_SolCompra_CAB) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_SM_30_SolCompra_CAB.class);
                return m_Borrar(bn_solC);
            }
            default:
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "", "");


        }
        
    }

    
    public String m_Lista(String arg_jSon_body) {

        // The column list and the WHERE clause both come from the same request body.
        String cad_Campos = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_jSon_body);
        String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);
        
        String cadSQL = "SELECT " + cad_Campos + " FROM " + dao_solCompra.v_tableDB_cab + " " + cad_Where;

        // Query type 1 is also used by m_metadata; m_metadata_sql_Inyectado takes the type from
        // sql_tipo instead.
        boolean res=dao_solCompra.m_Metadata_(1, cadSQL,false);

        // A failed query, a null row array and an empty one all give the same "No hay datos."
        // error with the DAO messages.
        if ( !res || dao_solCompra.v_arrData == null) return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. "+dao_solCompra.v_msg1, dao_solCompra.v_msg2 );
        if ( dao_solCompra.v_arrData.length == 0) return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. "+dao_solCompra.v_msg1, dao_solCompra.v_msg2 );
        
        String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_solCompra.v_titsCampos, dao_solCompra.v_arrData);

        // An empty string from the builder counts as a failure and is reported with the builder's
        // v_msg.
        if (cad_JSON.length() > 0) return cad_JSON;
        else return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. "+miC_build_Resp_Json.v_msg, "");

        
    }
    
    public String m_metadata(String arg_jSon_body) {

        String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);
        // Selects every column of the header table, filtered only by the WHERE built from the
        // body.
        String cadSQL = "SELECT * FROM " + dao_solCompra.v_tableDB_cab + cad_Where;

        boolean res=dao_solCompra.m_Metadata_(1, cadSQL,false);

        if ( !res || dao_solCompra.v_arrData == null) return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. ", dao_solCompra.v_msg1 );
        if ( dao_solCompra.v_arrData.length == 0) return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. ", dao_solCompra.v_msg1 );
        
        String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_solCompra.v_titsCampos, dao_solCompra.v_arrData);

        if (cad_JSON.length() > 0) return cad_JSON;
        else return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. "+miC_build_Resp_Json.v_msg, "");

        
    }

    
    public String m_metadata_sql_Inyectado(String arg_jSon_body) {

        // The statement comes whole from the body's sql_cad; only the placeholder var-maines-where
        // is swapped for the WHERE built from the same body.
        String cad_SQL=c_JSon_GET.m_getString("sql_cad", arg_jSon_body);
        int tipo_SQL=c_JSon_GET.m_getInt("sql_tipo", arg_jSon_body);
        cad_SQL=cad_SQL.replace("var-maines-where", c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body));
        
        boolean res=dao_solCompra.m_Metadata_(tipo_SQL, cad_SQL,false);

        if ( !res || dao_solCompra.v_arrData == null) return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. "+dao_solCompra.v_msg1, dao_solCompra.v_msg2 );
        if ( dao_solCompra.v_arrData.length == 0) return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. "+dao_solCompra.v_msg1, dao_solCompra.v_msg2 );

        String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_solCompra.v_titsCampos, dao_solCompra.v_arrData);

        if (cad_JSON.length() > 0) return cad_JSON;
        else return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. "+miC_build_Resp_Json.v_msg, "");

        
    }

    // ---------------------------------------------------------------------

    // Grabación de Sol Compra
    private Map<String, Object> m_GRABAR(int a_operReq, BN_SM_30_SolCompra_CAB a_BN) {

        
        if (a_BN == null) return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb:" + c_JSon_to_X.v_msg.get(), "", "", "");

        // Parseo ok..
        if (ser_solCompra.m_GRABAR_Cotiz_MACRO(a_operReq, a_BN)) {

            // On success, returns the bean's folio, the service messages and the header the
            // service left in v_BN_CAB.
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir("" + a_BN.getSolcompra(), "", ser_solCompra.v_msg1, ser_solCompra.v_msg2, "", "",
                    ser_solCompra.v_BN_CAB);

        } else {

            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_solCompra.v_msg1, ser_solCompra.v_msg2, "", "");

        }

    }

    // ------------------------------------------
    // Abre una Sol Compra por folio
    private Map<String, Object> m_Abrir(String a_folio) {


        if (a_folio.equals("")) miC_build_Resp_Json.m_resp_JSON_ERROR("errEjb: Debe indicar el Folio de SolCompra", "");
        // A folio that fails c_verif_SQL_Inyeccion returns an error carrying that checker's v_msg.
        if (!c_verif_SQL_Inyeccion.m_verifSQL(a_folio, false)) return miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: " + c_verif_SQL_Inyeccion.v_msg.get(), "", "", "");

        // Parseo OK..

        if (dao_solCompra.m_Abrir(a_folio, true)) {

            // Returns the header the DAO loaded into v_BN_cab, keyed by the requested folio.
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_folio, "", "", "", "", "", dao_solCompra.v_BN_cab);
        } else {
            // The requested folio is appended to the DAO message so the error names the document.
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_solCompra.v_msg1 + a_folio, dao_solCompra.v_msg2, "", "");
        }

    }


    // ------------------------------------------
    // Borra Sol Compra
    private Map<String, Object> m_Borrar(BN_SM_30_SolCompra_CAB a_BN) {

        if (a_BN.getSolcompra() == 0) return miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: Debe indicar el Folio de Sol Compra a Eliminar", "", "", "");

        // Parseo OK..
        if (dao_solCompra.m_Borrasolcompra(a_BN)) {
            // On success the response carries the deleted folio and the DAO message, with no data
            // object.
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple("" + a_BN.getSolcompra(), dao_solCompra.v_msg1, null);
        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_solCompra.v_msg1 + " " + a_BN.getSolcompra(), dao_solCompra.v_msg2, "", "");
        }

    }


    
}
