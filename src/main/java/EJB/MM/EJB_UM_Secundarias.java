/*
 * Routes JSON requests for secondary units of measure to a DAO created on first use, and turns the
 * DAO's outcome into response maps or JSON strings. m_UM_Secundarias_MASTER_EJB reads "oper" and
 * dispatches it: 1 and 2 save the "/docto" child as a bean, 4 opens a record by docto.id_tabla,
 * and 8 goes to m_Borrar. m_Lista and m_metadata run queries through the same DAO. After every
 * call the code reads the DAO's v_listaBNs, v_titsCampos, v_arrData and v_msg1/v_msg2 fields, so
 * each reply reflects the last DAO call made on this instance.
 */
package EJB.MM;

import DBUtils.c_JSon_to_Cad_Where;

import com.valvotor.util.JSon.c_JSon;
import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.mm.BN_MM_15_UM_Secundarias;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.mm.DAO_MM_15_UM_Secundarias;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_UM_Secundarias {
    @Inject  
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider; 
    
    /**
     * Response builder shared by every method; m_metadata also reads its v_msg when a built
     * listing comes back empty.
     */
    c_buid_Respuesta_Json miC_build_Resp_Json  = new  c_buid_Respuesta_Json();
    
    /**
     * Created by whichever method runs first and then reused, so its result fields carry over
     * between calls on this pooled instance.
     */
    DAO_MM_15_UM_Secundarias    dao_um_secund;
    
    //========================================================================================
    @PostConstruct
    public void init() {
    }
            
    /**
     * Always returns a response map; an oper outside 1, 2, 4 and 8 falls past the switch to the
     * final error, e.g. oper 3 gives "Err-Ejb: Oper no reconocida 3".
     */
    public Map<String, Object> m_UM_Secundarias_MASTER_EJB(String arg_jSon_body ) {
        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body );
        String cad_json_docto =  c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto" );
        
        // Read before the switch, although only cases 4 and 8 use it.
        String cad_idTabla    = c_JSon_GET.m_getNestedValue_String(arg_jSon_body, new String[]{"docto","id_tabla"} );
        
        BN_MM_15_UM_Secundarias bn_um_sec;
        switch (operReq) {
            case 1: //Nuevo
            case 2: //Modificar
                // The bean is built from the docto child only for saves; if the conversion yields
                // null, m_Grabar returns its own null-bean error.
                bn_um_sec   =  (BN_MM_15_UM_Secundarias ) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_MM_15_UM_Secundarias.class);        
                return m_Grabar(operReq, bn_um_sec);
            case 4:
                // Concatenating "" turns a null cad_idTabla into the text "null", which is then
                // passed on as the key.
                return m_Abrir(cad_idTabla + "");
            case 8:
                return m_Borrar(cad_idTabla + "");
        }
        return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "" , "" , ""   );
    }
    
    
    /**
     * On success only the first bean the DAO loaded is converted to a map and returned as the
     * document, with the key echoed as the id.
     */
    private Map<String, Object> m_Abrir(String a_idProveedor) {
         if (dao_um_secund == null) 
           dao_um_secund  = new DAO_MM_15_UM_Secundarias( miTenantProvider);  
        // m_Abrir reports success as a boolean and leaves the loaded beans in v_listaBNs.
        boolean res =  dao_um_secund.m_Abrir(a_idProveedor );
        if (res) {
            Map  docto_cliente;
            docto_cliente      = c_Map.m_BN_to_Map_2(dao_um_secund.v_listaBNs.get(0) ); 
         
         return  miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(
                                           a_idProveedor ,
                     "",
                        "", "",
                        "", "",
                         docto_cliente);  
        }
        // The key is appended directly to v_msg1 with no separator, e.g. key 17 lands right after
        // the message text.
        return  miC_build_Resp_Json.m_resp_MAP_ERR_simple( dao_um_secund.v_msg1 + a_idProveedor,
                                                                                         dao_um_secund.v_msg2, "", "" ) ; 
    }

    /**
     * Public, so callers can save a bean directly; oper 1 inserts and 2 updates.
     */
    public  Map<String, Object>  m_Grabar(int a_operReq,  BN_MM_15_UM_Secundarias a_bn_umSec ) {
        if (a_bn_umSec == null) 
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: UM Sec BN es null", "", "", "");
        
         if (dao_um_secund == null) 
           dao_um_secund  = new DAO_MM_15_UM_Secundarias( miTenantProvider);  
         // Any other oper leaves res false, so the reply is built from whatever messages the DAO
         // already holds.
         boolean res  = false;
        
        switch (a_operReq) {
            case 1: //Nuevo
                // The id is zeroed before the insert, so a client-supplied id_tabla never reaches
                // m_Crear; the reply reports getId_tabla() read after the call.
                a_bn_umSec.setId_tabla(0);
                res    =  dao_um_secund.m_Crear( a_bn_umSec);
                break;
            case 2: //Modificar
                // The update passes mode 2 explicitly to the DAO's generic m_Graba.
                res    =  dao_um_secund.m_Graba(2, a_bn_umSec); 
                break;
        }
        
        if (res) {
                    // The same id is sent as both of the first two arguments of the success reply.
                    return miC_build_Resp_Json.m_resp_MAP_Ok_simple(a_bn_umSec.getId_tabla() + "", 
                                        a_bn_umSec.getId_tabla() + "", dao_um_secund.v_msg1);
                }
                else {
                     return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_um_secund.v_msg1, dao_um_secund.v_msg2,
                                    "", "");
                }
    }
    
    private Map<String, Object>  m_Borrar(String a_idCliente) {
        return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Not implemented", "", "", ""); 
    }
    
    /**
     * Builds a SELECT from the requested columns and the WHERE text taken from the body, runs it
     * through m_Metadata_ with type 1, and returns a JSON listing of column titles and rows.
     */
    public String m_Lista(String  arg_json_body   ) {
         if (dao_um_secund == null) 
           dao_um_secund  = new DAO_MM_15_UM_Secundarias( miTenantProvider);  
         
        String cad_camposDeseados  =  c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_json_body); 
        // An empty column list becomes "*", so a body that names no fields selects every column of
        // the DAO's table.
        cad_camposDeseados = cad_camposDeseados.isEmpty() ? "*" : c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_json_body);
        String cad_Where           =  c_JSon_to_Cad_Where.m_JSon_To_Where(arg_json_body);
         // cad_Where is appended after a space, so the text from m_JSon_To_Where has to be a
         // complete clause, keyword included, or empty.
         String cadSQL =  "SELECT " + cad_camposDeseados + " FROM " + dao_um_secund.v_tableName + 
                                " " + cad_Where;
          
        dao_um_secund.m_Metadata_( 1, cadSQL.toString(), true);
         
         
        // Emptiness is checked on v_listaBNs, while the reply is built from v_titsCampos and
        // v_arrData filled by the same call.
        if ((dao_um_secund.v_listaBNs == null) || (dao_um_secund.v_listaBNs.isEmpty()  ))
             return  miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_um_secund.v_msg1, "");
         return  miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_um_secund.v_titsCampos, dao_um_secund.v_arrData );
      }
    
    /**
     * Runs the SQL text and type taken from the body's sql_cad and sql_tipo keys, and returns the
     * rows as a JSON listing.
     */
    public String m_metadata(String arg_json) {
       c_JSon jsonEntrada = new c_JSon();
            Map<String, Object> miMap=     jsonEntrada.m_Json_to_Map(arg_json); 
            int    tipoCadSQL = c_Map.m_getInt("sql_tipo", miMap );
            String cad_SQL     = c_Map.m_getString("sql_cad", miMap );
            
         if (dao_um_secund == null) 
           dao_um_secund  = new DAO_MM_15_UM_Secundarias( miTenantProvider);  
        // A false result and a null or empty v_arrData all lead to the same "No hay datos." reply.
        boolean res =  dao_um_secund.m_Metadata_ (tipoCadSQL, cad_SQL, true );
        if ((res == false) || (  dao_um_secund.v_arrData == null)  ||  
                (dao_um_secund.v_arrData.length == 0            )               )
              return  miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " +  dao_um_secund.v_msg1, "");
       else {
                    String cad_JSON  = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines( dao_um_secund.v_titsCampos,  dao_um_secund.v_arrData );
                    // An empty string from the builder counts as a build failure and is reported
                    // with the builder's own v_msg.
                    if (cad_JSON.length() > 0)
                        return cad_JSON;
                    else
                        return  miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " +  miC_build_Resp_Json.v_msg, "");
               }
    }

    
           
}
