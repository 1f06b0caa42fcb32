/*
 * Stateless bean that maps JSON request bodies to customer operations. The master method reads an
 * "oper" code and routes 1 and 2 to saving, 4 to opening and 8 to deleting, returning response
 * maps, while the list and metadata methods return JSON strings. The DAO and service are built
 * lazily on first use from the injected tenant provider. Every method reads its outcome from their
 * message, data and bean fields right after calling them.
 */
package EJB.VT;

import DBUtils.c_JSon_to_Cad_Where;

import com.valvotor.util.JSon.c_JSon;
import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;

import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.vt.reg_SD_05_Ctes_BN;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.vt.reg_SD_05_Ctes_DAO;

import cyroTo.vtas.c_sd_Cliente_SER;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_Ctes_BORRAR {
    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();         
    c_sd_Cliente_SER ser_cliente;
    reg_SD_05_Ctes_DAO dao_cte;

    public Map<String,Object> m_cliente_MASTER_EJB(String arg_jSon_body){
        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);
        String cad_json_docto = (String) c_JSon_GET.m_get_JSON_hijo(arg_jSon_body,"/docto"); 
        // The key is read as a boxed Integer so that a null becomes 0 instead of failing to unbox;
        // it is then passed on as text, e.g. 42 becomes "42".
        Integer obj_int_claveCte = (Integer) c_JSon_GET.m_getNestedValue(arg_jSon_body,new String[]{"docto","clave_cliente"});
        int clave_Cliente = obj_int_claveCte == null ? 0 : obj_int_claveCte.intValue();
        switch (operReq) {
            // Create and update both map docto to a customer bean, and the operation code picks
            // the DAO path.
            case 1,2 -> {
                reg_SD_05_Ctes_BN bn_cte = (reg_SD_05_Ctes_BN) c_JSon_to_X.m_Json_to_BN(cad_json_docto , reg_SD_05_Ctes_BN.class); 
                return m_Clientes_Grabar(operReq,bn_cte);
            }
            case 4 -> {
                return m_Cliente_Abrir(""
                        + clave_Cliente);
            }                                       
            case 8 -> {
                return m_Cliente_Borrar(""
                        + clave_Cliente);
            }
            // Any code other than 1, 2, 4 or 8 yields an error map that names the code.
            default -> {
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " 
                        + operReq,"","","");            
            }
        }            
    }    
    
    
    private Map<String,Object> m_Cliente_Abrir(String a_idCliente){
        // Each method that uses the DAO creates it on first need, since no init method builds it.
        if (dao_cte == null) 
            dao_cte = new reg_SD_05_Ctes_DAO(miTenantProvider);
        boolean res = dao_cte.m_Abrir(a_idCliente,true);
        // Opening counts as found only if the DAO holds at least one bean; the first one is
        // converted to the returned document map.
        if (res && dao_cte.v_listBNs != null && !dao_cte.v_listBNs.isEmpty() ) {
            Map<String,Object> docto_cliente = c_Map.m_BN_to_Map_2(dao_cte.v_listBNs.get(0));                
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_idCliente,"","","","","",docto_cliente);
        }
        return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_cte.v_msg + a_idCliente, dao_cte.v_msg2,"","");        
    }        
    /**
     * A null bean is rejected before any DAO is created.
     */
    public Map<String,Object> m_Clientes_Grabar(int a_operReq, reg_SD_05_Ctes_BN a_bn_cte){
        boolean res= false;
        if (a_bn_cte == null)
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Cliente BN es null", "", "", "");
        if (dao_cte == null) 
            dao_cte = new reg_SD_05_Ctes_DAO(miTenantProvider);
        // An operation code other than 1 or 2 leaves res false, and the DAO's messages are
        // returned.
        switch (a_operReq){
            case 1 -> {
                a_bn_cte.setClave_Cliente(0L); // solo crear, x eso se borra y da 0 como autonumerico
                res = dao_cte.m_Cliente_Crear(a_bn_cte);                          
            }               
            case 2 -> res = dao_cte.m_Graba(2, a_bn_cte);
        }
        // The key is read after the DAO call, so after a create it reports whatever value the DAO
        // left in the bean.
        if (res)
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple("" 
                + a_bn_cte.getClave_Cliente(), "" + a_bn_cte.getClave_Cliente(), dao_cte.v_msg);
        return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_cte.v_msg,dao_cte.v_msg2,"","");                
    }
    private Map<String,Object> m_Cliente_Borrar(String a_idCliente){
        // Deletion goes through the customer service rather than the DAO, and the service is also
        // built on first use.
        if (ser_cliente == null) ser_cliente = new c_sd_Cliente_SER(miTenantProvider);
        boolean res = ser_cliente.m_Borrar_Cliente(a_idCliente,true);
        if (res)
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_idCliente,"","","","","", null);
        return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_cliente.v_msg1,ser_cliente.v_msg2,"","");                
    }
    public String m_Clientes_Lista(String arg_json_body){
        if (dao_cte == null) 
            dao_cte = new reg_SD_05_Ctes_DAO(miTenantProvider);
        // An empty column list defaults to all columns, e.g. a body with no fields gives SELECT *
        // FROM the customer table.
        String cad_camposDeseados = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_json_body).length() == 0 ? "*" 
            : c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_json_body);
        String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_json_body);        
        String cadSQL = "SELECT " + cad_camposDeseados + " FROM " + dao_cte.v_tableName + " " + cad_Where;
        // Success here is judged only by whether the DAO's bean list holds rows.
        dao_cte.m_Metadata_(1, cadSQL.toString(), true);        
        if (dao_cte.v_listBNs != null && !dao_cte.v_listBNs.isEmpty() ) {
            return miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_cte.v_titsCampos,dao_cte.v_arrData);                
        }            
        return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + 
            dao_cte.v_msg,"");
    }
    public String m_metadata(String arg_json){
        new c_JSon();                
        // The body is parsed once into a map, and the SQL type and text are taken from it and run
        // as given, with no WHERE substitution.
        Map<String,Object> miMap = c_JSon.m_Json_to_Map(arg_json);            
        int tipoCadSQL = (int) c_Map.m_getInt("sql_tipo", miMap);            
        String cad_SQL = c_Map.m_getString("sql_cad", miMap);            
        
        if (dao_cte == null) 
            dao_cte = new reg_SD_05_Ctes_DAO(miTenantProvider);        
        boolean res =  dao_cte.m_Metadata_(tipoCadSQL,cad_SQL,true);
        // Needs a true result and at least one row; an empty string from the builder is reported
        // with the builder's own message.
        if (res && dao_cte.v_arrData != null && dao_cte.v_arrData.length != 0){
            String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_cte.v_titsCampos, dao_cte.v_arrData);                                
            if (cad_JSON.length() > 0) return cad_JSON;
            return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg,"");                                    
        } 
        return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " 
            + dao_cte.v_msg,"");
    }               
}
