/*
 * Handles sales remission requests that arrive as JSON bodies. The request is routed to saving,
 * opening, deleting, applying and unapplying inventory and accounting, re-syncing the cash
 * register, listing and field updates, and each result is returned as a response map or JSON
 * string from c_buid_Respuesta_Json. A DAO and a service are built in init from the injected
 * tenant connection provider and the tenant config, and m_remision_MASTER_EJB and
 * m_remision_CajaSincronizar rebuild them at the start of each call. Service and DAO results are
 * read back from their public fields (v_msg1, v_msg2, v_BN_CAB, v_folioPoliza, v_arrData) right
 * after the call that filled them, so those reads must stay directly after that call.
 */
package EJB.VT;

import DBUtils.c_JSon_to_Cad_Where;
import DBUtils.c_verif_SQL_Inyeccion;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;
import com.valvotor.util.util.c_StrToNum;

import meldeLia.c_Tenant_Cache_Consultar;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lanreLix.vt.BN_SD_17_Remisiones_CAB;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.mm.c_Lotes_Salidas;
import renlaRio.vt.DAO_SD_17_Remisiones;

import cyroTo.vtas.SER_sd_Remision;

import restutils.Json.c_filtros_DB_maines_BN;
import restutils.Json.c_filtros_DB_maines_DAO;
import restutils.c_buid_Respuesta_Json;

/**
 * Stateless, so the container may serve each call from any pooled instance; the DAO and service
 * fields are per instance and are replaced whenever init runs.
 */
@Stateless
public class EJB_Remision {

    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

    @Inject
    c_Tenant_Cache_Consultar miC_cacheVarsX_tenant;

    /**
     * Shared response builder; m_lista reads its v_msg when building listing JSON yields an empty
     * string.
     */
    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();

    /**
     * Service that does the save, apply, unapply and cash register work; its public result fields
     * reflect only the latest call made on this instance.
     */
    SER_sd_Remision ser_rems;

    DAO_SD_17_Remisiones dao_rems;

    /**
     * Runs once after injection and again at the start of each entry point that calls it; every
     * run discards the previous DAO and service along with any results they held.
     */
    @PostConstruct
    public void init() {
        dao_rems = new DAO_SD_17_Remisiones(miTenantProvider);
        ser_rems = new SER_sd_Remision(miTenantProvider, miC_cacheVarsX_tenant.m_getConfig());
    }
    
