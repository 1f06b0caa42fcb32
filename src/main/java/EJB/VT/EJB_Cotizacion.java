/*
 * Takes JSON request bodies about sales quotations and turns them into tenant-scoped database
 * work, answering with response maps or JSON strings. m_cotizacion_MASTER_EJB reads an "oper" code
 * and the "docto" folio and series, then routes to private save, open or delete helpers. The
 * listing and metadata methods build SELECT text from JSON-derived clauses and run it through the
 * same DAO. Each operation reads its rows, beans and messages back from public fields of the DAO
 * or service right after the call. The service and DAO exist only after init has run with the
 * injected provider.
 */
package EJB.VT;

import DBUtils.c_JSon_to_Cad_Where;
import DBUtils.c_verif_SQL_Inyeccion;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.vt.BN_SD_13_Cotizacion_CAB;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.vt.DAO_SD_13_Cotizaciones;

import cyroTo.vtas.SER_sd_Cotizacion;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_Cotizacion {
    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;    
    /**
     * Builds every reply of this bean; when a JSON listing comes back empty, its v_msg is what
     * goes into the error text.
     */
    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();         
    /**
     * Both are created in init rather than here, because miTenantProvider is still unset while
     * field initializers run.
     */
    SER_sd_Cotizacion ser_cotiz;
    DAO_SD_13_Cotizaciones dao_cotiz;    
    BN_SD_13_Cotizacion_CAB bn_cab = new BN_SD_13_Cotizacion_CAB();
        
    /**
     * Runs after injection, so both objects receive the tenant provider instead of null.
     */
    @PostConstruct
    public void init() {
        ser_cotiz = new SER_sd_Cotizacion(miTenantProvider);        
        dao_cotiz = new DAO_SD_13_Cotizaciones(miTenantProvider);        
    }    
    
    public Map<String,Object> m_cotizacion_MASTER_EJB(String arg_jSon_body){
        // All four values are read before the switch, whatever the oper code is. Folio and series
        // are only used by codes 4 and 8.
        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);
        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body,"/docto"); 
        int folioCotiz = c_JSon_GET.m_getNestedValue_Int(arg_jSon_body,new String[]{"docto","cotizacion"});
        String cad_serie = (String) c_JSon_GET.m_getNestedValue(arg_jSon_body,new String[]{"docto","serie"});                                
        
        switch (operReq) {
            // Codes 1 and 2 share one path: "docto" becomes a header bean, and the code itself is
            // passed on to the service.
            case 1,2 -> {
                BN_SD_13_Cotizacion_CAB bn_cotiz= (BN_SD_13_Cotizacion_CAB) c_JSon_to_X.m_Json_to_BN(cad_json_docto,BN_SD_13_Cotizacion_CAB.class); 
                return m_cotizacion_GRABAR(operReq,bn_cotiz);
            }
            case 4 -> {
                // Prefixing "" turns the int folio into text, so folio 125 with series "A" becomes
                // the arguments "125" and "A".
                return m_cotizacion_Abrir(""
                        + folioCotiz,cad_serie);
            }                                       
            case 8 -> {
                return m_cotizacion_Borrar(""
                        + folioCotiz,cad_serie);
            }
            // Any other code, for example 3, yields an error map that names the code.
            default -> {
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " 
                        + operReq,"","","");            
            }
        }            
    }
    
    public String m_lista(String arg_jSon_body){
        String cad_campos = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_jSon_body);
        String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);
        String cad_GroupBy =  c_JSon_to_Cad_Where.m_JSon_To_GroupBy_mysql(arg_jSon_body);
        String cad_orderBy =  c_JSon_to_Cad_Where.m_JSon_To_OrderBy_mysql(arg_jSon_body);        
        // The detail table is joined when the body asks for it, or when "id_producto" appears in
        // the fields or the where text. The match ignores case, so "WHERE ID_PRODUCTO=5" turns the
        // join on.
        boolean incluirCuerpo = c_JSon_to_Cad_Where.m_JSon_incluirCuerpoDetalle(arg_jSon_body) 
                || cad_Where.toLowerCase().contains("id_producto") 
                || cad_campos.toLowerCase().contains("id_producto");        
        String cadSQL = "SELECT " + cad_campos + " FROM " + dao_cotiz.v_tableDB_cab 
            + cad_Where + " " + cad_GroupBy + " " + cad_orderBy;        
        if (incluirCuerpo) {
            // The ON clause names t_cotizaciones_cab and t_cotizaciones_det literally, so these
            // must stay equal to the DAO's table fields. Header rows are matched to detail rows by
            // quotation number and series.
            cadSQL = "SELECT " + cad_campos + " FROM " + dao_cotiz.v_tableDB_cab 
                + " left join " + dao_cotiz.v_tableDB_det 
                + " on t_cotizaciones_cab.cotizacion = t_cotizaciones_det.id_cotizacion" 
                + " and t_cotizaciones_cab.serie = t_cotizaciones_det.serie"             
                + cad_Where + " " + cad_GroupBy + " " + cad_orderBy;            
        }
        // The DAO keeps its result in v_arrData and the column titles in v_titsCampos, which the
        // next lines read.
        boolean res = dao_cotiz.m_Metadata_(1, cadSQL, false);
        // A failed query and a query with zero rows both fall through to the error built from the
        // DAO's messages.
        if (res && dao_cotiz.v_arrData != null && dao_cotiz.v_arrData.length != 0) {
            String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_cotiz.v_titsCampos, dao_cotiz.v_arrData);                                
            // An empty string from the builder means the rows could not be turned into JSON.
            if (cad_JSON.length() > 0) return cad_JSON;
            return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg,"");                                    
        }
        return miC_build_Resp_Json.m_resp_JSON_ERROR(dao_cotiz.v_msg1,dao_cotiz.v_msg2);
    }    
    public String m_metadata(String arg_jSon_body){                
        String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);        
        // Unlike m_lista, this uses every column and only the where clause, with no grouping,
        // ordering or join.
        String cadSQL = "SELECT * FROM " + dao_cotiz.v_tableDB_cab 
            + cad_Where;        
        boolean res = dao_cotiz.m_Metadata_(1, cadSQL, false);
        if (res && dao_cotiz.v_arrData != null && dao_cotiz.v_arrData.length != 0) {
            String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_cotiz.v_titsCampos, dao_cotiz.v_arrData);                                
            if (cad_JSON.length() > 0) return cad_JSON;
            return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg,"");                                    
        }
        return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. ",dao_cotiz.v_msg1);
    }    
    public String m_metadata_sql_Inyectado(String arg_jSon_body){                
        String cad_SQL = (String) c_JSon_GET.m_getString("sql_cad", arg_jSon_body);
        int tipo_SQL = c_JSon_GET.m_getInt("sql_tipo", arg_jSon_body);        
        // The caller's SQL carries the literal marker "var-maines-where", which is swapped for the
        // where clause built from the same body. sql_tipo is forwarded as the DAO's query type.
        cad_SQL = cad_SQL.replace("var-maines-where",c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body));
        boolean res = dao_cotiz.m_Metadata_(tipo_SQL, cad_SQL, false);
        if (res && dao_cotiz.v_arrData != null && dao_cotiz.v_arrData.length != 0) {
            String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_cotiz.v_titsCampos, dao_cotiz.v_arrData);                                
            if (cad_JSON.length() > 0) return cad_JSON;
            return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg,"");                                    
        }
        return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_cotiz.v_msg1,
            dao_cotiz.v_msg2);
    }    
    
    private Map<String,Object> m_cotizacion_GRABAR(int a_operReq, BN_SD_13_Cotizacion_CAB a_BN){
        // A null bean means the JSON-to-bean conversion failed, and the converter's v_msg holds
        // the reason.
        if (a_BN == null)
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb:" 
                    + c_JSon_to_X.v_msg.get(),"","","");            
        // On success the reply key is quotation number plus series. The bean returned is the
        // service's v_BN_CAB, not the one passed in.
        if (ser_cotiz.m_GRABAR_Cotiz_MACRO(a_operReq, a_BN))
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_BN.getCotizacion() 
                + a_BN.getSerie(),"",ser_cotiz.v_msg1,ser_cotiz.v_msg2,"","", ser_cotiz.v_BN_CAB);
        return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_cotiz.v_msg1,ser_cotiz.v_msg2,"","");            
    }
    private Map<String,Object> m_cotizacion_Abrir(String a_folio, String a_serie){
        if (a_folio.equals(""))
            miC_build_Resp_Json.m_resp_JSON_ERROR("errEjb: Debe indicar el Folio de Cotizacion","");
        // Folio and series are checked as one joined string before either reaches the DAO.
        if (c_verif_SQL_Inyeccion.m_verifSQL(a_folio+a_serie, false) == false)
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: " + c_verif_SQL_Inyeccion.v_msg.get(),"","","");
        // The opened header is returned from the DAO's v_BN_cab field.
        if (dao_cotiz.m_Abrir(a_folio,a_serie,true))
             return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_folio+a_serie,"","","","","", dao_cotiz.v_BN_cab);
        return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_cotiz.v_msg1 + a_folio+a_serie, dao_cotiz.v_msg2,"","");
    }
    private Map<String,Object> m_cotizacion_Borrar(String a_folio, String a_serie){
        if (a_folio.equals(""))
            miC_build_Resp_Json.m_resp_JSON_ERROR("errEjb: Debe indicar el Folio de Cotizacion a Eliminar","");
        if (c_verif_SQL_Inyeccion.m_verifSQL(a_folio+a_serie, false) == false)
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: " + c_verif_SQL_Inyeccion.v_msg.get(),"","","");
        // The text of a successful delete comes from the DAO's v_msg1, and no bean is attached.
        if (dao_cotiz.m_Borrar(a_folio,a_serie,true))
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple(a_folio+a_serie, dao_cotiz.v_msg1,null);
        return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_cotiz.v_msg1 + a_folio+a_serie, dao_cotiz.v_msg2,"","");
    }        
}
