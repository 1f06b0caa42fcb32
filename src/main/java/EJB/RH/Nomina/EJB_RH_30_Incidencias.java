/*
 * Stateless EJB for payroll incidents: m_incidenciasRH_MASTER_EJB reads oper and docto from a JSON
 * body and routes to save, open or delete, while m_Lista serves filtered listings. Opening,
 * deleting and listing use one SER_RH_30_Incidencias built after injection, whose public fields
 * (v_msg1, v_msg2, v_tits, v_arrData) carry the results of the latest call. Saving instead uses a
 * new DAO_RH_30_incidencias on every call. Replies are built as Maps or JSON strings by
 * c_buid_Respuesta_Json.
 */
package EJB.RH.Nomina;

import DBUtils.c_JSon_to_Cad_Where;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.rh.Nomina.BN_RH_30_incidencias;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.rh.Nomina.DAO_RH_30_incidencias;

import cyroTo.rh.SER_RH_30_Incidencias;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_RH_30_Incidencias {
     
    @Inject c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    
    SER_RH_30_Incidencias ser_inciden;        
    c_buid_Respuesta_Json  miC_build_Resp_Json = new c_buid_Respuesta_Json();

    @PostConstruct
    public void init() {  
      ser_inciden = new SER_RH_30_Incidencias(miTenantProvider);
    }      
        
    
    public Map<String,Object> m_incidenciasRH_MASTER_EJB(String arg_jSon_body){
        
        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);
        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");        
        Integer obj_int_folio =  (Integer) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto", "folio"});
        // A missing docto.folio counts as 0, so open and delete then receive "0" rather than an
        // empty string.
        int folio=obj_int_folio==null?0:obj_int_folio.intValue();
               
        switch (operReq) {
            // Opers 1 and 2 both convert /docto and call m_Grabar; only the oper value passed to
            // the DAO differs.
            case 1 : { //Grabar
                BN_RH_30_incidencias bn_inciden =  (BN_RH_30_incidencias) c_JSon_to_X.m_Json_to_BN(cad_json_docto , BN_RH_30_incidencias.class);
                return m_Grabar(operReq, bn_inciden );                                 
            }
            case 2 : { //modificar
                BN_RH_30_incidencias bn_incidenModif =  (BN_RH_30_incidencias) c_JSon_to_X.m_Json_to_BN(cad_json_docto , BN_RH_30_incidencias.class);
                return m_Grabar(operReq, bn_incidenModif );
            }
            case 4 : { //abrir
                return m_Abrir(""+folio);
            }
            case 8 : { //Borrar
                return m_Borrar(""+folio);
            }
            default : {
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple( "Err-Ejb: Oper no reconocida "+ operReq, "", "", "");
            }
        }  
    }
    
    private Map<String,Object> m_Abrir(String a_folioInciden){
        Map<String,Object> resp_docto_producto;
        
        // The service returns null on failure, with its reason left in v_msg1 and v_msg2; the
        // folio is appended to the first message.
        BN_RH_30_incidencias bn_inciden = ser_inciden.m_abrir(a_folioInciden);
        if (bn_inciden ==null) {//error
            resp_docto_producto= miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_inciden.v_msg1  + " "+ a_folioInciden, ser_inciden.v_msg2, "", "");
        } else {
            Map<String, Object> docto_prod = c_Map.m_BN_to_Map_2(bn_inciden);
            resp_docto_producto =  miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_folioInciden, "", "", "", "","", docto_prod);                
        }
        return resp_docto_producto;
    }

    
    public Map<String,Object> m_Grabar(int a_operReq, BN_RH_30_incidencias a_bn_inciden ){
        if (a_bn_inciden ==null) return miC_build_Resp_Json.m_resp_MAP_ERR_simple( "Err-Ejb: BN-Inciden es null","","","");
        // A new DAO per save, so the messages read below belong to this call only.
        DAO_RH_30_incidencias miDB_incide = new DAO_RH_30_incidencias(miTenantProvider);
        
        boolean res = miDB_incide.m_Grabar(a_operReq, a_bn_inciden);
        if (res) {
           return miC_build_Resp_Json.m_resp_MAP_Ok_simple("",  miDB_incide.v_msg1, miDB_incide.v_msg2);         
        } else {
           return miC_build_Resp_Json.m_resp_MAP_ERR_simple( miDB_incide.v_msg1, miDB_incide.v_msg2, "", "");            
        }
    }
    
    public Map<String,Object> m_Borrar(String a_folio){
        // Only an empty string is rejected here; "0" from a missing folio goes on to the service.
        if (a_folio.equals("")) return miC_build_Resp_Json.m_resp_MAP_ERR_simple( "Folio recibido es vacio","","","");
        if (ser_inciden ==null) ser_inciden = new SER_RH_30_Incidencias(miTenantProvider);
        boolean res = ser_inciden.m_Borra_Folio(a_folio);

       if (res) {
           return miC_build_Resp_Json.m_resp_MAP_Ok_simple(a_folio, ser_inciden.v_msg1, ser_inciden.v_msg2);         
        } else {
           return miC_build_Resp_Json.m_resp_MAP_ERR_simple( ser_inciden.v_msg1, ser_inciden.v_msg2, "", "");            
        }        
    }    
    
        
    public String   m_Lista(String arg_jSon_body){            
        boolean res;
        // The field list, WHERE, GROUP BY and ORDER BY texts are all built from the same JSON body
        // and passed to the service as strings.
        String campos = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_jSon_body);
        String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);
        String cad_groupBy = c_JSon_to_Cad_Where.m_JSon_To_GroupBy_mysql(arg_jSon_body) ;
        String cad_orderBy = c_JSon_to_Cad_Where.m_JSon_To_OrderBy_mysql(arg_jSon_body) ;                        
        
        res = ser_inciden.m_Lista_Filtrada(campos, cad_Where, cad_groupBy, cad_orderBy   );
        // A failed query, a null data array or zero rows all lead to the "No hay datos" error with
        // the service messages.
        if (res && ser_inciden.v_arrData!=null && ser_inciden.v_arrData.length!=0){
            return miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(ser_inciden.v_tits, ser_inciden.v_arrData);
        }
        return miC_build_Resp_Json.m_resp_JSON_ERROR( "No hay datos. " + ser_inciden.v_msg1, ser_inciden.v_msg2 );
    }
        
}