    public Map<String, Object> m_remision_MASTER_EJB(String arg_jSon_body) {
        // Rebuilding here means the service reads the tenant config current for this request
        // rather than the one from the instance's first use.
        init(); // el servicio lleva la configuracion del tenant de esta llamada
        // Operation codes: 1 and 2 save, 4 opens, 8 deletes, 128 applies inventory and accounting,
        // 256 unapplies them; any other code returns an error map.
        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);
        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
        int folio = c_JSon_GET.m_getNestedValue_Int(arg_jSon_body, new String[]{"docto", "remision"});
        String cad_serie = (String) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[]{"docto", "serie"});
            // Defaults to false when indicaciones.origen_pedido_entrega_parcial is absent; only
            // the save path uses it.
            boolean fg_esOrigenPedidEntregParc = c_JSon_GET.m_getNestedValue_Bool(arg_jSon_body, false,  //indicaciones / origen_pedido_entrega_parcial
                "indicaciones",
                "origen_pedido_entrega_parcial" //key
            );
        switch (operReq) {
            case 1:
            case 2:
                // grabar  (mismo metodo)
                BN_SD_17_Remisiones_CAB bn_Cab = (BN_SD_17_Remisiones_CAB) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_SD_17_Remisiones_CAB.class);
                /* Desduplicacion: si una venta de POS Android ya se registro,
                   no se vuelve a registrar; se devuelve la remision existente. */
                if (operReq == 1 && bn_Cab != null && "POS_ANDROID".equals(bn_Cab.getDoctoIntOrigen())) {
                    // A non-null map is returned as is: an Ok for an already applied sale, or an
                    // error for a draft duplicate or an invalid sale identifier; null means the
                    // sale is new and the save continues.
                    Map<String, Object> yaRegistrada = m_remision_YaRegistradaPorOrigen(bn_Cab);
                    if (yaRegistrada != null){
                        return yaRegistrada;
                    }
                }
                /* respetar_fecha_captura: solo aplica al ALTA (operReq==1). Si
                   viene true se valida la fecha de captura y se indica al
                   servicio mientras se graba. */
                boolean respetarFecha = operReq == 1
                        && c_JSon_GET.m_getBoolean("respetar_fecha_captura", arg_jSon_body);
                if (respetarFecha) {
                    // An empty string means the capture date passed; any other text becomes the
                    // error message and nothing is saved.
                    String err = DAO_SD_17_Remisiones.m_validarFechaCaptura(bn_Cab);
                    if (!err.isEmpty()) {
                        return miC_build_Resp_Json.m_resp_MAP_ERR_simple(err, "", "", "");
                    }
                }
                // The flag is set on the service only for this save and cleared in finally, so it
                // does not carry over to later calls on this instance even when the save throws.
                ser_rems.m_respetarFechaCaptura(respetarFecha);
                try {
                    return m_remision_Grabar(operReq, bn_Cab, fg_esOrigenPedidEntregParc);    
                } finally {
                    ser_rems.m_respetarFechaCaptura(false);
                }
                
                
            case 4://abrir
                // The integer folio becomes a string; serie is passed as read from docto.serie.
                return m_Remision_Abrir("" + folio, cad_serie);
            
            // Deletion is driven only by folio and serie.
            case 8://borrar
                BN_SD_17_Remisiones_CAB bn_Cab8 = (BN_SD_17_Remisiones_CAB) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_SD_17_Remisiones_CAB.class);
                return m_Borrar("" + folio, cad_serie);

            case 128://Aplicar Inventarios y Finanzas
                BN_SD_17_Remisiones_CAB bn_Cab2 = (BN_SD_17_Remisiones_CAB) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_SD_17_Remisiones_CAB.class);
                // A null bean from failed conversion becomes an error inside the apply method.
                return m_APLICAR_Inventarios_y_Contab(bn_Cab2);                
                
            case 256://DesAplicar Inventarios y Finanzas
                BN_SD_17_Remisiones_CAB bn_Cab3 = (BN_SD_17_Remisiones_CAB) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_SD_17_Remisiones_CAB.class);
                return m_DESPLAICAR_inventarios_y_contab(bn_Cab3);

            default:
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "", "");
        }//switch
    }

    /**
     * Saves through the service and builds the reply; getSerie must not return null, because its
     * length decides the has-serie flag passed to the service.
     */
    public Map<String, Object> m_remision_Grabar(int a_oper, BN_SD_17_Remisiones_CAB a_bn_rem, boolean a_esOrigenPedidoEntregasParc) {      
        // A null bean means the JSON-to-bean conversion failed, so its message is reported.
        if (a_bn_rem == null) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb:" + c_JSon_to_X.v_msg.get(), "", "", "");
        }
        // Tenant setting naming which sales document drives the receivables or income posting;
        // passed through unchanged.
        String cad_docto_afectaCxC_RemoFact = miC_cacheVarsX_tenant.m_getConfig().getK_VT_DoctoVtas_Para_PolizaFinanciera_CxC_o_Ingreso();
        // The fourth argument is always false here; the fifth is true only when serie is
        // non-empty, for example "A" but not "".
        boolean res = ser_rems.m_GRABAR_Remision_MACRO(a_oper, a_bn_rem, cad_docto_afectaCxC_RemoFact, false, a_bn_rem.getSerie().length() > 0, a_esOrigenPedidoEntregasParc);
        if (res) {
            // A movement folio of 0 or less is sent as an empty string rather than as a number.
            String folioMovInven = ser_rems.v_folioMovInven > 0 ? String.valueOf(ser_rems.v_folioMovInven) : "";
            // The reported folio joins remision and serie, so remision 120 with serie "A" gives
            // "120A", and serie "" gives "120".
            Map<String, Object> respMap = miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_bn_rem.getRemision() + a_bn_rem.getSerie(), folioMovInven, ser_rems.v_msg1, ser_rems.v_msg2, ser_rems.v_msgTec, "", ser_rems.v_BN_CAB);
            respMap.put("poliza", ser_rems.v_folioPoliza);
            // caja_pendiente carries the service's flag so the client can see whether the cash
            // register sync is still owed.
            respMap.put("caja_pendiente", ser_rems.v_cajaPendiente);
            return respMap;
        }    
        // On failure, missing lots (if any) are attached to the error.
        return m_respErr_conLotes();
    }

    /* Devuelve el error de la remision junto con los lotes faltantes, si los
       hubo. Sin faltantes devuelve el error plano. */
    private Map<String, Object> m_respErr_conLotes() {
        Map<String, Object> respErr = miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_rems.v_msg1, ser_rems.v_msg2, ser_rems.v_msgTec, "");
        if (ser_rems.v_lotesFaltantes.isEmpty()) {
            return respErr;
        }
        // The builder's map is copied into a LinkedHashMap before adding the key, which keeps its
        // key order and leaves the original map untouched.
        Map<String, Object> respLotes = new LinkedHashMap<>(respErr);
        respLotes.put("lotes_faltantes", c_Lotes_Salidas.m_faltantes_to_ListMap(ser_rems.v_lotesFaltantes));
        return respLotes;
    }

    /* Desduplicacion: busca si ya existe una remision de esta venta (por el
       uuid del POS Android). Si existe:
        - APLICADO -> reintenta SOLO la caja y devuelve la remision existente
          con Ok.
        - otro estatus -> NO reintenta: devuelve Err con el folio existente.
      Devuelve null si nunca se registro y se puede grabar normalmente. */
    private Map<String, Object> m_remision_YaRegistradaPorOrigen(BN_SD_17_Remisiones_CAB a_bn) {
        // A null origin number is treated as empty, and surrounding spaces are trimmed before
        // validation and lookup.
        String uuid = a_bn.getDoctoIntOrigen_No() == null ? "" : a_bn.getDoctoIntOrigen_No().trim();
        // Se exige un UUID valido antes de buscar la venta en la BD.
        if (!DAO_SD_17_Remisiones.m_esUuidValido(uuid)) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(
                "Remision de POS Android rechazada: identificador de venta invalido (" + uuid + ")", "", "", "");
        }
        String[] rem;
        try {
            // The returned array holds remision, serie and status at indexes 0, 1 and 2; null
            // means no remission was found for this origin and uuid.
            rem = dao_rems.m_buscarPorOrigen("POS_ANDROID", uuid);
        } catch (Exception e) {
            // Si no se pudo verificar, se aborta en vez de suponer que no existe.
            throw new IllegalStateException(
                "No se pudo verificar si la venta " + uuid + " ya estaba registrada: " + e.getMessage(), e);
        }
        if (rem == null) {
            return null;
        }
        // Folio shown to the user, e.g. rem[0] "350" and rem[1] "B" give "350B".
        String folio = rem[0] + rem[1];
        Map<String, Object> resp;
        if ("APLICADO".equals(rem[2])) {
            // Only the cash register step is retried; if it fails, its message goes in the third
            // slot and caja_pendiente becomes true.
            boolean cajaOk = ser_rems.m_ReintentarCaja(rem[0], rem[1]);
            resp = new java.util.LinkedHashMap<>(miC_build_Resp_Json.m_resp_MAP_Ok_simple(
                folio,
                "La venta ya estaba registrada como remision " + folio + ". No se creo otra.",
                cajaOk ? "" : ser_rems.v_msg1));
            resp.put("caja_pendiente", !cajaOk);
        } else {
            resp = new java.util.LinkedHashMap<>(miC_build_Resp_Json.m_resp_MAP_ERR_simple(
                "La venta ya existe como remision " + folio + " pero quedo en BORRADOR (estatus "
                    + rem[2] + "). Revisala en Maines ERP; no se creo otra.", "", "", ""));
            resp.put("folio_existente", folio);
        }
        // Set in both branches so the client can tell a duplicate reply from a fresh save.
        resp.put("ya_existia", true);
        return resp;
    }

    /* Reintenta SOLO la sincronizacion de la caja de una remision, indicada
       por su folio (remision+serie). */
    public Map<String, Object> m_remision_CajaSincronizar(String arg_jSon_body) {
        init(); // el servicio lleva la configuracion del tenant de esta llamada
        // Double quotes are removed and spaces trimmed from both values; serie may be empty, but
        // remision is required.
        String remision = c_JSon_GET.m_getString("remision", arg_jSon_body).replace("\"", "").trim();
        String serie = c_JSon_GET.m_getString("serie", arg_jSon_body).replace("\"", "").trim();
        if (remision.isEmpty()) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Falta la remision", "", "", "");
        }
        // El folio (remision+serie) se valida contra SQL inyectado.
        if (!c_verif_SQL_Inyeccion.m_verifSQL(remision + serie, false)) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: " + c_verif_SQL_Inyeccion.v_msg.get(), "", "", "");
        }
        // On success the service message is returned with the joined folio; on failure its v_msg1
        // becomes the error text.
        if (ser_rems.m_ReintentarCaja(remision, serie)) {
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple(remision + serie, ser_rems.v_msg1, "");
        }
        return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_rems.v_msg1, "", "", "");
    }

    private Map<String, Object> m_Remision_Abrir(String a_folio, String a_serie) {       
        if (a_folio.equals("")) {
             miC_build_Resp_Json.m_resp_JSON_ERROR("errEjb: Debe indicar el Folio de Remision", "");
        }
        // Barrera de SQL: el folio+serie se valida antes de tocar la BD.
        if (!c_verif_SQL_Inyeccion.m_verifSQL(a_folio + a_serie, false)) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: " + c_verif_SQL_Inyeccion.v_msg.get(), "", "", "");
        }
        // The third argument is passed as true; on success the DAO holds the loaded remission in
        // v_BN, which is turned into a map and sent as the data part of the reply.
        boolean res = dao_rems.m_Abrir(a_folio, a_serie, true);
        if (res) {
            Map<String, Object> map_fact = c_Map.m_BN_to_Map_2(dao_rems.v_BN);
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir (a_folio + a_serie, "", "", "", "", "", map_fact);
        } else {
            // The DAO message is followed by folio and serie, e.g. message text then "120A".
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple (dao_rems.v_msg1 + a_folio + a_serie, dao_rems.v_msg2, "", "");
        }       
    }
    
    /**
     * Builds a SELECT over the remission header table from the JSON filter pieces, runs it through
     * m_Metadata_ with type 1, and returns listing JSON as a string rather than a map.
     */
    public String m_lista(String arg_jSon_body) {        
        String cad_campos = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_jSon_body);
        String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);
        String cad_GroupBy = c_JSon_to_Cad_Where.m_JSon_To_GroupBy_mysql(arg_jSon_body);
        c_JSon_to_Cad_Where.m_JSon_To_OrderBy_mysql(arg_jSon_body);
        boolean incluirPartidasCpo = c_JSon_to_Cad_Where.m_JSon_incluirCuerpoDetalle(arg_jSon_body);
       String IdFormatoDeReporte = c_JSon_to_Cad_Where.m_JSon_idFormatoDeReporte(arg_jSon_body, true);
        boolean res;
        String cadSQL = "";
        String cadWhere_cab = cad_Where;
        String sub_sql_cpo;
        switch(IdFormatoDeReporte){
            // Format "10" gives one row per remission with quantity, subtotal, VAT and total
            // summed over its lines; the left join keeps headers that have no lines.
            case "10": //reporte resumido
                cadSQL = "SELECT remision,t_remisiones_cab.serie,fecha, estatus, id_cliente, cliente_nombre ,Forma_de_Pago,MedioPago1, forma_entrega,almacen,sucursal"
                    + " ,sum(cantidad) as cantidad, sum(subtotal_1) as subtotal, sum(iva) as iva, sum(total) as total, Autor"
                    + " FROM dbsd_ventas.t_remisiones_cab " 
                    + " left join dbsd_ventas.t_remisiones_det "
                    + " on t_remisiones_cab.remision = t_remisiones_det.id_remision and t_remisiones_cab.serie = t_remisiones_det.serie "
                    + cad_Where 
                    + " group by t_remisiones_cab.remision,t_remisiones_cab.serie "
                    ;
                break; 
            // Format "14" gives one row per detail line, with header columns followed by every
            // detail column.
            case "14":  //campos Maines, reporte detallado
                cadSQL = "SELECT remision,t_remisiones_cab.serie,fecha, estatus, id_cliente, cliente_nombre ,Forma_de_Pago, MedioPago1,forma_entrega,almacen,sucursal"
                    + " , t_remisiones_det.* " 
                    + " FROM dbsd_ventas.t_remisiones_cab " 
                    + " left join dbsd_ventas.t_remisiones_det "
                    + " on t_remisiones_cab.remision = t_remisiones_det.id_remision and t_remisiones_cab.serie = t_remisiones_det.serie "
                    + cad_Where                                 
                    ;
                break;
                
            default:
                // Without detail lines requested there is no join, so only header columns can be
                // used in the requested fields and filters.
                sub_sql_cpo = !incluirPartidasCpo ? "" : " left join dbsd_ventas.t_remisiones_det "
                            + " on t_remisiones_cab.remision = t_remisiones_det.id_remision and t_remisiones_cab.serie = t_remisiones_det.serie ";
                // Default format: requested columns, optional detail join, WHERE and GROUP BY
                // text, joined in that order with no extra spacing added here.
                cadSQL = "SELECT "+ cad_campos +" FROM dbsd_ventas.t_remisiones_cab "+ sub_sql_cpo + cadWhere_cab + cad_GroupBy;
                break;
        }//switch

        res = dao_rems.m_Metadata_(1, cadSQL, false);
        // Failure, a null array and an empty array all give the same "No hay datos." reply, with
        // the DAO message as its second part.
        if (res && dao_rems.v_arrData != null && dao_rems.v_arrData.length != 0) {
            String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_rems.v_titsCampos, dao_rems.v_arrData);
            // Enviar JSON de Rspuesta.
            if (cad_JSON.length() > 0) {
                return cad_JSON;
            } else {
                return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg, "");
            }
        } else {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. ", dao_rems.v_msg1);
        }



    }  
    
    /**
     * Builds one UPDATE of the header table from the campos_cab list and runs it for a single
     * remission picked by remision and serie.
     */
    public Map<String, Object> m_modificar_Campos_Especificos(String arg_jSon_body){
        // recoger datos recibidos.
        String cad_remision = c_JSon_GET.m_getString("remision", arg_jSon_body);
        String cad_serie = c_JSon_GET.m_getString("serie", arg_jSon_body);
        if (cad_remision.isEmpty()) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("ErrJa, no se recibio Folio REm", "", "", "");
        }   
        // El folio entra al WHERE del update; se valida contra SQL inyectado.
        if (!c_verif_SQL_Inyeccion.m_verifSQL(cad_remision + cad_serie, false)) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: " + c_verif_SQL_Inyeccion.v_msg.get(), "", "", "");
        }
        String cad_json_camposModif = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/campos_cab");        
        List<c_filtros_DB_maines_BN> v_listFilstros_BNs = c_filtros_DB_maines_DAO.m_Json_to_BNs(cad_json_camposModif);
        if (v_listFilstros_BNs == null || v_listFilstros_BNs.isEmpty()) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("ErrJa, no se recibieron campos a modificar", "", "", "");
        }
        // For fields estatus (text "O'K") and importe (num "12.5") this ends as estatus='O''K' ,
        // importe=12.5.
        StringBuilder cad_sql_update = new StringBuilder("");
        String campo;
        String tipo;
        String cad_nuevoValorCampo;
        for (int ren = 0; ren < v_listFilstros_BNs.size(); ren++) {
            campo = v_listFilstros_BNs.get(ren).getCampo();
            // An empty type counts as text; any type that is not num, numero, cad or cadena also
            // reaches the default branch and is written quoted.
            tipo = v_listFilstros_BNs.get(ren).getTipo().equals("") ? "cadena" : v_listFilstros_BNs.get(ren).getTipo();
            cad_nuevoValorCampo = v_listFilstros_BNs.get(ren).getValorIni();
            // Campo y nuevo valor entran al update: el campo ha de ser un nombre de columna, el valor numerico un numero,
            // y las comillas de un texto se doblan.
            if (!campo.matches("\\w+") || tipo.startsWith("num") && !cad_nuevoValorCampo.matches("-?[0-9.]+")) {
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: Campo o valor no valido: " + campo, "", "", "");
            }
            // The separator goes before every assignment but the first.
            if (cad_sql_update.length() > 0) {
                cad_sql_update.append(" , ");
            }
            switch (tipo) {
                case "num":
                case "numero":
                    cad_sql_update.append(campo).append("=").append(cad_nuevoValorCampo);
                    break;
                case "cad":
                case "cadena":
                default:
                    cad_sql_update.append(campo).append("='").append(cad_nuevoValorCampo.replace("'", "''")).append("'");
                    break;
            }//switch
        }//for
        if (cad_sql_update.length() == 0) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("ErrJa, cad update es vacia", "", "", "");
        }
        // The remision is written into the WHERE clause unquoted and the serie quoted.
        String cadSQL = "update " + dao_rems.v_tableDB_cab + " set " + cad_sql_update.toString()
                + " where remision=" + cad_remision + " and serie='" + cad_serie + "'";
        boolean res = dao_rems.m_executeUpdate(cadSQL);
        if (res) {
            // Ok carries the joined folio and the DAO messages with no data map.
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(cad_remision + cad_serie, "", dao_rems.v_msg1, dao_rems.v_msg2, "", "", null);
        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_rems.v_msg1, dao_rems.v_msg2, "", "");
        }
    }

    /**
     * Runs the type code and SQL text from sql_tipo and sql_cad through m_Metadata_ and formats
     * the rows like m_lista; on no data the DAO's v_msg1 is added to the message and v_msg2 sent
     * as the second part.
     */
    public String m_SQL_Inyectado(String arg_jSon_body){
        int tipo_SQL = c_JSon_GET.m_getInt("sql_tipo", arg_jSon_body);
        String cad_SQL = c_JSon_GET.m_getString("sql_cad", arg_jSon_body);
        boolean res = dao_rems.m_Metadata_(tipo_SQL, cad_SQL, false);
        if (res && dao_rems.v_arrData != null && dao_rems.v_arrData.length != 0) {
            String cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_rems.v_titsCampos, dao_rems.v_arrData);
            if (cad_JSON.length() > 0) {
                return cad_JSON;
            } else {
                return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg, "");
            }
        } else {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_rems.v_msg1, dao_rems.v_msg2);
        }
    }    

    /**
     * A null bean means conversion failed, so the converter's message is returned.
     */
    private Map<String, Object> m_APLICAR_Inventarios_y_Contab(BN_SD_17_Remisiones_CAB a_BN) {
        if (a_BN == null) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb:" + c_JSon_to_X.v_msg.get(), "", "", "");
        }
        String cad_doctoAfectaCxC_RemoFact = miC_cacheVarsX_tenant.m_getConfig().getK_VT_DoctoVtas_Para_PolizaFinanciera_CxC_o_Ingreso();
        // Receives the same tenant posting setting as the save path.
        if (ser_rems.m_APLICAR_Inventario_y_Contabilidad (a_BN, cad_doctoAfectaCxC_RemoFact)) {
            // The Ok reply uses remision alone, without serie, and adds the policy folio and cash
            // register flag like the save path.
            Map<String, Object> respMap = miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir ("" + a_BN.getRemision(), "", ser_rems.v_msg1, ser_rems.v_msg2, "", "", ser_rems.v_BN_CAB);
            respMap.put("poliza", ser_rems.v_folioPoliza);
            respMap.put("caja_pendiente", ser_rems.v_cajaPendiente);
            return respMap;
        } else {
            // Failure reuses the error builder that attaches any missing lots.
            return m_respErr_conLotes();
        }
    }

    /**
     * Unlike apply, the Ok reply has no poliza or caja_pendiente keys, and failure returns a plain
     * error without lots.
     */
    private Map<String, Object> m_DESPLAICAR_inventarios_y_contab(BN_SD_17_Remisiones_CAB a_BN) {
        if (a_BN == null) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb:" + c_JSon_to_X.v_msg.get(), "", "", "");
        }
     
        if (ser_rems.m_DESAPLICAR_Inventario_y_Contabilidad (a_BN) ) {
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir ("" + a_BN.getRemision(), "", ser_rems.v_msg1, ser_rems.v_msg2, "", "", ser_rems.v_BN_CAB);
        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_rems.v_msg1, ser_rems.v_msg2, "", "");
        }        
    }    
    private Map<String, Object> m_Borrar(String a_folio, String a_serie) {  
        
        if (a_folio.equals("")){
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple ("Err-Ejb: No se recicion Folio de Remision a Borrar", "", "", "");
        }
        
        // The remission is deleted first; the cash register sync runs only after a successful
        // delete.
        boolean res = dao_rems.m_BorraRemision (a_folio, a_serie);
        if (res) {
            c_Map.m_BN_to_Map_2(dao_rems.v_BN);
            // Sincroniza la caja con la remision borrada; su mensaje se agrega a la respuesta.
            String msgCaja = ser_rems.m_sincronizarCaja_RemisionBorrada(c_StrToNum.m_StringToLong(a_folio), a_serie);
            return miC_build_Resp_Json.m_resp_MAP_Ok_simple(a_folio + a_serie, dao_rems.v_msg1 + msgCaja, dao_rems.v_msg2);
        } else {
            // On delete failure the cash register is left untouched and the DAO messages are
            // returned.
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_rems.v_msg1, dao_rems.v_msg2, "", "");
        } 
    }  
    
    
}//class
