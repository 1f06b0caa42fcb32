/*
 * Exposes payroll receipt operations (save or modify, open, cancel, stamp, metadata listings,
 * payroll calculation, bulk creation and XML upload) as a stateless EJB that takes JSON request
 * bodies and returns response maps or JSON strings. Each public method pulls values out of the
 * body with c_JSon_GET, maps them to beans with c_JSon_to_X, and calls SER_RH_Nomina or
 * SER_RH_NominaCalcular. It then reads the service's result fields (v_msg1, v_msg2, bn_cab_nomina,
 * v_uuid and others) to build the reply through c_buid_Respuesta_Json. Because results come back
 * through those fields, they must be read right after the call that filled them. The tenant
 * context, tenant list and tenant cache supply the tenant id, ERP/GOB flag, username and
 * emisor/seal configuration.
 */
package EJB.RH.Nomina;

import DBUtils.c_JSon_to_Cad_Where;
import DBUtils.c_verif_SQL_Inyeccion;

import velraVan.c_ListadoDeTenantsEnMem_crud;
import velraVan.c_TenantContext_idEmpresa;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;

import meldeLia.c_Tenant_Cache_Consultar;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import lanreLix.gen.BN_resp_generica;
import lanreLix.rh.BN_RH_10_Empleados;
import lanreLix.rh.Nomina.BN_RH_nomina_CAB;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

