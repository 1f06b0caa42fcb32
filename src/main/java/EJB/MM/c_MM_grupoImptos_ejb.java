/*
 * Saves, deletes and bulk-replaces tax groups through a DAO created in the @PostConstruct hook, so
 * it exists before any request method runs. The master method dispatches on "oper": 1 and 2
 * convert "/docto" to a bean for m_gpoImptos_Grabar, and 8 deletes by docto.id_grupo.
 * m_grabar_replace_Todos turns a "/campos" array into paired delete and insert statements and runs
 * them as one batch through the DAO. Replies are built from the DAO's v_msg1 and v_msg2 after each
 * call.
 */
package EJB.MM;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lanreLix.mm.BN_MM_40_gpoImpuestos;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.mm.DAO_MM_40_gpoImpuestos;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class c_MM_grupoImptos_ejb {

    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();

    DAO_MM_40_gpoImpuestos dao_imptos;

//========================================================================================
    @PostConstruct
    public void init() {
        dao_imptos = new DAO_MM_40_gpoImpuestos(miTenantProvider);
    }

    public Map<String, Object> m_grupoImptos_MASTER_EJB(String arg_jSon_body) {
        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);
        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");

        Object obj_string_idGRupoImptos = c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto", "id_grupo"});
        // A missing id_grupo becomes the empty string, and other values go through toString, e.g.
        // a number 5 becomes "5".
        String id_gpoImptos = obj_string_idGRupoImptos == null ? "" : obj_string_idGRupoImptos.toString();

        BN_MM_40_gpoImpuestos bn_gpoImptos;

        // Only 1, 2 and 8 are handled; anything else, including 4, falls through to the error
        // reply.
        switch (operReq) {
            case 1: //Nuevo
            case 2: //Modificar
                bn_gpoImptos = (BN_MM_40_gpoImpuestos) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_MM_40_gpoImpuestos.class);
                return m_gpoImptos_Grabar(operReq, bn_gpoImptos);
            case 8:
                return m_gpoImptos_Borrar("" + id_gpoImptos);
        }
        return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "", "");
    }

    public Map<String, Object> m_gpoImptos_Grabar(int a_operReq, BN_MM_40_gpoImpuestos a_bn_gpoImptos) {
        if (a_bn_gpoImptos == null) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Gpo Imptos BN es null", "", "", "");
        }

        boolean res = false;

        // Both modes call m_Graba and differ only in the mode number passed; any other mode leaves
        // res false.
        switch (a_operReq) {
            case 1: //Nuevo
                res = dao_imptos.m_Graba(1, a_bn_gpoImptos);
                break;
            case 2: //Modificar
                res = dao_imptos.m_Graba(2, a_bn_gpoImptos);
                break;
        }

        if (res) {
            // Success echoes the id_grupo carried in the bean the client sent.
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple(a_bn_gpoImptos.getId_grupo(),
                    dao_imptos.v_msg1, dao_imptos.v_msg2);
        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_imptos.v_msg1, dao_imptos.v_msg2, "", "");
        }
    }

    private Map<String, Object> m_gpoImptos_Borrar(String a_idGpoImptos) {
        
        // Deletion goes to a dedicated DAO method keyed by the group id; an empty id from the
        // master method is passed on as is.
        boolean res = dao_imptos.m_Borra_GrupoDeImptos(a_idGpoImptos );
        
        if (res) {
            // The confirmation text goes in the third argument, and no document map is attached.
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_idGpoImptos, "", "Se elimino " + a_idGpoImptos, "", "",
                    "", null);
        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_imptos.v_msg1, dao_imptos.v_msg2, "", ""); 
        }
    }
    
       
    /**
     * Inserta o reemplaza (borra e inserta) cada grupo de impuestos recibido en "/campos";
     * los que traen id_grupo vacio se omiten.
     * @param arg_jSon_body
     * @return
     */
    public String m_grabar_replace_Todos(String  arg_jSon_body     ) {
        String cad_subJSON_campos     = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/campos" );
        // The array is read from "/campos", not "/docto", and each element becomes one bean.
        List<BN_MM_40_gpoImpuestos> v_listFiltros_BNs = c_JSon_to_X.m_Json_to_Array_BNs(cad_subJSON_campos, BN_MM_40_gpoImpuestos.class ); 
        if ((v_listFiltros_BNs == null) || (v_listFiltros_BNs.isEmpty())) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("Error lista Campos/Variables recibido esta vacio", "");
        }
        List<String> listaSQL         = new ArrayList<String>() ;
        for (int ren = 0; ren < v_listFiltros_BNs.size(); ren++) {
               String cad_idGrupo = v_listFiltros_BNs.get(ren).getId_grupo() ;
               // Entries with an empty id are skipped, so an array holding only such entries sends
               // an empty statement list to the batch.
               if (cad_idGrupo.equals("")) continue;
               // Deleting and then inserting makes each entry replace any existing row with the
               // same id; e.g. id "G1" yields one delete and one insert for G1.
               listaSQL.add("delete from " + dao_imptos.v_tableName + " where id_grupo = '" + m_escapaSQL(cad_idGrupo) + "'");   // replace de MySQL, tambien en PostgreSQL
               // Text values pass through m_escapaSQL, while the numeric getters are concatenated
               // directly into the values list.
               String cadSQL = "insert into " + dao_imptos.v_tableName +  " (id_grupo,IVA,IVA_tipoFactor,IEPS,Ret_IVA,Ret_ISR) values ('" + m_escapaSQL(cad_idGrupo) + "'," + v_listFiltros_BNs.get(ren).getIVA() + 
                                        ",'" + m_escapaSQL(v_listFiltros_BNs.get(ren).getIVA_tipoFactor()) + "'," + v_listFiltros_BNs.get(ren).getIEPS() + 
                                        "," + v_listFiltros_BNs.get(ren).getRet_IVA() +
                                        "," + v_listFiltros_BNs.get(ren).getRet_ISR() + ")";
               listaSQL.add(cadSQL);
        }
        
       // The whole statement list is handed to the DAO in a single call rather than run statement
       // by statement here.
       boolean res = dao_imptos.m_executeUpdate_Lote_Transacciones_SQL(listaSQL );
       if (res)
             return  miC_build_Resp_Json.m_resp_JSON_OK_Maps(dao_imptos.v_msg1, "",
                                  null);
          else
               return  miC_build_Resp_Json.m_resp_JSON_ERROR ( "Err.Jav.ejb: " + dao_imptos.v_msg1, dao_imptos.v_msg2 );
       }

    // Escapa diagonales invertidas y comillas simples para usar el valor dentro de una literal SQL
    private static String m_escapaSQL(String a_valor) {
        if (a_valor == null)
            return null;
        // Backslashes and single quotes are each doubled, e.g. a\b'c becomes a\\b''c inside the
        // quoted literal.
        return a_valor.replace("\\", "\\\\").replace("'", "''");
    }

}
