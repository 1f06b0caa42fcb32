/*
 * Creates accounting policies (pólizas) in batches from a JSON request body. The body's
 * "docto_origen" value selects one of three batch routines: received XMLs, issued XMLs or payroll
 * receipts. Each routine turns the "/doctos" array into seed beans and builds a fresh
 * c_ConAutom_XMLs_10_MAster per element, using the injected tenant provider and the H2 flag from
 * the tenant cache config. That instance is asked to create one póliza. Every element yields a
 * result map, whatever its outcome: a null element, an empty group, a null póliza or an exception
 * is counted as a failure and the loop goes on. The maps are then flattened into a tabular
 * "docto_json" response with success and failure totals.
 */
package EJB.CO.Contab_Autom;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;

import meldeLia.c_Tenant_Cache_Consultar;

import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lanreLix.co.BN_CO_30_polizas_CAB;
import lanreLix.co.BN_CO_tmpSemilla_Contabilizar_CAB;
import lanreLix.co.BN_CO_tmpSemilla_Nomina_GrupoContab;
import lanreLix.rh.Nomina.BN_RH_nomina_CAB;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

import cyroTo.co.contaAutom_BNofXMLs.c_ConAutom_XMLs_10_MAster;

import restutils.c_buid_Respuesta_Json;

/**
 * EJB_CO_Autom_Master
 * 
 * EJB con métodos de acceso directo (public)
 * y métodos privados por tipo de documento origen.
 * 
 * Operaciones soportadas: xml_emitido, xml_recibido, recibo_nomina
 */
@Stateless
public class EJB_CO_Autom_Master {


    /**
     * Tenant connection provider handed to every c_ConAutom_XMLs_10_MAster this bean creates.
     * Being container-injected, it is only set once the bean is built, so it must not be used from
     * a constructor.
     */
    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

    /**
     * Consulted at the start of each batch call to read the H2 flag from the cached config, so a
     * config change is seen on the next request.
     */
    @Inject
    c_Tenant_Cache_Consultar miC_consultarCache;
    
     /**
      * Response-map builder used for the error maps and for the single-póliza success map of the
      * payroll-list routine.
      */
     c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();
    
    
    /**
     * Punto de entrada: según "docto_origen" del json despacha a la
     * contabilización masiva correspondiente.
     *
     * @param arg_jSon_body
     * @return 
     */
    public Map<String, Object> m_poliza_MASTER_EJB(String arg_jSon_body) {

        c_JSon_GET.m_getInt("oper", arg_jSon_body);
        // A null string in a Java switch throws NullPointerException, so only non-null values that
        // match no case reach the default error below.
        String cad_doctoOrigen=c_JSon_GET.m_getString("docto_origen", arg_jSon_body);
        boolean crearPolizaPago=c_JSon_GET.m_getNestedValue_Bool(arg_jSon_body, false, "indicaciones", "crear_poliza_pago");
                

        // The whole body is passed on unchanged because each batch routine reads its own
        // "indicaciones" flags and "/doctos" array from it.
        switch(cad_doctoOrigen){
            case "xml_recibido":       
                return m_PolizaCrear_from_XML_Recibidos_MASIVO(arg_jSon_body);

            case "recibo_nomina":       
                return m_PolizaCrear_from_Nomina_MASIVO(arg_jSon_body);

            case "xml_emitido":       
                return m_PolizaCrear_from_XML_Emitidos_MASIVO(arg_jSon_body);
            
            default:
                // The unrecognised origin value is appended to the message so the caller can see
                // what was sent.
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Docto Origen a contabilizar no reconocida "+cad_doctoOrigen, "", "", "");            
        }    
    }
    
    
    /**
     *
     * PROCESAMIENTO RECIBIDOS
     *
     */

