/*
 * Receives a JSON request body, reads its numeric "oper" code and its "docto" sub-document, and
 * sends the request to a save, open or delete routine. All data work goes through one
 * SER_RH_35_movsAdicNomina object, created on first use with the injected tenant connection
 * provider. After each service call the routines read its public fields (v_msg1, v_msg2,
 * v_ultFolio, v_tits, v_arrData) to build the response map or JSON string. m_Lista is a separate
 * entry that turns filter settings in the JSON into field, where, group-by and order-by strings
 * for a filtered listing.
 */
package EJB.RH.Nomina;

import DBUtils.c_JSon_to_Cad_Where;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;

import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.rh.Nomina.BN_RH_35_movsAdicNomina;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

import cyroTo.rh.SER_RH_35_movsAdicNomina;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_RH_35_movsAdicNomina 
{
    
    @Inject c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    /**
     * Created only in m_movsAdicNomina_MASTER_EJB and m_Lista. m_Grabar and m_Borrar use it
     * without creating it, so on a fresh instance they depend on one of those two having run
     * first.
     */
    SER_RH_35_movsAdicNomina ser_movsAdicNomina;
    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();
    
    public Map<String,Object> m_movsAdicNomina_MASTER_EJB(String arg_jSon_body)
    {
        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);
        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
        Integer obj_int_folio = (Integer) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto", "folio"});
        // A missing folio becomes 0, so open and delete receive the text "0" rather than an empty
        // string; for example, {"oper":8,"docto":{}} calls m_Borrar("0").
        int folio = obj_int_folio==null ? 0 : obj_int_folio;
        
        
        if(ser_movsAdicNomina==null) ser_movsAdicNomina = new SER_RH_35_movsAdicNomina(miTenantProvider);
        
        // Codes 1 and 2 both go to m_Grabar with the code passed on unchanged, 4 opens and 8
        // deletes. Any other value, such as 3, gets an error response that quotes the code.
        switch (operReq)
        {
            case 1:
                {
                    BN_RH_35_movsAdicNomina bn_inciden = (BN_RH_35_movsAdicNomina) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_RH_35_movsAdicNomina.class);
                    return m_Grabar(operReq,  bn_inciden);
                }
            
            case 2:
                {
                    BN_RH_35_movsAdicNomina bn_incidenModif = (BN_RH_35_movsAdicNomina) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_RH_35_movsAdicNomina.class);
                    return m_Grabar(operReq,  bn_incidenModif);
                }

            case 4:
                {
                    return m_Abrir(""+folio);
                }
            
            case 8: 
            {
            	return m_Borrar(""+folio);
            }
                        
            default:
            	return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "", ""); 
        }
        
        

    }
    
    /**
     * A null bean from the service counts as not found, and the error joins the service's v_msg1
     * with the requested folio. Otherwise the bean is converted to a map and returned as the
     * response document.
     */
    private Map<String, Object> m_Abrir(String a_folioInciden)
    {
    	BN_RH_35_movsAdicNomina bn_inciden = ser_movsAdicNomina.m_abrir(a_folioInciden);
        if (bn_inciden==null)
        	return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_movsAdicNomina.v_msg1 + " " + a_folioInciden, ser_movsAdicNomina.v_msg2, "", "");

        Map<String, Object> docto_prod = c_Map.m_BN_to_Map_2(bn_inciden);
        return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_folioInciden,
					"",
					"",
					"", "", "", docto_prod);
    }
    
    
    public Map<String,Object> m_Grabar(int a_operReq, BN_RH_35_movsAdicNomina a_bn_inciden)
    {
        if(a_bn_inciden==null)
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: BN-Inciden es null", "", "", "");
        
        // The service reports success only through this boolean. The folio and messages for the
        // response are read from its fields right after the call, before any other call can
        // overwrite them.
        boolean res = ser_movsAdicNomina.m_Grabar(a_operReq, a_bn_inciden);
        
        
        if(res)
        	return miC_build_Resp_Json.m_resp_MAP_Ok_simple(""+ser_movsAdicNomina.v_ultFolio, ""+ser_movsAdicNomina.v_msg1, ser_movsAdicNomina.v_msg2);
        else
        	return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_movsAdicNomina.v_msg1, ser_movsAdicNomina.v_msg2, "", "");

    }

    public Map<String,Object> m_Borrar(String a_folio)
    {
    	// Only an empty string is rejected here. A folio of "0" from the dispatcher passes on to
    	// the service.
    	if(a_folio.equals(""))
        	return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Folio recibido es vacio", "", "", "");
    	
    	boolean res = ser_movsAdicNomina.m_Borra_Folio(a_folio);
    	
        if(res)
        	return miC_build_Resp_Json.m_resp_MAP_Ok_simple(a_folio, ser_movsAdicNomina.v_msg1, ser_movsAdicNomina.v_msg2);
        else
        	return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_movsAdicNomina.v_msg1, ser_movsAdicNomina.v_msg2, "", "");
    }
    
    public String m_Lista(String arg_jSon_body)
    {
    	String campos   = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_jSon_body);
        String cad_Where    = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);
        String cad_groupBy  = c_JSon_to_Cad_Where.m_JSon_To_GroupBy_mysql(arg_jSon_body);
        String cad_orderBy  = c_JSon_to_Cad_Where.m_JSon_To_OrderBy_mysql(arg_jSon_body);
        
        
        if(ser_movsAdicNomina==null) ser_movsAdicNomina = new SER_RH_35_movsAdicNomina(miTenantProvider);
        boolean res = ser_movsAdicNomina.m_Lista_Filtrada(campos, cad_Where, cad_groupBy, cad_orderBy);
        	
        
        // A successful query that returns no rows still gets the "No hay datos." error, because
        // the response needs a non-empty v_arrData.
        if(res && ser_movsAdicNomina.v_arrData != null && ser_movsAdicNomina.v_arrData.length != 0)
        {
            return miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(ser_movsAdicNomina.v_tits, ser_movsAdicNomina.v_arrData);
        }
        else
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + ser_movsAdicNomina.v_msg1, ser_movsAdicNomina.v_msg2);

    }
    
    
}
