/*
 * Handles almacen records through DAO_MM_10_Almacenes. A master method dispatches on the oper code
 * in the JSON body: 1 and 2 save, 4 opens and 8 deletes, each by clave_almacen. A list method
 * queries t_almacenes with a WHERE clause built from the body. The DAO is created after injection
 * and re-created if found null. Each call leaves its outcome in the DAO's public fields (v_msg1,
 * v_listaBNs, v_arrData, v_titsCampos), which are read immediately afterwards.
 */
package EJB.MM;

import DBUtils.c_JSon_to_Cad_Where;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.mm.BN_MM_10_Almacenes;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.mm.DAO_MM_10_Almacenes;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_Almacenes{
    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

    DAO_MM_10_Almacenes dao_almacen;
    c_buid_Respuesta_Json miC_build_Resp_Json=new c_buid_Respuesta_Json();  
    
    /**
     * The DAO is built here, not in a field initializer, because miTenantProvider is injected only
     * after construction.
     */
    @PostConstruct
    public void init() {
        dao_almacen = new DAO_MM_10_Almacenes(miTenantProvider);
    }       
   public Map<String, Object> m_Almacen_MASTER_EJB(String arg_jSon_body) {
        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);
        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
        // The key is read once up front; only the open and delete branches use it, while save
        // reads the whole docto object.
        String cad_almacen = c_JSon_GET.m_getNestedValue_String(arg_jSon_body, new String[]{"docto","clave_almacen"});

        switch (operReq) {
           // Both save codes convert docto to the bean and pass the code through unchanged. A
           // failed conversion gives null, which m_almacen_Grabar rejects.
           case 1 -> {    BN_MM_10_Almacenes bn_prod=(BN_MM_10_Almacenes) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_MM_10_Almacenes.class);
                          return m_almacen_Grabar(operReq, bn_prod); }
           case 2 -> {    BN_MM_10_Almacenes bn_prodModif=(BN_MM_10_Almacenes) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_MM_10_Almacenes.class);
                          return m_almacen_Grabar(operReq, bn_prodModif); }              
              case 4 -> {  return m_almacen_Abrir(cad_almacen); }              
            case 8 -> {    return m_Almacen_Borrar(cad_almacen); }            
            default -> { return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "", ""); }
        }
        
        
    }


    private Map<String, Object> m_almacen_Abrir(String a_claveAlmacen) {
        boolean res=dao_almacen.m_Abrir(a_claveAlmacen);

        if (res) {
            // Only the first bean in v_listaBNs is returned; this relies on a successful m_Abrir
            // having filled that list.
            Map<String, Object> docto_almacen=c_Map.m_BN_to_Map_2(dao_almacen.v_listaBNs.get(0));
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_claveAlmacen,   "",     
                "",    "", "",   "",  docto_almacen);
        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_almacen.v_msg1 + " " + a_claveAlmacen, "", "", "");
        }
    } 
     public Map<String, Object> m_almacen_Grabar(int a_operReq, BN_MM_10_Almacenes a_bn_prod) {
        if (a_bn_prod==null) return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Almacen-BN es null", "", "", "");
        if (dao_almacen==null) dao_almacen = new DAO_MM_10_Almacenes(miTenantProvider);
        boolean res=dao_almacen.m_Grabar_Almacen(a_operReq, a_bn_prod);
        if (res) {
            // A successful save answers with the saved bean's clave_almacen and the DAO message.
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple(a_bn_prod.getClave_Almacen(),   dao_almacen.v_msg1,"");
        }else{
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_almacen.v_msg1,"","","");            
        }
    }

    public String 
    m_Almacenes_Lista(String arg_jSon_body) {
        String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);

        if (dao_almacen==null) dao_almacen = new DAO_MM_10_Almacenes(miTenantProvider);
        // The WHERE text is appended after the table name, so an empty clause selects all rows
        // with these four columns.
        String cadSQL="select clave_almacen, descrip_almacen, sucursal, Almacen_Activo from dbmm_regmaestro.t_almacenes "+ cad_Where;
        boolean res=dao_almacen.m_Metadata_(1, cadSQL,  true);
       // A query that succeeds but returns no rows gets the same "No hay datos." error as a failed
       // query.
       if (res && dao_almacen.v_arrData != null && dao_almacen.v_arrData.length != 0) {
           String cad_JSON= miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_almacen.v_titsCampos, dao_almacen.v_arrData);
           return cad_JSON;
       }
       return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_almacen.v_msg1, "");
    } 

  private Map<String, Object> m_Almacen_Borrar(String a_claveAlmacen) {
        if (dao_almacen==null) dao_almacen = new DAO_MM_10_Almacenes(miTenantProvider);
        boolean res=dao_almacen.m_Borra_ClaveAlmacen(a_claveAlmacen);
        
        if (res) {
            // A deletion returns an OK map with a null payload, since no document is left to show.
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_claveAlmacen, "",     
                                                              "", "",
                                                              "",                                                              
                                                              "",  null);
        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_almacen.v_msg1, "", "", "");
        }
    }       
  
}
