/*
 * Runs bulk imports: one JSON request names an entity type and carries an array of rows under
 * "datos_importar". The dispatcher reads the author from the tenant context and picks a helper by
 * entity name. Each helper converts the array into a list of beans with c_JSon_to_X and hands the
 * list to SER_TI_ImportarDatos, which returns only the rows that failed. The helper then builds a
 * three-column table (resp, mensaje, cad_json) and serializes it as a listing JSON. An empty
 * failure list becomes a single "true" row, so a caller gets at least one row back. The service is
 * built once in init from the injected tenant connection provider.
 */
package EJB.TI;

import velraVan.c_ListadoDeTenantsEnMem_crud;
import velraVan.c_TenantContext_idEmpresa;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;

import meldeLia.c_Tenant_Cache_Consultar;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.List;

import lanreLix.co.BN_XML_almacenMetadata;
import lanreLix.fi.BN_FI_55_MovBancario;
import lanreLix.gen.BN_resp_generica;
import lanreLix.mm.BN_MM_22_movsInven_DET;
import lanreLix.mm.BN_MM_Productos;
import lanreLix.rh.BN_RH_10_Empleados;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

import cyroTo.ti.SER_TI_ImportarDatos;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_TI_BaseDatos {

    @Inject  c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    /**
     * Supplies the cached company configuration. The inventory import passes it to the service
     * whole, and the XML import reads one flag from it.
     */
    @Inject    c_Tenant_Cache_Consultar miC_consultarCache;
    @Inject   c_ListadoDeTenantsEnMem_crud miC_listaTenantsEnMem_crud;

    /**
     * Request-scoped tenant data; only the username is read here, and it is recorded as the author
     * of every imported row.
     */
    @Inject c_TenantContext_idEmpresa miC_tenantContext;

    
    
    /**
     * Created in init, after injection, because its constructor needs miTenantProvider, which is
     * still null during field initialization.
     */
    SER_TI_ImportarDatos ser_importarDatos;
    
    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();
     
    @PostConstruct
    public void init() {
        ser_importarDatos = new SER_TI_ImportarDatos(miTenantProvider); 
     }
     
   

      
    //---------------------------------------------------------------------------------------------------------------------------
    // ====== c) Grabar MASIVAMENTE  ======  
    //---------------------------------------------------------------------------------------------------------------------------

    public String m_crear_Masivamente(String arg_jSon_body ) { 
        
        // The author comes from the tenant context, not from the request body, so a client cannot
        // name a different author in the JSON.
        String cad_usuarioAutor = miC_tenantContext.getUsername();
        c_JSon_GET.m_getInt("oper", arg_jSon_body );
        // Matching in the switch below is exact and case-sensitive, so "empleado" falls to the
        // default branch. If this value is null, the String switch throws NullPointerException.
        String cad_entidad_importada = c_JSon_GET.m_getNestedValue_String(arg_jSon_body, new String[]{"entidad_importada"}) ;
        // The child node at pointer "/datos_importar" is passed on as raw JSON text; each helper
        // parses it into its own bean type.
        String cad_json_lista_datosImportar = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/datos_importar");
        
        switch ( cad_entidad_importada ) { 
            case "EMPLEADO":  
                return m_importar_EMPLEADOS(cad_json_lista_datosImportar ,cad_usuarioAutor);

            case "PRODUCTO":  
                // Read only for products, from indicaciones.reemplazar_existentes, and forwarded
                // to the service unchanged.
                boolean fg_reemplazar = c_JSon_GET.m_getNestedValue_Bool(arg_jSon_body, false, new String[]{"indicaciones","reemplazar_existentes"}) ;
                return m_importar_Productos(cad_json_lista_datosImportar ,cad_usuarioAutor, fg_reemplazar);

            case "MOV_INVENTARIO":  
                // The target warehouse is a top-level key and applies to every movement line in
                // the batch.
                String cad_almacen = c_JSon_GET.m_getNestedValue_String(arg_jSon_body, new String[]{"almacen"}) ;
                return m_importar_INVENTARIO(   cad_json_lista_datosImportar,  cad_almacen,   cad_usuarioAutor);

            case "XML_METADATA":  
                return m_importar_XMLs_Metadata_ListaMaestraCentral(cad_json_lista_datosImportar, cad_usuarioAutor );
                
            case "MOV_BANCARIO":  
                return m_importar_MovsBancarios_EdosCtaBancario(cad_json_lista_datosImportar, cad_usuarioAutor );

            default:
                // An unrecognized entity, for example "CLIENTE", produces an error JSON that names
                // it.
                return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. ENTIDAD a importar es desconocida: " + cad_entidad_importada , "");
        }
         
    } //FIN Metodo MASTER
        
    
    
        
    /**
     * Employee import. It parses the rows, lets the service save them, and turns the returned
     * failures into the listing JSON.
     */
    private String m_importar_EMPLEADOS (String a_cadJSON_datosImportar , String cad_usuarioAutor) {
        //---------------------------------------------------------            
            List<BN_RH_10_Empleados> lista_BNs_importar =    c_JSon_to_X.m_Json_to_Array_BNs(  a_cadJSON_datosImportar, BN_RH_10_Empleados.class);
            // A null list means the JSON could not be parsed into employee beans. The converter's
            // own message is sent as the error detail, and the service is never called.
            if (lista_BNs_importar == null) return miC_build_Resp_Json.m_resp_JSON_ERROR("Err-Ejb: Lista-Json Recibido de datos a< importar erroneo o vacio", c_JSon_to_X.v_msg.get() );
            
            // The returned list holds one generic response per rejected row. Rows that were
            // accepted do not appear in it.
            List<BN_resp_generica>   lista_Resp_Genericas_solo_FALLIDOS =   ser_importarDatos.m_MACRO_IMPORTAR_EMPLEADOS_MASIVO(lista_BNs_importar, cad_usuarioAutor); //invocar Service, que solo genera un listado con los fallidos
                                                                                                                                                     
            //---------------------------------------------------------------------                                                                    
                String vec_tits[] = {"resp", "mensaje", "cad_json"};
                String arr_respuestas[][] = null;   
                //-si hay registros fallidos, material, sino mandar un registro vaio, para indicar que si hubo exito.
                if(lista_Resp_Genericas_solo_FALLIDOS.isEmpty()) {
                    // Success marker: one row with resp "true" and empty message and JSON, so the
                    // listing is never empty.
                    arr_respuestas = new String[1][3];
                    arr_respuestas[0][0] = "true";
                    arr_respuestas[0][1] = "";
                    arr_respuestas[0][2] = "";
                } else {//si hay fallidos
                    // One row per failure. For example, 3 rejected employees give a 3x3 array
                    // whose column 0 is the text form of isResp, usually "false".
                    arr_respuestas = new String[lista_Resp_Genericas_solo_FALLIDOS.size()][3];
                    for( int ren=0; ren<lista_Resp_Genericas_solo_FALLIDOS.size(); ren++) {
                        arr_respuestas[ren][0] =  "" + lista_Resp_Genericas_solo_FALLIDOS.get(ren).isResp();
                        arr_respuestas[ren][1] =      lista_Resp_Genericas_solo_FALLIDOS.get(ren).getMensaje() ;
                        arr_respuestas[ren][2] =      lista_Resp_Genericas_solo_FALLIDOS.get(ren).getCad_json();
                    }//fin de FOR de fallidos
                } //fin de else de SI hay registros fallidos
                        
                // The builder returns an empty string when it cannot build the listing. In that
                // case its v_msg is reported as an error JSON instead.
                String cad_JSON_respListado = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "",     vec_tits, arr_respuestas) ;
                if ( cad_JSON_respListado.length()> 0 ) {
                    return cad_JSON_respListado;
                }
                //else
                return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg , ""); //respuesta LISTADO        
            
        
    }
    
    
    /**
     * Product import. It follows the employee flow, with one addition: the replace flag is passed
     * so the service can decide how to treat products that already exist.
     */
    private String m_importar_Productos(String a_cadJSON_datosImportar, String cad_usuarioAutor, boolean a_reemplazarExistentes) {
        //---------------------------------------------------------            
            List<BN_MM_Productos> lista_BNs_importar =    c_JSon_to_X.m_Json_to_Array_BNs(  a_cadJSON_datosImportar, BN_MM_Productos.class);
            // Parse failure for the product rows returns early with the converter's message;
            // nothing is imported.
            if (lista_BNs_importar == null) return miC_build_Resp_Json.m_resp_JSON_ERROR("Err-Ejb: Lista-Json Recibido de datos a< importar erroneo o vacio", c_JSon_to_X.v_msg.get() );
            
            List<BN_resp_generica>   lista_Resp_Genericas_solo_FALLIDOS =   ser_importarDatos.m_MACRO_IMPORTAR_PRODS_MASIVO(lista_BNs_importar, cad_usuarioAutor,  a_reemplazarExistentes); //invocar Service, que solo genera un listado con los fallidos
                                                                                                                                                     
            //---------------------------------------------------------------------                                                                    
                String vec_tits[] = {"resp", "mensaje", "cad_json"};
                String arr_respuestas[][] = null;   
                //-si hay registros fallidos, material, sino mandar un registro vaio, para indicar que si hubo exito.
                if(lista_Resp_Genericas_solo_FALLIDOS.isEmpty()) {
                    // All products accepted: a single "true" row with empty message and JSON.
                    arr_respuestas = new String[1][3];
                    arr_respuestas[0][0] = "true";
                    arr_respuestas[0][1] = "";
                    arr_respuestas[0][2] = "";
                } else {//si hay fallidos
                    // Each rejected product keeps the service's message and JSON for that row, so
                    // the caller can tell which input failed.
                    arr_respuestas = new String[lista_Resp_Genericas_solo_FALLIDOS.size()][3];
                    for( int ren=0; ren<lista_Resp_Genericas_solo_FALLIDOS.size(); ren++) {
                        arr_respuestas[ren][0] =  "" + lista_Resp_Genericas_solo_FALLIDOS.get(ren).isResp();
                        arr_respuestas[ren][1] =      lista_Resp_Genericas_solo_FALLIDOS.get(ren).getMensaje() ;
                        arr_respuestas[ren][2] =      lista_Resp_Genericas_solo_FALLIDOS.get(ren).getCad_json();
                    }//fin de FOR de fallidos
                } //fin de else de SI hay registros fallidos
                        
                // An empty result from the builder is treated as failure, and its v_msg explains
                // why.
                String cad_JSON_respListado = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "",     vec_tits, arr_respuestas) ;
                if ( cad_JSON_respListado.length()> 0 ) {
                    return cad_JSON_respListado;
                }
                //else
                return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg , ""); //respuesta LISTADO        
        
    }
     


    /**
     * Inventory rows are parsed as movement lines (product, quantity, unit cost). The warehouse from
     * the request is passed to the service with them.
     */
    private String m_importar_INVENTARIO(   String a_cadJSON_datosImportar,  String a_almacen,  String a_usuarioAutor) {            
        //---------------------------------------------------------            
            List<BN_MM_22_movsInven_DET> lista_BNs_importar =    c_JSon_to_X.m_Json_to_Array_BNs(  a_cadJSON_datosImportar, BN_MM_22_movsInven_DET.class);
            // Movement lines that cannot be parsed stop the import before the warehouse or the
            // configuration is consulted.
            if (lista_BNs_importar == null) return miC_build_Resp_Json.m_resp_JSON_ERROR("Err-Ejb: Lista-Json Recibido de datos a< importar erroneo o vacio", c_JSon_to_X.v_msg.get() );
            
            // Besides the rows, the warehouse and the author, the service receives the cached
            // company configuration fetched at this moment.
            List<BN_resp_generica>   lista_Resp_Genericas_solo_FALLIDOS =   ser_importarDatos.m_MACRO_IMPORTAR_INVENTARIO(lista_BNs_importar, a_almacen , a_usuarioAutor, miC_consultarCache.m_getConfig() ); //invocar Service, que solo genera un listado con los fallidos
                                                                                                                                                     
            //---------------------------------------------------------------------                                                                    
                String vec_tits[] = {"resp", "mensaje", "cad_json"};
                String arr_respuestas[][] = null;   
                //-si hay registros fallidos, material, sino mandar un registro vaio, para indicar que si hubo exito.
                if(lista_Resp_Genericas_solo_FALLIDOS.isEmpty()) {
                    // No failed movement lines: one "true" row signals that the whole batch went
                    // through.
                    arr_respuestas = new String[1][3];
                    arr_respuestas[0][0] = "true";
                    arr_respuestas[0][1] = "";
                    arr_respuestas[0][2] = "";
                } else {//si hay fallidos
                    // Rejected lines are copied in the order the service returned them.
                    arr_respuestas = new String[lista_Resp_Genericas_solo_FALLIDOS.size()][3];
                    for( int ren=0; ren<lista_Resp_Genericas_solo_FALLIDOS.size(); ren++) {
                        arr_respuestas[ren][0] =  "" + lista_Resp_Genericas_solo_FALLIDOS.get(ren).isResp();
                        arr_respuestas[ren][1] =      lista_Resp_Genericas_solo_FALLIDOS.get(ren).getMensaje() ;
                        arr_respuestas[ren][2] =      lista_Resp_Genericas_solo_FALLIDOS.get(ren).getCad_json();
                    }//fin de FOR de fallidos
                } //fin de else de SI hay registros fallidos
                        
                // The listing JSON is returned as is when it is non-empty; otherwise the builder's
                // message becomes the error.
                String cad_JSON_respListado = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "",     vec_tits, arr_respuestas) ;
                if ( cad_JSON_respListado.length()> 0 ) {
                    return cad_JSON_respListado;
                }
                //else
                return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg , ""); //respuesta LISTADO        
             
    }
        
            
    /**
     * XML metadata import into the central master list. It is the only path that reads a single
     * configuration flag and passes it to the service.
     */
    private String m_importar_XMLs_Metadata_ListaMaestraCentral(String a_cadJSON_datosImportar, String cad_usuarioAutor) {
        //---------------------------------------------------------            
            List<BN_XML_almacenMetadata> lista_BNs_importar =    c_JSon_to_X.m_Json_to_Array_BNs(  a_cadJSON_datosImportar, BN_XML_almacenMetadata.class);
            // Unparseable metadata rows end the import here, with the converter's message as
            // detail.
            if (lista_BNs_importar == null) return miC_build_Resp_Json.m_resp_JSON_ERROR("Err-Ejb: Lista-Json Recibido de datos a< importar erroneo o vacio", c_JSon_to_X.v_msg.get() );
            
            
            // The database-type flag comes from the cached company settings, so a change to the
            // configuration only takes effect once that cache holds the new value.
            boolean esH2 = miC_consultarCache.m_getConfig().isEs_mainesOpenGratis_H2(); //configuracion de la empresa en cache
            List<BN_resp_generica>   lista_Resp_Genericas_solo_FALLIDOS =   ser_importarDatos.m_MACRO_Importar_XMLs_Metadata_ListaMaestra(lista_BNs_importar, cad_usuarioAutor , esH2 ); //invocar Service, que solo genera un listado con los fallidos
                                                                                                                                                     
            //---------------------------------------------------------------------                                                                    
                String vec_tits[] = {"resp", "mensaje", "cad_json"};
                String arr_respuestas[][] = null;   
                //-si hay registros fallidos, material, sino mandar un registro vaio, para indicar que si hubo exito.
                if(lista_Resp_Genericas_solo_FALLIDOS.isEmpty()) {
                    // Every XML entry accepted: one "true" row.
                    arr_respuestas = new String[1][3];
                    arr_respuestas[0][0] = "true";
                    arr_respuestas[0][1] = "";
                    arr_respuestas[0][2] = "";
                } else {//si hay fallidos
                    // Each failed XML entry keeps its message and JSON text from the service.
                    arr_respuestas = new String[lista_Resp_Genericas_solo_FALLIDOS.size()][3];
                    for( int ren=0; ren<lista_Resp_Genericas_solo_FALLIDOS.size(); ren++) {
                        arr_respuestas[ren][0] =  "" + lista_Resp_Genericas_solo_FALLIDOS.get(ren).isResp();
                        arr_respuestas[ren][1] =      lista_Resp_Genericas_solo_FALLIDOS.get(ren).getMensaje() ;
                        arr_respuestas[ren][2] =      lista_Resp_Genericas_solo_FALLIDOS.get(ren).getCad_json();
                    }//fin de FOR de fallidos
                } //fin de else de SI hay registros fallidos
                        
                // An empty builder result is turned into an error response carrying the builder's
                // v_msg.
                String cad_JSON_respListado = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "",     vec_tits, arr_respuestas) ;
                if ( cad_JSON_respListado.length()> 0 ) {
                    return cad_JSON_respListado;
                }
                //else
                return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg , ""); //respuesta LISTADO        
            
    }

    
    
    /**
     * Bank-statement movement import. It follows the same parse, call service, build listing
     * pattern, with no extra parameters.
     */
    private String m_importar_MovsBancarios_EdosCtaBancario(String a_cadJSON_datosImportar, String cad_usuarioAutor) {
        //---------------------------------------------------------            
            List<BN_FI_55_MovBancario> lista_BNs_importar =    c_JSon_to_X.m_Json_to_Array_BNs(  a_cadJSON_datosImportar, BN_FI_55_MovBancario.class);
            // If the bank rows cannot be parsed, the converter's message is returned and the
            // service is never called.
            if (lista_BNs_importar == null) return miC_build_Resp_Json.m_resp_JSON_ERROR("Err-Ejb: Lista-Json Recibido de datos a< importar erroneo o vacio", c_JSon_to_X.v_msg.get() );
            
            // The service returns only the movements it rejected.
            List<BN_resp_generica>   lista_Resp_Genericas_solo_FALLIDOS =   ser_importarDatos.m_MACRO_IMPORTAR_MOVS_BANCARIOS_MASIVO(lista_BNs_importar, cad_usuarioAutor); //invocar Service, que solo genera un listado con los fallidos
                                                                                                                                                     
            //---------------------------------------------------------------------                                                                    
                String vec_tits[] = {"resp", "mensaje", "cad_json"};
                String arr_respuestas[][] = null;   
                //-si hay registros fallidos, material, sino mandar un registro vaio, para indicar que si hubo exito.
                if(lista_Resp_Genericas_solo_FALLIDOS.isEmpty()) {
                    // Empty failure list: one "true" row.
                    arr_respuestas = new String[1][3];
                    arr_respuestas[0][0] = "true";
                    arr_respuestas[0][1] = "";
                    arr_respuestas[0][2] = "";
                } else {//si hay fallidos
                    // One row per rejected movement, holding its result flag, message and JSON.
                    arr_respuestas = new String[lista_Resp_Genericas_solo_FALLIDOS.size()][3];
                    for( int ren=0; ren<lista_Resp_Genericas_solo_FALLIDOS.size(); ren++) {
                        arr_respuestas[ren][0] =  "" + lista_Resp_Genericas_solo_FALLIDOS.get(ren).isResp();
                        arr_respuestas[ren][1] =      lista_Resp_Genericas_solo_FALLIDOS.get(ren).getMensaje() ;
                        arr_respuestas[ren][2] =      lista_Resp_Genericas_solo_FALLIDOS.get(ren).getCad_json();
                    }//fin de FOR de fallidos
                } //fin de else de SI hay registros fallidos
                        
                // A non-empty listing is returned; an empty one becomes an error with the
                // builder's message.
                String cad_JSON_respListado = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "",     vec_tits, arr_respuestas) ;
                if ( cad_JSON_respListado.length()> 0 ) {
                    return cad_JSON_respListado;
                }
                //else
                return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg , ""); //respuesta LISTADO        
            
    }

    
} //fin de EJB
