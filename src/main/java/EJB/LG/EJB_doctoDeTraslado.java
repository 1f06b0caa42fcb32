/*
 * Stateless EJB that routes JSON requests for transfer documents to a SER_LG_30_traslados service:
 * saving (oper 1 and 2), opening by folio and series (oper 4), and listing metadata. Each path
 * parses the body and calls one service method that returns a boolean. It then reads the results
 * the service leaves in its public fields (v_msg1, v_msg2, v_BN_CAB_Traslado, v_Tits, v_arData) to
 * build a response map or JSON string.
 */
package EJB.LG;

import DBUtils.c_JSon_to_Cad_Where;
import DBUtils.c_verif_SQL_Inyeccion;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;

import meldeLia.c_Tenant_Cache_Consultar;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.lg.BN_LG_30_traslados_CAB;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

import cyroTo.lg.SER_LG_30_traslados;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_doctoDeTraslado {
    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    @Inject
    c_Tenant_Cache_Consultar miC_consultarCache;  
    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();
    SER_LG_30_traslados ser_traslados;
    @PostConstruct
    public void init() {        
        // The service is built here rather than in a field initializer because miTenantProvider is
        // injected only after construction, and would still be null at field-initialization time.
        ser_traslados = new SER_LG_30_traslados(miTenantProvider);
    }
    
    public Map<String, Object> m_doctoTraslado_MASTER_EJB(String arg_jSon_body) {
        // Body JSON: {oper: 99, docto: {folio: 99, serie_folios: "", ...}}
        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);
        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
        // The folio is taken from docto.folio only when it is a Number, otherwise 0; for example,
        // "folio": 12.0 gives 12, while a missing or text folio gives 0.
        int folioFAct=c_JSon_GET.m_getNestedValue(arg_jSon_body,  new String[]{"docto","folio"}) instanceof Number n ? n.intValue() : 0;
        String cad_serie=(String)c_JSon_GET.m_getNestedValue(arg_jSon_body,  new String[]{"docto","serie_folios"});        
        switch (operReq) {
            // Operations 1 and 2 share the save path, and the oper code is passed on to the
            // service unchanged.
            case 1 -> {    return m_doctoTraslado_Grabar(operReq, (BN_LG_30_traslados_CAB) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_LG_30_traslados_CAB.class)); }
            case 2 -> {    return m_doctoTraslado_Grabar(operReq, (BN_LG_30_traslados_CAB) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_LG_30_traslados_CAB.class)); }              
              // The folio becomes text by concatenation, so 12 becomes "12" and a missing folio
              // becomes "0".
              case 4 -> {    return m_doctoTraslado_Abrir(folioFAct + "",   cad_serie); }              
            default -> { return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "", ""); }
        }
    }

    public Map<String, Object> m_doctoTraslado_Grabar(int a_oper,   BN_LG_30_traslados_CAB a_bn_trasl) {
        // A null bean means the docto JSON could not be mapped, so the error reports the message
        // held in c_JSon_to_X.v_msg.
        if (a_bn_trasl==null) return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb:"+c_JSon_to_X.v_msg.get(), "", "", "");
        // The emitter and seal configuration is read from the tenant cache on every save.
        boolean res=  ser_traslados.m_GRABAR_Macro(a_oper, a_bn_trasl, miC_consultarCache.m_getConfig().bn_emisorYSellos);
        if (res) {
            // The response id is the folio followed by the series with no separator, so folio 15
            // and series "A" give "15A". The returned header is the service's bean, not the input.
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir( ""+a_bn_trasl.getFolio()+a_bn_trasl.getSerie_folios(), "", ser_traslados.v_msg1, ser_traslados.v_msg2,"", "",   ser_traslados.v_BN_CAB_Traslado);
        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_traslados.v_msg1, ser_traslados.v_msg2, "", "");
        }
    }
    
    private Map<String, Object> m_doctoTraslado_Abrir(String a_folio,   String a_serie) {
        if (a_folio.equals("")) miC_build_Resp_Json.m_resp_JSON_ERROR("errEjb: Debe indicar el Folio de Remision", "");
        // The folio and series are checked together as one string before they reach the service.
        if (!c_verif_SQL_Inyeccion.m_verifSQL(a_folio + a_serie, false)) return miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: " + c_verif_SQL_Inyeccion.v_msg.get(), "", "", "");

        boolean res=ser_traslados.m_abrir(a_folio,   a_serie);

        if (res) {
            // The opened header bean is converted to a map for the response.
            Map<String, Object> map_fact=c_Map.m_BN_to_Map_2(ser_traslados.v_BN_CAB_Traslado);
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_folio + a_serie, "",   "", "", "", "", map_fact);
        } else {
            // The folio and series are appended to the service's first message.
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_traslados.v_msg1 + a_folio + a_serie, ser_traslados.v_msg2, "", "");
        }
    }
//------------------ metadata ---------------------------
    public String m_listaArray_CAB_metadata(String arg_jSon_body) {

        // The filter conditions in the body are turned into a WHERE clause for the metadata query.
        String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);
        boolean res = ser_traslados.m_metadata(cad_Where);
        if (!res) return miC_build_Resp_Json.m_resp_JSON_ERROR(ser_traslados.v_msg1, ser_traslados.v_msg2);

 
        // The column titles and data rows from the service are merged into one JSON string; an
        // empty result is treated as a build failure.
        String cad_JSON= miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(ser_traslados.v_Tits, ser_traslados.v_arData);
        if (cad_JSON.length()>0) return cad_JSON; else return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. "+miC_build_Resp_Json.v_msg, "");
    } 
}
