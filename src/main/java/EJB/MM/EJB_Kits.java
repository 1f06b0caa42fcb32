/*
 * Opens and saves kits through SER_MM_KIT, dispatched by the oper code of a JSON body. Code 2
 * converts the docto object to a BN_MM_KIT_FakeCab and saves it, and code 4 opens the kit named by
 * docto.id_kit. Any other code, including 1, returns an error map. The service is built after
 * injection and reports messages through its public v_msg1 and v_msg2 fields.
 */
package EJB.MM;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;

import meldeLia.c_Tenant_Cache_Consultar;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.mm.BN_MM_KIT_FakeCab;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

import cyroTo.mm.SER_MM_KIT;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_Kits {
    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    @Inject
    c_Tenant_Cache_Consultar miC_consultarCache;      
    SER_MM_KIT ser_Kits;
    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();

    /**
     * This runs after injection, so the service is given the injected tenant provider.
     */
    @PostConstruct
    public void init() {
        ser_Kits = new SER_MM_KIT(miTenantProvider);
    }    
    
    
    public String m_Productos_Lista_tenant(String arg_jSon_body) {
        return miC_build_Resp_Json.m_resp_JSON_ERROR("Not implemented. ", "");        
    }    
    
    public Map<String, Object> m_MASTER_EJB(String arg_jSon_body) {
        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);
        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
        String id_kit = c_JSon_GET.m_getNestedValue_String(arg_jSon_body, new String[]{"docto","id_kit"});
        switch (operReq) {
            case 2 -> {
                BN_MM_KIT_FakeCab bn_prodModif = (BN_MM_KIT_FakeCab) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_MM_KIT_FakeCab.class);
                return m_Kit_Grabar(operReq, bn_prodModif);
            }
            case 4 -> {
                return m_Kit_Abrir(id_kit);
            }
            default -> {
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida "+operReq, "", "","");
            }           
        }
    }    
    private Map<String, Object> m_Kit_Abrir(String a_IdKit) {
        // Unlike the other master beans, this service returns the kit bean itself, and null
        // signals failure.
        BN_MM_KIT_FakeCab bn_kit=ser_Kits.m_abrir(a_IdKit);

        if (bn_kit == null) return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_Kits.v_msg1 + " " + a_IdKit, ser_Kits.v_msg2, "", "");
        Map<String, Object> docto_kit = c_Map.m_BN_to_Map_2(bn_kit);
        return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_IdKit, "", "", "", "", "", docto_kit);
    }
    
    public Map<String, Object> m_Kit_Grabar(int a_operReq, BN_MM_KIT_FakeCab a_bn_kit) {
        if (a_bn_kit == null) return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: KIT BN es null", "", "", "");

        // The oper code is passed on unchanged; only code 2 reaches here from m_MASTER_EJB.
        boolean res = ser_Kits.m_GRABAR(a_operReq, a_bn_kit);
        
        if (res) {
            // The success key is the kit's id_kit_fake, turned into text by concatenation with an
            // empty string.
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple(a_bn_kit.getId_kit_fake() + "", ser_Kits.v_msg1, "");
        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_Kits.v_msg1, ser_Kits.v_msg2, "", "");
        }
        
    }
}
