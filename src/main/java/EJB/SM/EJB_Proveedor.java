/*
 * Routes JSON requests on records identified by "clave_proveedor" by "oper" code: 1 creates, 2
 * updates, 4 opens and 8 deletes. Each path talks directly to a DAO_SM_05_Proveedores, created on
 * first use with the injected tenant provider. Results come back through its public fields
 * (v_listaBNs, v_arrData, v_titsCampos, v_msg1, v_msg2). m_Lista builds a SELECT from requested
 * columns and a where clause. m_metadata passes an SQL type and text taken from the request
 * straight to the DAO.
 */
package EJB.SM;

import DBUtils.c_JSon_to_Cad_Where;

import com.valvotor.util.JSon.c_JSon;
import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.sm.BN_SM_05_Proveedores;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.sm.DAO_SM_05_Proveedores;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_Proveedor 
{
    @Inject c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();
    /**
     * Every method that uses this field creates it first if it is null, which is why init has
     * nothing to do.
     */
    DAO_SM_05_Proveedores dao_prove;
    
    @PostConstruct
    public void init() 
    {
    }
    
    public Map<String,Object> m_proveedores_MASTER_EJB(String arg_jSon_body)
    {
        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);
        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
        Integer obj_int_claveProv = (Integer) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto", "clave_proveedor"});
        // A missing key becomes 0, so open and delete are called with "0".
        int clave_Cliente = obj_int_claveProv==null ? 0 : obj_int_claveProv;
        
        
        switch (operReq)
        {
            // Create and update share the JSON-to-bean conversion; m_Grabar tells them apart by
            // the code.
            case 1:
            case 2:
                {
                    BN_SM_05_Proveedores bn_cte = (BN_SM_05_Proveedores) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_SM_05_Proveedores.class);
                    return m_Grabar(operReq,  bn_cte);
                }

            case 4:
                {
                    return m_Abrir(""+clave_Cliente);
                }
            
            case 8: 
            {
            	return m_Borrar(""+clave_Cliente);
            }
                        
            default:
            	return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "", ""); 
        }
    }

    private Map<String, Object> m_Abrir(String a_idProveedor)
    {
        if(dao_prove==null) dao_prove = new DAO_SM_05_Proveedores(miTenantProvider);

        boolean res = dao_prove.m_Abrir(a_idProveedor);
        if(res)
        {
            // A true result is taken to mean v_listaBNs holds the record at index 0; only that
            // first bean is returned.
            Map<String, Object> docto_cliente = c_Map.m_BN_to_Map_2(dao_prove.v_listaBNs.get(0));
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_idProveedor,
					"",
					"",
					"", "", "", docto_cliente);
        }
        else
        	return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_prove.v_msg1 + a_idProveedor, dao_prove.v_msg2, "", "");
    }
    
    
    public Map<String,Object> m_Grabar(int a_operReq, BN_SM_05_Proveedores a_bn_prov)
    {
        if(a_bn_prov==null)
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Cliente BN es null", "", "", "");
        
        if(dao_prove==null) dao_prove = new DAO_SM_05_Proveedores(miTenantProvider);
        
        boolean res=false;
        // Any code other than 1 or 2 leaves res false, so the caller gets an error built from the
        // DAO's messages.
        switch (a_operReq)
        {
            case 1:
                // The key is reset to 0 before creating, so a key sent by the client is never
                // used. The success response then reads the key back from the same bean, reporting
                // whatever value m_Crear left there.
                a_bn_prov.setClave_Proveedor(0L);
                res = dao_prove.m_Crear(a_bn_prov);
                break;
            case 2:
                res = dao_prove.m_Graba(2, a_bn_prov);
                break;
        }
        
        if(res)
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple(""+a_bn_prov.getClave_Proveedor(), ""+a_bn_prov.getClave_Proveedor(), dao_prove.v_msg1);
        else
        	return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_prove.v_msg1, dao_prove.v_msg2, "", "");

    }

    /**
     * Every delete request gets an error response, and the DAO is never called.
     */
    private Map<String, Object> m_Borrar(String a_idCliente)
    {
        return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Not implemented", "", "", "");
        
    }

    public String m_Lista(String arg_json_body)
    {
        if(dao_prove==null) dao_prove = new DAO_SM_05_Proveedores(miTenantProvider);
        
        // When no columns are requested, "*" is used, giving for example "SELECT * FROM " +
        // v_tableName + " " + where.
        String cad_camposDeseados = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_json_body).isEmpty()?"*":c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_json_body);
        String cad_Where          = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_json_body);
        String cadSQL = "SELECT " + cad_camposDeseados + " FROM " + dao_prove.v_tableName + " " + cad_Where;
        dao_prove.m_Metadata_(1, cadSQL, true);
        // Success is judged by the bean list the DAO filled, not by a return value, so a query
        // with no rows gives "No hay datos.".
        if(dao_prove.v_listaBNs==null || dao_prove.v_listaBNs.isEmpty())
        	return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_prove.v_msg1, "");
        
        return miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_prove.v_titsCampos, dao_prove.v_arrData);
    }
    
    public String m_metadata(String arg_json)
    {
        new c_JSon();
        Map<String, Object> miMap = c_JSon.m_Json_to_Map(arg_json);
        int tipoCadSQL    = c_Map.m_getInt("sql_tipo",miMap);
        String cad_SQL    = c_Map.m_getString("sql_cad",miMap);
        
        if(dao_prove==null) dao_prove = new DAO_SM_05_Proveedores(miTenantProvider);
        boolean res = dao_prove.m_Metadata_(tipoCadSQL, cad_SQL, false);
        
        if(!res || dao_prove.v_arrData == null || dao_prove.v_arrData.length == 0)
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_prove.v_msg1, "");
    
        
        String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_prove.v_titsCampos, dao_prove.v_arrData);
        // An empty JSON string from the builder is turned into an error that carries the builder's
        // v_msg.
        if(cad_JSON.length()>0)
            return cad_JSON;
        else
            return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg, "");
    }
    
}