import cyroTo.rh.SER_RH_Nomina;
import cyroTo.rh.calcularNomina.SER_RH_NominaCalcular;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_RH_25_reciboNomina {
     
    /**
     * Injected tenant collaborators: the connection provider is handed to both services, and the
     * others give the current tenant id and username, the ERP/GOB flag and the cached emisor/seal
     * configuration.
     */
    @Inject c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    @Inject  c_Tenant_Cache_Consultar miC_consultarCache;
    @Inject c_ListadoDeTenantsEnMem_crud miC_listaTenantsEnMem_crud;        
    @Inject c_TenantContext_idEmpresa miC_tenantContext;   
     
    /**
     * Service instances whose public fields carry each call's outcome; this class reads those
     * fields after every call instead of using return values beyond the boolean.
     */
    SER_RH_Nomina   ser_nomina;    
    SER_RH_NominaCalcular ser_calcular;
    
    /**
     * Shared response builder; when a JSON build returns an empty string, its v_msg field holds
     * the reason and is reported in the error reply.
     */
    c_buid_Respuesta_Json  miC_build_Resp_Json = new c_buid_Respuesta_Json();

    /**
     * Building the service here rather than in a field initializer guarantees miTenantProvider is
     * already injected; the same service object is reused for every later call on this bean
     * instance.
     */
    @PostConstruct
    public void init() {  // se ejecuta despues de ejb inyectados.
      ser_nomina = new SER_RH_Nomina(miTenantProvider);
    }    
    
    /**
     * Dispatches on "oper": 1 and 2 both save (the oper value is passed through so the service can
     * tell insert from update), 4 opens, 16 cancels, and any other value yields an error map
     * naming the oper.
     */
    public Map<String,Object> m_reciboNomina_MASTER_EJB(String arg_jSon_body){
        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);
        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto"); 
         
        // Folio and serie are read up front for every oper but only used by oper 4; the int folio
        // is later turned into text, e.g. 120 becomes "120".
        int folioNomina = c_JSon_GET.m_getNestedValue_Int(arg_jSon_body, new String[]{"docto", "folio"});
        String cad_serie = (String) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto", "serie"});
        
        switch (operReq) {
            case 1 : //Grabar
            case 2 : { //modificar
                BN_RH_nomina_CAB bn_nomina = (BN_RH_nomina_CAB) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_RH_nomina_CAB.class);
                return m_nomina_GRABAR(operReq, bn_nomina);
            }
            case 4 : { //abrir
                return m_nomina_Abrir(""+folioNomina, cad_serie);
            }
            case 16:{ //cancelar el folio (XML)
                BN_RH_nomina_CAB bn_factCancelar = (BN_RH_nomina_CAB) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_RH_nomina_CAB.class);
                // Cancellation reason and substitute UUID sit at the top level of the body, not
                // under "docto".
                String cad_motivoCancel = (String) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"motivo_cancelacion"});
                String cad_uuidSustituyente = (String) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"uuid_sustituyente"});
                return m_nomina_Cancelar_CFDI(bn_factCancelar, cad_motivoCancel, cad_uuidSustituyente );
            }
            default : {
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple( "Err-Ejb: Oper no reconocida "+ operReq, "", "", "");
            }
        }  
    }
          
    /**
     * Saves and stamps one receipt, returning an OK map built from the service's stored header,
     * UUID, messages and stamped XML, or an error map from its messages.
     */
    private Map<String,Object> m_nomina_GRABAR(int a_operReq, BN_RH_nomina_CAB a_BN_nomina ){
        Map<String,Object> resp_nomina;
        // A null bean means the JSON did not map; the converter's own message explains why.
        if (a_BN_nomina ==null) return miC_build_Resp_Json.m_resp_MAP_ERR_simple( "Err-Ejb:" +c_JSon_to_X.v_msg.get(),"","","");
        
        String tenantId = miC_tenantContext.get();
        // The ERP/GOB flag is looked up per tenant id taken from the current tenant context, so it
        // follows whichever tenant made the request.
        boolean esERP_o_GOB =   miC_listaTenantsEnMem_crud.get_v_ERP_o_GOB(tenantId);   
        
        // The emisor and seal data come from the tenant's cached configuration at call time.
        boolean res = ser_nomina.m_MACRO_GRABAR_y_timbrar(
                a_operReq, true, true, 
                a_BN_nomina, miC_consultarCache.m_getConfig().bn_emisorYSellos, 
                esERP_o_GOB
        );
        if (res) {
            resp_nomina =  miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(
                ser_nomina.bn_cab_nomina.getFolio() + ser_nomina.bn_cab_nomina.getSerie(), 
                ser_nomina.v_uuid,
                ser_nomina.v_msg1, ser_nomina.v_msg2, 
                ser_nomina.temp_msg_aws_subir_XML, 
                ser_nomina.v_XML_timbreado, ser_nomina.bn_cab_nomina
            );
        } else {
            resp_nomina =  miC_build_Resp_Json.m_resp_MAP_ERR_simple( ser_nomina.v_msg1, ser_nomina.v_msg2, "", "");
        }
        return resp_nomina;
    }
    
    /**
     * Opens a receipt by folio and serie and returns its header converted to a map.
     */
    private Map<String,Object> m_nomina_Abrir(String a_folio, String a_serie){
        boolean res;
        Map<String,Object> resp_nomina;
            
        if (a_folio.equals("")) miC_build_Resp_Json.m_resp_JSON_ERROR("errEjb: Debe indicar el Folio ","");
        // Folio and serie are checked together as one string for SQL injection before the service
        // reads anything; a failed check returns the checker's message.
        if (!c_verif_SQL_Inyeccion.m_verifSQL(a_folio+a_serie, false) ) return miC_build_Resp_Json.m_resp_MAP_ERR_simple( "errEjb: " + c_verif_SQL_Inyeccion.v_msg.get(), "", "", "");  
        res = ser_nomina.m_Abrir_reciboNomina(a_folio, a_serie);
        if (res) {
            // The loaded header is converted field by field into a map so it can be returned
            // inside the response map.
            Map<String, Object> map_fact = c_Map.m_BN_to_Map_2(ser_nomina.bn_cab_nomina );
            resp_nomina =  miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir( a_folio+a_serie, "", "", "", "","", map_fact );  
        } else {
            resp_nomina = miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_nomina.v_msg1, ser_nomina.v_msg2, "", "");
        }
        return resp_nomina;
    }
    
    
    
    /**
     * Cancels a stamped receipt using the tenant's emisor and seal data plus the given reason and
     * substitute UUID.
     */
    private Map<String,Object> m_nomina_Cancelar_CFDI(BN_RH_nomina_CAB a_bnNominaCancelar, String a_motivoCancel, String a_uuidSustituyente){
        boolean res;
        Map<String,Object> resp_nomina;
            
        if (a_bnNominaCancelar ==null) return miC_build_Resp_Json.m_resp_MAP_ERR_simple( "Err-Ejb:" +c_JSon_to_X.v_msg.get(),"","","");
        if (a_bnNominaCancelar.getFolio()==0) {
            miC_build_Resp_Json.m_resp_JSON_ERROR("errEjb: Debe indicar el Folio de Nomina","");
        }
        res = ser_nomina.m_Cancelar_CFDI_Nomina( miC_consultarCache.m_getConfig().bn_emisorYSellos, a_bnNominaCancelar, a_motivoCancel, a_uuidSustituyente);
        if (res) {
            // On success the reply carries only the folio-serie key and the service messages; no
            // UUID, XML or data map is returned.
            resp_nomina =  miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir( a_bnNominaCancelar.getFolio()+a_bnNominaCancelar.getSerie(), "", 
                                                                            ser_nomina.v_msg1, ser_nomina.v_msg2, "","", null );  
        } else {
            resp_nomina = miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_nomina.v_msg1, ser_nomina.v_msg2, "", "");
        }
        return resp_nomina;
    }
    
         
    /**
     * Calls only the service's stamping step on the "docto" bean, returning the stamped XML on
     * success and the service's three messages plus XML on failure.
     */
    public Map<String, Object> m_CFDI_soloTimbrar(String arg_jSon_body){      
        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");        
        
        BN_RH_nomina_CAB bn_nomina = (BN_RH_nomina_CAB) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_RH_nomina_CAB.class);
        if (bn_nomina ==null) return miC_build_Resp_Json.m_resp_MAP_ERR_simple( "Err-Ejb:" +c_JSon_to_X.v_msg.get(),"","","");
                
        if ( ser_nomina.m_Timbrar_CFDI(bn_nomina, miC_consultarCache.m_getConfig().bn_emisorYSellos )){
             return miC_build_Resp_Json.m_resp_MAP_Ok_simple(ser_nomina.v_msg1, ser_nomina.v_msg1, ser_nomina.v_XML_timbreado);
        } else {
             return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_nomina.v_msg1, ser_nomina.v_msg2, ser_nomina.v_msg3, ser_nomina.v_XML_timbreado);
        }
    }
    
    /**
     * Returns a JSON string, not a map: runs a metadata query of the given "sql_tipo" and formats
     * titles and rows as a listing.
     */
    public String m_metadata_sql_Inyectado(String arg_jSon_body) {
        String cad_SQL = c_JSon_GET.m_getString("sql_cad", arg_jSon_body);
        int tipo_SQL = c_JSon_GET.m_getInt("sql_tipo", arg_jSon_body);

        // The placeholder "var-maines-where" in the SQL text is replaced with a WHERE clause built
        // from the same request body.
        cad_SQL = cad_SQL.replace("var-maines-where", c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body));

        boolean res = ser_nomina.m_Metadata(tipo_SQL, cad_SQL);
        if (!res) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR(ser_nomina.v_msg1, ser_nomina.v_msg2);
        }
        String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(ser_nomina.v_tits, ser_nomina.v_arrData);
        // An empty string from the builder signals a formatting failure.
        if (cad_JSON.length() > 0) {
            return cad_JSON;
        } else {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg, "");
        }
    }
    
    
    
    
    /**
     * Posts a stamped XML with its UUID, RFC and date to a storage endpoint using a client with a
     * 10-second connect timeout, and maps the HTTP outcome to an OK or error map.
     */
    public Map<String, Object> m_AWS_S3_subir_XML(String arg_jSon_body) {

        String cad_XML = (String) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto", "xml"});
        String cad_uuid = (String) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto", "uuid"});
        String cad_RFC_emisor = (String) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto", "rfc_emisor"});
        String cad_fecha = (String) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto", "fecha"});

        //Enviar solicitud HTTP POST
        HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
        
        // Template body with oper 3; the text block strips shared indentation and the \s escape
        // keeps one trailing space on the uuid line.
        String jsonBody = """
        {   "oper": 3,
             "docto": {
                 "rfc_emisor":"VAR_RFC_EMISOR",
                 "uuid": "VAR_UUID",       \s
                 "fecha": "VAR_FECHA",
                 "xml": "VAR_XML"
             }
         }
        """;

        // All four values are checked before escaping, since the escape helper reads each value's
        // length.
        if (cad_XML == null || cad_uuid == null || cad_RFC_emisor == null || cad_fecha == null) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Error al subir XML a AWS-S3", "Faltan datos en docto (xml, uuid, rfc_emisor, fecha)", "", "");
        }
        jsonBody = jsonBody.replace("VAR_RFC_EMISOR", m_escaparJSON(cad_RFC_emisor));
        jsonBody = jsonBody.replace("VAR_UUID", m_escaparJSON(cad_uuid));
        jsonBody = jsonBody.replace("VAR_FECHA", m_escaparJSON(cad_fecha));
        // XML is substituted last so its content is not scanned by the other replacements.
        jsonBody = jsonBody.replace("VAR_XML", m_escaparJSON(cad_XML));

        try {
            HttpRequest request = HttpRequest.newBuilder().uri(new URI("https://backend.example/apiAWS/rec/cfdi/aws_subir_xml"))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(jsonBody))
                    .build();
            HttpResponse<String> miResponse = client.send(request, HttpResponse.BodyHandlers.ofString());
            int NoResp = miResponse.statusCode();
            // Status 200 through 210 counts as success, e.g. 201 is OK while 404 returns an error
            // carrying the response body.
            if (NoResp >= 200 && NoResp <= 210) {
                //todo ok.                    
                return miC_build_Resp_Json.m_resp_MAP_Ok_simple(cad_uuid, "Se subio XML a AWS-S3", "");
            } else {
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Error al subir XML a AWS-S3, codigo: " + NoResp, "Error: " + miResponse.body(), "", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Error al subir XML a AWS-S3", e.toString(), "", "");
        }
    }    
    
    // Escapa un valor para insertarlo dentro de una cadena JSON
    private static String m_escaparJSON(String a_valor) {
        StringBuilder sb = new StringBuilder(a_valor.length());
        for (char c : a_valor.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
    
    
    /**
     * Calculates payroll for a list of employees against a payroll header and returns the results
     * as a JSON listing of titles and data rows.
     */
    public String m_CalcularNomina(String arg_jSon_body){
        
        c_JSon_GET.m_getInt("oper", arg_jSon_body);
        
        //1.- Validar parametros
        String cadJson_datos_Nomina =   c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/datos_nomina"); 
        // The payroll header comes from "datos_nomina" and the employees from "empleados"; either
        // failing to map stops the call with the converter's message.
        BN_RH_nomina_CAB bn_nomina =  (BN_RH_nomina_CAB) c_JSon_to_X.m_Json_to_BN(cadJson_datos_Nomina , BN_RH_nomina_CAB.class);
        if (bn_nomina==null) return miC_build_Resp_Json.m_resp_JSON_ERROR( "Err-Ejb: Json de datos de Nomina erroneo o vacio", c_JSon_to_X.v_msg.get() );
         
        String cadJson_listaEmpleados =   c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/empleados"); 
        List<BN_RH_10_Empleados> listaEmpleados = c_JSon_to_X.m_Json_to_Array_BNs(cadJson_listaEmpleados,BN_RH_10_Empleados.class );
        if (listaEmpleados==null) return miC_build_Resp_Json.m_resp_JSON_ERROR( "Err-Ejb: Json de Empleados erroneo o vacio", c_JSon_to_X.v_msg.get() );
        
        // The calculator is created on first use and then kept for later calls on this bean
        // instance.
        if (ser_calcular ==null) ser_calcular = new SER_RH_NominaCalcular(miTenantProvider) ;
        
        // On success the calculator leaves its titles in vec_tits and its rows in
        // arr_Data_Resultados, which feed the reply.
        boolean res= ser_calcular.m_MASTER_CalcularNomina(listaEmpleados, bn_nomina);
        if (!res) return miC_build_Resp_Json.m_resp_JSON_ERROR( "Err-Ejb: " + ser_calcular.v_msg1, "");
          
        String cad_JSON_respListado = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("Ok", 
                "", "", ser_calcular.vec_tits,ser_calcular.arr_Data_Resultados);
        if (cad_JSON_respListado.length()>0){
            return cad_JSON_respListado; 
        } else {
            return miC_build_Resp_Json.m_resp_JSON_ERROR( "Error desde ejb. " + miC_build_Resp_Json.v_msg, "");
        }
    } 
    
        
    /**
     * Creates many receipts in one call, optionally stamping and posting them to accounting, and
     * returns one result row per receipt plus a group accounting message.
     */
    public String m_crear_Masivamente(String arg_jSon_body){
        //Variables de entrada.-        
        String tenantId = miC_tenantContext.get(); // Se obtiene tenantID desde el Tenant Context
        boolean esERP_o_GOB =   miC_listaTenantsEnMem_crud.get_v_ERP_o_GOB(tenantId);
        // The tenant username is passed to the service as the author of the created receipts.
        String cad_usuarioAutor = miC_tenantContext.getUsername();  
            
        c_JSon_GET.m_getInt("oper", arg_jSon_body);   
        // The "timbrar" and "contabilizar" flags come from "indicaciones" and are cast straight to
        // boolean.
        boolean fg_timbrar = (boolean) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"indicaciones", "timbrar"});
        boolean fg_contabilizar = (boolean) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"indicaciones", "contabilizar"});
        
        String cad_json_lista_reciboNomina_a_crear= c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/recibos_nomina_crear"); 
        
        List<BN_RH_nomina_CAB> listaRecibosNomina = c_JSon_to_X.m_Json_to_Array_BNs(cad_json_lista_reciboNomina_a_crear, BN_RH_nomina_CAB.class );                                                                               
                
        if (listaRecibosNomina ==null) return miC_build_Resp_Json.m_resp_JSON_ERROR( "Err-Ejb: Lista-Json Recibido de Recibos Nomina erroneo o vacio", c_JSon_to_X.v_msg.get());
        // When posting to accounting, the entry concept is "Nomina " plus the pay date of the
        // first receipt in the list.
        String cad_conceptoNomina = fg_contabilizar ? "Nomina " +String.valueOf(listaRecibosNomina.get(0).getFecha_pago()) : "";
        
        List<BN_resp_generica> lista_Resp_Genericas = ser_nomina.m_MACRO_GRABAR_y_timbrar_MASIVO(
                fg_timbrar, fg_contabilizar, listaRecibosNomina, 
                miC_consultarCache.m_getConfig().bn_emisorYSellos, 
                esERP_o_GOB, cad_usuarioAutor,cad_conceptoNomina);
                                
        // An empty result list is reported as an error with the service's first message.
        if (lista_Resp_Genericas.isEmpty()) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("Err-Ejb: Respuesta del proceso de Creacion Masiva, genera una lista vacia" ,ser_nomina.v_msg1 );
        } else {
            //preparar respuesta en formato 2...armar json indicado
            String[] vec_tits = {"resp","mensaje","cad_json"};
            // One row per receipt result, with columns in the same order as vec_tits: the success
            // flag as text, the message, and the receipt JSON.
            String[][] arr_respuestas =new String[lista_Resp_Genericas.size()][3];
            for (int ren=0; ren < lista_Resp_Genericas.size(); ren++){
                arr_respuestas[ren][0] =  "" + lista_Resp_Genericas.get(ren).isResp();
                arr_respuestas[ren][1] =  lista_Resp_Genericas.get(ren).getMensaje();
                arr_respuestas[ren][2] =  lista_Resp_Genericas.get(ren).getCad_json();
            }
            
            String cad_msg_contabilizacionGrupal = "";
            String cad_numeroPoliza = "";
            if (fg_contabilizar){
                // A non-empty v_poliza means the service posted the batch, and that number is
                // returned alongside the message; otherwise v_msg2 explains why nothing was
                // posted.
                if (ser_nomina.v_poliza.length()>0){
                    cad_msg_contabilizacionGrupal = "Se contabilizo, Poliza: " + ser_nomina.v_poliza;
                    cad_numeroPoliza = ser_nomina.v_poliza;
                } else {
                    cad_msg_contabilizacionGrupal = ser_nomina.v_msg2;
                    cad_numeroPoliza = "";
                }
            } else {
                // When posting was not requested, the group message says so and the entry number
                // stays empty.
                cad_msg_contabilizacionGrupal = "Aviso(Err) :  No se solicito Contabilizar-No se contabilizo";
            }
            
            String cad_JSON_respListado = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("",
                    cad_msg_contabilizacionGrupal, cad_numeroPoliza, vec_tits,arr_respuestas);
            if (cad_JSON_respListado.length()>0){
                return cad_JSON_respListado; 
            } else {
                return miC_build_Resp_Json.m_resp_JSON_ERROR( "Error desde ejb. " + miC_build_Resp_Json.v_msg, "");
            }
        }
    }
    
    
}