    /**
     * Procesa XML_Recibidos por lotes de datos-semilla, creando una póliza
     * para cada lote.
     *
     * @param arg_jSon_body
     * @return 
     */
    private Map<String, Object> m_PolizaCrear_from_XML_Recibidos_MASIVO(String arg_jSon_body) {

        // Construir resultado para cada lote
        List<Map<String, Object>> resultados = new ArrayList<>();
        // These counters always add up to the number of elements visited, because each branch of
        // the loop increments exactly one of them.
        int exitosos = 0;
        int fallidos = 0;
        
        // Read once per request and reused for every lote, so all lotes in one call run against
        // the same database mode.
        boolean esH2=miC_consultarCache.m_getConfig().isEs_mainesOpenGratis_H2();
        
        //Ya viene generado el arreglo
        boolean validarUuid_YaContabilizado=c_JSon_GET.m_getNestedValue_Bool(arg_jSon_body, false, "indicaciones", "revisa_uuid_ya_contabilizado");
        
        // The "/doctos" child is taken as raw JSON and deserialised into seed beans. A null or
        // empty list skips the loop and ends in the error response at the bottom.
        String cad_json_doctos = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/doctos");
        List<BN_CO_tmpSemilla_Contabilizar_CAB> listaSemillas = c_JSon_to_X.m_Json_to_Array_BNs(cad_json_doctos, BN_CO_tmpSemilla_Contabilizar_CAB.class);

        //Vemos si Ok la estructura de datos.
        if (listaSemillas != null && !listaSemillas.isEmpty()) {
           
            //Recorrer los lotes de datos-semilla.
            for (int idx = 0; idx < listaSemillas.size(); idx++) {
                BN_CO_tmpSemilla_Contabilizar_CAB bn_semilla = listaSemillas.get(idx);
                Map<String, Object> resultado = new HashMap<>();
                // idx records the input position so a caller can match each output row to the
                // element it sent, including rows for failed or null elements.
                resultado.put("idx", idx);
                resultado.put("lote_id", bn_semilla != null ? bn_semilla.getLote_id() : "");
                resultado.put("uuid_cab", bn_semilla != null ? bn_semilla.getUuid_cab() : "");
                
                // A null element is recorded as a failure, and its message appends whatever the
                // JSON conversion helper holds in v_msg, to help explain why that entry could not
                // be read.
                if (bn_semilla == null) {
                    resultado.put("ok", false);
                    resultado.put("poliza", "");
                    resultado.put("msg", "Err-Ejb: Lote " + idx + " es null - " + c_JSon_to_X.v_msg.get());
                    fallidos++;
                    resultados.add(resultado);
                    continue;
                }
                
                // Each lote runs inside its own try, so an exception in one lote is recorded as
                // that lote's failure and later lotes are still processed.
                try {
                                                
                    //3. lanzamos el proceso para 1 poliza.
                    c_ConAutom_XMLs_10_MAster ser_polizaCrearAutom = new c_ConAutom_XMLs_10_MAster(miTenantProvider, esH2);
                    // A new service instance per lote means the v_msg1 read below holds only this
                    // lote's message. The UUID-already-booked check is passed through as requested
                    // in "indicaciones".
                    BN_CO_30_polizas_CAB bn_polizaCreada = ser_polizaCrearAutom.m_PolizaCrear_from_CFDIs_RECIBIDOS(bn_semilla, validarUuid_YaContabilizado);
                    // A null return means no póliza was created, and the service's v_msg1 is the
                    // only explanation kept for the row.
                    if (bn_polizaCreada != null) {
                        resultado.put("ok", true);
                        resultado.put("poliza", "" + bn_polizaCreada.getPoliza());
                        resultado.put("msg", ser_polizaCrearAutom.v_msg1);
                        exitosos++;                        
                    }else{
                        resultado.put("ok", false);
                        resultado.put("poliza", "");
                        resultado.put("msg", ser_polizaCrearAutom.v_msg1);
                        fallidos++;
                    }
                } catch (Exception e) {
                    resultado.put("ok", false);
                    resultado.put("poliza", "");
                    // Only the exception message is kept in the row. A message of null makes the
                    // text end in "null".
                    resultado.put("msg", "Excepción: " + e.getMessage());
                    fallidos++;
                }

                resultados.add(resultado);
        
            }//******************************************************************
                   
            
            //Generamos la respuesta
            List<List<String>> arrDatos = new ArrayList<>();            
            // Rows are built in the same order as the headers at 169, and a missing value becomes
            // an empty string. A missing "ok" becomes "false", so every row has four string cells.
            for (Map<String, Object> r : resultados) {
                List<String> fila = new ArrayList<>();
                fila.add(r.get("poliza") != null ? r.get("poliza").toString() : "");
                fila.add(r.get("uuid_cab") != null ? r.get("uuid_cab").toString() : "");
                fila.add(r.get("ok") != null ? r.get("ok").toString() : "false");
                fila.add(r.get("msg") != null ? r.get("msg").toString() : "");
                arrDatos.add(fila);
            }

            // docto_json
            Map<String, Object> doctoJson = new HashMap<>();
            doctoJson.put("vector_tits", new String[]{"poliza", "uuid_cab", "ok", "msg"});
            doctoJson.put("arr_datos", arrDatos);

            // Respuesta principal
            Map<String, Object> respuesta = new HashMap<>();
            // resp is true when at least one lote succeeded, even if others failed. With 3 lotes,
            // 1 ok and 2 failing, resp is true and msg1 reads "Procesados: 3, Exitosos: 1,
            // Fallidos: 2".
            respuesta.put("resp", exitosos > 0);
            // folio is filled only when exactly one lote was sent and it succeeded, for example a
            // single lote creating póliza 57 gives "57". Two lotes with one success give "".
            respuesta.put("folio", exitosos == 1 && arrDatos.size() == 1 ? arrDatos.get(0).get(0) : "");
            respuesta.put("folio_sec", "");
            // Procesados counts every element of the list, null elements included, so it equals
            // Exitosos plus Fallidos.
            respuesta.put("msg1", "Procesados: " + listaSemillas.size() + ", Exitosos: " + exitosos + ", Fallidos: " + fallidos);
            respuesta.put("msg2", "");
            respuesta.put("msg3", "");
            respuesta.put("msgTec", "");
            respuesta.put("docto_json", doctoJson);

            return respuesta;
        }else {
            // Reached when deserialisation returned null or an empty list. No service is created
            // in that case.
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: No hay lotes en doctos[]", "", "", "");
        }
        
    }//***********************************************************************************

    
    
    
     /**
     * Contabiliza una lista de recibos de nómina creando su póliza.
     * 
     * @param a_listaRecibos
     * @param a_fechaContab
     * @param a_concepto
     * @param a_autor
     * @param a_crearPolizaPago
     * @return 
     */
    private Map<String, Object> m_PolizaCrear_from_CFDINomina_Emitido (List<BN_RH_nomina_CAB> a_listaRecibos
            ,Date a_fechaContab
            ,String a_concepto
            ,String a_autor
            ,boolean a_crearPolizaPago
    ) {

        // A null or empty receipt list returns an error at once, before the cache or any service
        // is touched.
        if(a_listaRecibos!=null && !a_listaRecibos.isEmpty()){                     

            // Preparar datos para recibo nomina
            boolean esH2=miC_consultarCache.m_getConfig().isEs_mainesOpenGratis_H2();
            // One service instance handles the whole list, so all the receipts given end up in a
            // single póliza.
            c_ConAutom_XMLs_10_MAster ser_polizaCrearAutom = new c_ConAutom_XMLs_10_MAster(miTenantProvider, esH2);

            //3. lanzamos el proceso para 1 poliza    
            BN_CO_30_polizas_CAB bn_polizaCreada = ser_polizaCrearAutom.m_PolizaCrear_30_PolizaDeNomina(a_listaRecibos
                ,a_fechaContab
                ,a_concepto
                ,a_autor);
            if (bn_polizaCreada != null) {
                // On success, the póliza number becomes the folio, both service messages are
                // passed on, and the created bean itself is attached to the response.
                return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(bn_polizaCreada.getPoliza()+"","", ser_polizaCrearAutom.v_msg1, ser_polizaCrearAutom.v_msg2, "", "", bn_polizaCreada);
            }else{
                // On failure, only the service's two messages are forwarded, so their content is
                // the sole diagnosis the caller gets.
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_polizaCrearAutom.v_msg1, ser_polizaCrearAutom.v_msg2, "", "");                
            }            
           
        }else{
            // Same message whether the list was null or merely empty.
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: No hay recibos de nómina para contabilizar", "", "", "");            
        }
        
    }//****************************************************************************



    /**
     * Procesa XML_Emitidos por lotes de datos-semilla, creando una póliza
     * para cada lote.
     * Procesamiento MASIVO por grupos de documentos.
     *
     * @param arg_jSon_body
     * @return 
     */
    private Map<String, Object> m_PolizaCrear_from_XML_Emitidos_MASIVO(String arg_jSon_body) {
        
        // Construir resultado para cada lote
        List<Map<String, Object>> resultados = new ArrayList<>();
        int exitosos = 0;
        int fallidos = 0;

        // Same flag source as the received-XML routine. Every lote of this request shares it.
        boolean esH2=miC_consultarCache.m_getConfig().isEs_mainesOpenGratis_H2();
        //Ya viene generado el arreglo
        boolean validarUuid_YaContabilizado=c_JSon_GET.m_getNestedValue_Bool(arg_jSon_body, false, "indicaciones", "revisa_uuid_ya_contabilizado");
        
        
        // The issued-XML routine expects the same seed structure under "/doctos" as the received
        // one. Only the service method called per lote differs.
        String cad_json_doctos = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/doctos");
        List<BN_CO_tmpSemilla_Contabilizar_CAB> listaSemillas = c_JSon_to_X.m_Json_to_Array_BNs(cad_json_doctos, BN_CO_tmpSemilla_Contabilizar_CAB.class);

        //Vemos si Ok la estructura de datos.
        if (listaSemillas != null && !listaSemillas.isEmpty()) {
           
            //Recorrer los lotes de datos-semilla.
            for (int idx = 0; idx < listaSemillas.size(); idx++) {
                // Elements may be null when the JSON entry could not be turned into a seed bean,
                // so every access below is guarded.
                BN_CO_tmpSemilla_Contabilizar_CAB bn_semilla = listaSemillas.get(idx);
                                
                // Resultado para este lote
                Map<String, Object> resultado = new HashMap<>();
                resultado.put("idx", idx);
                resultado.put("lote_id", bn_semilla != null ? bn_semilla.getLote_id() : "");
                resultado.put("uuid_cab", bn_semilla != null ? bn_semilla.getUuid_cab() : "");
                
                // A null seed still produces a row, with empty lote_id and uuid_cab, so the output
                // row count always matches the input element count.
                if (bn_semilla == null) {
                    resultado.put("ok", false);
                    resultado.put("poliza", "");
                    resultado.put("msg", "Err-Ejb: Lote " + idx + " es null - " + c_JSon_to_X.v_msg.get());
                    fallidos++;
                    resultados.add(resultado);
                    continue;
                }
                
                // Exceptions are caught per lote, so one bad document group cannot abort the whole
                // batch.
                try {
                                                
                    //3. lanzamos el proceso para 1 poliza.
                    c_ConAutom_XMLs_10_MAster ser_polizaCrearAutom = new c_ConAutom_XMLs_10_MAster(miTenantProvider, esH2);
                    // Issued documents are booked through m_PolizaCrear_from_XMLs_EMITIDOS, with
                    // the same UUID-check flag the request supplied.
                    BN_CO_30_polizas_CAB bn_polizaCreada = ser_polizaCrearAutom.m_PolizaCrear_from_XMLs_EMITIDOS(bn_semilla, validarUuid_YaContabilizado);
                    if (bn_polizaCreada != null) {
                        resultado.put("ok", true);
                        resultado.put("poliza", "" + bn_polizaCreada.getPoliza());
                        resultado.put("msg", ser_polizaCrearAutom.v_msg1);
                        exitosos++;                        
                    }else{
                        resultado.put("ok", false);
                        resultado.put("poliza", "");
                        resultado.put("msg", ser_polizaCrearAutom.v_msg1);
                        fallidos++;
                    }
                } catch (Exception e) {
                    resultado.put("ok", false);
                    resultado.put("poliza", "");
                    resultado.put("msg", "Excepción: " + e.getMessage());
                    fallidos++;
                }

                resultados.add(resultado);
            } //******************************************************************
                   
            
            //Generamos la respuesta
            List<List<String>> arrDatos = new ArrayList<>();            
            // Each result map is flattened to four string cells matching vector_tits at 320.
            // uuid_cab is the second column here, as for received XMLs.
            for (Map<String, Object> r : resultados) {
                List<String> fila = new ArrayList<>();
                fila.add(r.get("poliza") != null ? r.get("poliza").toString() : "");
                fila.add(r.get("uuid_cab") != null ? r.get("uuid_cab").toString() : "");
                fila.add(r.get("ok") != null ? r.get("ok").toString() : "false");
                fila.add(r.get("msg") != null ? r.get("msg").toString() : "");
                arrDatos.add(fila);
            }

            // docto_json
            Map<String, Object> doctoJson = new HashMap<>();
            doctoJson.put("vector_tits", new String[]{"poliza", "uuid_cab", "ok", "msg"});
            doctoJson.put("arr_datos", arrDatos);

            // Respuesta principal
            Map<String, Object> respuesta = new HashMap<>();
            // resp reports partial success as true. A caller that needs every lote to pass must
            // check the "ok" column or Fallidos in msg1.
            respuesta.put("resp", exitosos > 0);
            // folio is set only for a single successful lote. Otherwise the póliza numbers are
            // found only in arr_datos.
            respuesta.put("folio", exitosos == 1 && arrDatos.size() == 1 ? arrDatos.get(0).get(0) : "");
            respuesta.put("folio_sec", "");
            respuesta.put("msg1", "Procesados: " + listaSemillas.size() + ", Exitosos: " + exitosos + ", Fallidos: " + fallidos);
            respuesta.put("msg2", "");
            respuesta.put("msg3", "");
            respuesta.put("msgTec", "");
            respuesta.put("docto_json", doctoJson);

            return respuesta;
        }else {
            // Returned when "/doctos" is missing, unreadable or an empty array.
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: No hay lotes en doctos[]", "", "", "");            
        }
       
    }//*******************************************************************************************



    /**
     * Contabilizar MASIVO los recibos-de-nomina mediante grupos dados en el json.
     * Se crea una póliza por grupo.
     */
    private Map<String, Object> m_PolizaCrear_from_Nomina_MASIVO(String arg_jSon_body) {

        // Construir resultado para cada lote
        List<Map<String, Object>> resultados = new ArrayList<>();
        int exitosos = 0;
        int fallidos = 0;

        boolean esH2=miC_consultarCache.m_getConfig().isEs_mainesOpenGratis_H2();
        
        // A missing global author is turned into an empty string, so the fallback used for groups
        // without an author is never null.
        String autorGlobal = c_JSon_GET.m_getNestedValue_String(arg_jSon_body, "indicaciones", "autor");
        if(autorGlobal==null) autorGlobal="";
        
        
        //Validar uuids ya contabilizados.
        //Ya viene generado el arreglo
        boolean validarUuid_YaContabilizado=c_JSon_GET.m_getNestedValue_Bool(arg_jSon_body, false, "indicaciones", "revisa_uuid_ya_contabilizado");
        
        
        // Here "/doctos" holds payroll groups. Each one carries its own receipts, accounting date,
        // concept and optional author.
        String cad_json_doctos = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/doctos");
        List<BN_CO_tmpSemilla_Nomina_GrupoContab> listaGrupos = c_JSon_to_X.m_Json_to_Array_BNs(cad_json_doctos, BN_CO_tmpSemilla_Nomina_GrupoContab.class);
        
        //Vemos si Ok la estructura de datos.
        if (listaGrupos != null && !listaGrupos.isEmpty()) {

            //Recorrer los lotes de datos-semilla.
            for (int idx = 0; idx < listaGrupos.size(); idx++) {

                BN_CO_tmpSemilla_Nomina_GrupoContab grupo = listaGrupos.get(idx);
                                
                Map<String, Object> resultado = new HashMap<>();
                resultado.put("idx", idx);
                // Payroll groups have no uuid_cab, so lote_id is the only identifier stored beside
                // idx.
                resultado.put("lote_id", grupo != null ? grupo.getLote_id() : "");
                
                // A null group is a failure, and its message again appends the conversion helper's
                // v_msg.
                if (grupo == null) {
                    resultado.put("ok", false);
                    resultado.put("poliza", "");
                    resultado.put("msg", "Err-Ejb: Grupo " + idx + " es null - " + c_JSon_to_X.v_msg.get());
                    fallidos++;
                    resultados.add(resultado);
                    continue;
                }
                
               // A group with null or no receipts is rejected before any service is built. It
               // counts as a failure without touching the database.
               if (grupo.getRecibos() == null || grupo.getRecibos().isEmpty() ) {
                    resultado.put("ok", false);
                    resultado.put("poliza", "");
                    resultado.put("msg", "Err-Ejb: Grupo " + idx + " sin recibos");
                    fallidos++;
                    resultados.add(resultado);
                    continue;
                }//*****************************************************************************
               
                try {
                    
                    //Determinar autor. Si no hay en grupo, usar autorGlobal
                    String autor = grupo.getAutor() != null && !grupo.getAutor().isEmpty() ? grupo.getAutor() : autorGlobal;
                    
                    // The group's own author wins when it is non-empty. For example, a group
                    // author of "" with a global author "ana" books the group under "ana".
                    c_ConAutom_XMLs_10_MAster ser_polizaCrearAutom = new c_ConAutom_XMLs_10_MAster(miTenantProvider, esH2);
                    // One póliza per group: the group's receipts, date and concept go to the
                    // five-argument overload, together with the UUID-check flag from
                    // "indicaciones".
                    BN_CO_30_polizas_CAB bn_polizaCreada = ser_polizaCrearAutom.m_PolizaCrear_30_PolizaDeNomina(grupo.getRecibos(), grupo.getFecha_contab(), grupo.getConcepto(), autor, validarUuid_YaContabilizado);                    
                    
                    // As in the XML routines, a null póliza means failure and v_msg1 carries the
                    // reason into the row.
                    if (bn_polizaCreada != null) {
                        resultado.put("ok", true);
                        resultado.put("poliza", "" + bn_polizaCreada.getPoliza());
                        resultado.put("msg", ser_polizaCrearAutom.v_msg1);
                        exitosos++;
                    }else{
                        resultado.put("ok", false);
                        resultado.put("poliza", "");
                        resultado.put("msg", ser_polizaCrearAutom.v_msg1);
                        fallidos++;
                    }
                } catch (Exception e) {
                    // An exception is recorded as this group's failure only, and the remaining
                    // groups are still processed.
                    resultado.put("ok", false);
                    resultado.put("poliza", "");
                    resultado.put("msg", "Excepción: " + e.getMessage());
                    fallidos++;
                }
                
                resultados.add(resultado);
                
            }   //******************************************************************************//***********************************************************************************************            
            
            // Construir respuesta
            List<List<String>> arrDatos = new ArrayList<>();
            for (Map<String, Object> r : resultados) {
                List<String> fila = new ArrayList<>();
                fila.add(r.get("poliza") != null ? r.get("poliza").toString() : "");
                // The second column is lote_id rather than uuid_cab, matching the headers set at
                // 441.
                fila.add(r.get("lote_id") != null ? r.get("lote_id").toString() : "");
                fila.add(r.get("ok") != null ? r.get("ok").toString() : "false");
                fila.add(r.get("msg") != null ? r.get("msg").toString() : "");
                arrDatos.add(fila);
            }

            // docto_json
            Map<String, Object> doctoJson = new HashMap<>();
            doctoJson.put("vector_tits", new String[]{"poliza", "lote_id", "ok", "msg"});
            doctoJson.put("arr_datos", arrDatos);

            // Respuesta principal
            Map<String, Object> respuesta = new HashMap<>();
            // resp is true if any group produced a póliza. For example, 2 groups with 1 success
            // give resp true and msg1 "Procesados: 2, Exitosos: 1, Fallidos: 1".
            respuesta.put("resp", exitosos > 0);
            // The folio shortcut applies only when exactly one group was sent and it succeeded.
            respuesta.put("folio", exitosos == 1 && arrDatos.size() == 1 ? arrDatos.get(0).get(0) : "");
            respuesta.put("folio_sec", "");
            respuesta.put("msg1", "Procesados: " + listaGrupos.size() + ", Exitosos: " + exitosos + ", Fallidos: " + fallidos);
            respuesta.put("msg2", "");
            respuesta.put("msg3", "");
            respuesta.put("msgTec", "");
            respuesta.put("docto_json", doctoJson);

            return respuesta;
        }else {
            // Returned when "/doctos" held no payroll groups at all.
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: No hay grupos en doctos[]", "", "", "");            
        }
        

    }//*******************************************************************************************
   
}//Fin de la clase
