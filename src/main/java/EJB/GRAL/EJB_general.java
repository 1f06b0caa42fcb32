/*
 * Finds the documents that follow a given source document. It reads docto_origen, folio and serie
 * from the nested docto object of the request body and asks the service to search. The service's
 * titles and data rows come back as a JSON listing, or as an error string. The service is built on
 * the first call and leaves its results in public fields, which are read right after the search.
 */
package EJB.GRAL;

import com.valvotor.util.JSon.c_JSon_GET;

import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

import cyroTo.gral.SER_gral_doctosSigs;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_general {
    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    SER_gral_doctosSigs ser_doctosSigs;
    c_buid_Respuesta_Json miC_build_Resp_Json=new c_buid_Respuesta_Json();
    
    
    
    public String m_dosctosSiguientes(String arg_jSon_body) {
        String docto_origen=(String)c_JSon_GET.m_getNestedValue(arg_jSon_body,  new String[]{"docto","docto_origen"});
        String folio=(String)c_JSon_GET.m_getNestedValue(arg_jSon_body,  new String[]{"docto","folio"});
        String serie=(String)c_JSon_GET.m_getNestedValue(arg_jSon_body,  new String[]{"docto","serie"}); 

        
        // The service is created on first use, not in a field initializer, because
        // miTenantProvider is injected only after the bean is constructed.
        if (ser_doctosSigs == null) ser_doctosSigs = new SER_gral_doctosSigs(miTenantProvider);
        if (!ser_doctosSigs.m_DoctosSigs_Buscar( docto_origen, folio, serie)) return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + ser_doctosSigs.v_msg1, "");
        String cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines(ser_doctosSigs.v_msg1,"","",
                                                                                            ser_doctosSigs.v_tits, ser_doctosSigs.v_res_arrData);
        if (cad_JSON.length() > 0) return cad_JSON; else return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg, "");        
    }
    
}
