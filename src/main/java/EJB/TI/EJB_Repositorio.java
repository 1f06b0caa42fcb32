/*
 * Handles repository-record requests that arrive as a JSON body, and answers them as maps built by
 * c_buid_Respuesta_Json. The master method reads "oper" and "docto.id_campo" and then routes the
 * request. Code 2 fills a BN_SD_42_repositorio from the "docto" fields and saves it through
 * m_Repositorio_Grabar. Code 4 loads the record by id and returns its fields. A separate entry
 * point returns only the first blob field as a base64 string. Every path shares one DAO, built in
 * init, and error responses read that DAO's v_msg1/v_msg2, so those fields are only meaningful
 * after a DAO call in the same request.
 */
package EJB.TI;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_Map;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.vt.BN_SD_42_repositorio;
import renlaRio.vt.DAO_SD_42_repositorio;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_Repositorio {

    /**
     * Filled by the container after construction, so it is still null while field initializers
     * run; that is why the DAO is built in init rather than where it is declared.
     */
    @Inject  c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;    
    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();
    DAO_SD_42_repositorio dao_repo;
    
    @PostConstruct
    public void init() {       
         // Runs once per bean instance, after injection. Every method below relies on dao_repo
         // being set here.
         dao_repo = new DAO_SD_42_repositorio(miTenantProvider);
    }

    //---------------------------------------------------------------------------------------------------------------------------
    // ======  MASTER ====== - 
    //---------------------------------------------------------------------------------------------------------------------------
    public Map<String, Object> m_repositorio_MASTER_EJB(String arg_jSon_body ) { 

        //-------------------------- 1 - Metadatos ---------------------------------------------------------
        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body );

        c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
        // The cast means a non-string id_campo (for example a JSON number) fails with
        // ClassCastException before any operation runs. The same id serves as the key for saving
        // and for opening.
        String id_repo = (String) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto", "id_campo"});
         
        // Only codes 2 and 4 are handled. Any other code, for example "oper": 7, returns the error
        // text "Err-Ejb: Oper no reconocida 7".
        switch  ( operReq ) {
            case 2:  //ALTA
                    //--- INICIO A) Instanciar BN (y) Llenar nuevos valores A BN_campo -------
                    BN_SD_42_repositorio bn_repo = new BN_SD_42_repositorio();  

                    bn_repo.setId_campo( id_repo );  
                    bn_repo.setTxt_campo( (String) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto","txt_campo"}) );
                    bn_repo.setTxt_grande( (String) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto","txt_grande"}) );
                    // The blob fields travel as base64 text in the JSON and are converted by the
                    // DAO before they are placed on the bean; blob_campo2 takes the same route on
                    // the next line.
                    bn_repo.setBlob_campo(   dao_repo.m_stringBase64_to_Blob(  (String) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto","blob_campo"}) )  );
                    bn_repo.setBlob_campo2( dao_repo.m_stringBase64_to_Blob( (String) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto","blob_campo2"}) )  );
                    bn_repo.setPassword( (String) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto","password"}) );

                    // operReq is always 2 at this point, which is the only code that
                    // m_Repositorio_Grabar's switch turns into a DAO insert.
                    return m_Repositorio_Grabar(operReq, bn_repo); //Respuesta ya viene lista en formato MAP.  
            
            case 4: //4 - ABRIR 
             
                    return m_Repositorio_abrir(id_repo);  //Respuesta ya viene lista en formato MAP.     

            default:
                    return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "","");
        }   //FIN de case de ACCION, para elegir el DAO a ejectuar    
        //-----------------------------------------------------------------------------------------------------------------    
            
    } //FIN Metodo MASTER
        
     

    //-----------------------------------------------------------------------------------------------------------------------
    //   Para:     4 - Caso ABRIR
    //-----------------------------------------------------------------------------------------------------------------------
    private Map<String, Object> m_Repositorio_abrir(String a_id_Repo) {

        //--------abrir por ID--------
            boolean res  =  dao_repo.m_abrir_por_ID_campo(a_id_Repo,true);  
            if (  res )  {
                // After a successful open, the DAO keeps the loaded record in v_BN; it is turned
                // into a map so it can be embedded in the OK response next to the id.
                Map<String, Object> bn_repoMap = c_Map.m_BN_to_Map_2(dao_repo.v_BN);
                return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir (a_id_Repo, "", "", "", "", "", bn_repoMap);
            } else {
                // The error text is v_msg1 with the requested id appended, so a failed open of
                // "A1" reports the DAO message followed directly by "A1".
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_repo.v_msg1+a_id_Repo, dao_repo.v_msg2, "", "");
            }
    } //Fin de Abrir.

    /**
     * Looks up the record named by docto.id_campo and asks the DAO for its first blob column as
     * base64 text. A non-empty string counts as success.
     */
    public Map<String, Object> m_Repositorio_getCampoBLOB_enCadBase64(String a_Jsonrequest) {     
     
        c_JSon_GET.m_getInt("oper", a_Jsonrequest );

        c_JSon_GET.m_get_JSON_hijo(a_Jsonrequest, "/docto");
        String id_repo = (String) c_JSon_GET.m_getNestedValue(a_Jsonrequest, new String[]{"docto", "id_campo"});

        String cadBase64;
        cadBase64 = dao_repo.m_get_BLOB_campo_en_StringBase64(id_repo);
        if (cadBase64.length()> 0) {
            //---------------------
            BN_SD_42_repositorio bn_resp = new BN_SD_42_repositorio();            
            bn_resp.setId_campo( id_repo );
            // The response bean carries only the id and the base64 text; its other fields stay
            // unset.
            bn_resp.setCalc_blob_campo_base64(cadBase64);
           
            c_Map.m_BN_to_Map_2(dao_repo.v_BN);
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir (id_repo, "", "", "", "", "", bn_resp);
        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_repo.v_msg1+id_repo , dao_repo.v_msg2, "", "");
        }
    }

  

    //---------------------------------------------------------------------------------------------------------------------------
    //  Tipo ALTA (Insertar registro)
    //---------------------------------------------------------------------------------------------------------------------------
    public Map<String, Object> m_Repositorio_Grabar(int a_operReq, BN_SD_42_repositorio a_bn_repo) {
        // A null bean returns an error map before the DAO is touched.
        if (a_bn_repo == null) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Repo-BN es null", "", "","");
        }

        //--- INICIO invocar DAO metodo 2 (pues es caso de ALTA) ------------------
            boolean res = false;
            
            // Only code 2 reaches the DAO. Any other code leaves res false and falls through to
            // the error response, which then carries whatever messages the DAO last held.
            switch(a_operReq) {
                   
                case 2: //2 - ALTA
                     res = dao_repo.m_GRABAR_registro_metodo2(2,  a_bn_repo );
                     break;
            }
                        
        //--- FIN. invocar DAO metodo 2 (pues es caso de ALTA) ------------------

        if ( res  )   {
            // The id is turned into text by concatenation, so a null id is reported as "null" and
            // not as an empty string.
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple(""+a_bn_repo.getId_campo(), "", dao_repo.v_msg1 );
        } 

        return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_repo.v_msg1, dao_repo.v_msg2, "", "");
                  
    }  //FIN de metodo GRABAR
       
}
