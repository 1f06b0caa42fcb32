/*
 * Serves listing requests for the XML metadata store through one DAO_CO_35_XMLs_almacenMetadata,
 * which is built in init after the tenant provider is injected. m_MASTER_EJB reads "oper", the
 * "docto" subtree and "docto.poliza" and routes codes 1, 2 and 4. Its save and open handlers
 * return fixed "Pend" error maps without reaching the DAO. m_Lista passes the requested fields and
 * where clause to the DAO and reads its result fields afterwards.
 */
package EJB.CO;

import DBUtils.c_JSon_to_Cad_Where;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.co.BN_CO_30_polizas_CAB;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.co.DAO_CO_35_XMLs_almacenMetadata;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_XMLs_AlmacenMetadata {

    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

   DAO_CO_35_XMLs_almacenMetadata dao_xmls_contabilizados;

   
    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();
    
    @PostConstruct
    public void init() {
        
        this.dao_xmls_contabilizados = new DAO_CO_35_XMLs_almacenMetadata (this.miTenantProvider);
        
    }

    public Map<String, Object> m_MASTER_EJB(String arg_jSon_body) {

        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);
        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
        // The folio stays an Integer here, so a missing value is concatenated as "null" rather
        // than replaced by 0.
        Integer poliza = (Integer) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto", "poliza"});

        switch (operReq) {

            case 1: // crear
            case 2: // modificar
                BN_CO_30_polizas_CAB bn_poliza = (BN_CO_30_polizas_CAB) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_CO_30_polizas_CAB.class);
                return this.m_GRABAR(operReq, bn_poliza);

            case 4: // abrir
                return this.m_Abrir("" + poliza);

            default:
                // There is no case 8, so a delete code gets this unrecognized-operation error.
                return this.miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "", "");
        }
    }

    private Map<String, Object> m_GRABAR(int a_operReq, BN_CO_30_polizas_CAB a_BN_poliza) {

        return this.miC_build_Resp_Json.m_resp_MAP_ERR_simple("Pend", "Pend", "", "");
    }

    private Map<String, Object> m_Abrir(final String a_poliza) {

        return this.miC_build_Resp_Json.m_resp_MAP_ERR_simple("Pend", "Pend", "", "");
    }

    public String m_Lista(String arg_jSon_body) {

        String campos = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_jSon_body);
        String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);

        boolean res = this.dao_xmls_contabilizados.m_Lista(campos, cad_Where);

        // Success needs both a true return and a non-empty v_arrData; otherwise both DAO messages
        // are sent in the error.
        if (res && this.dao_xmls_contabilizados.v_arrData != null && this.dao_xmls_contabilizados.v_arrData.length != 0) {
            return this.miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(this.dao_xmls_contabilizados.v_titsCampos, this.dao_xmls_contabilizados.v_arrData);
        } else {
            return this.miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + this.dao_xmls_contabilizados.v_msg1, this.dao_xmls_contabilizados.v_msg2);
        }

    }

}
