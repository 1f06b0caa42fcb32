/*
 * Serves requests about lotes. A JSON body whose "oper" code is 1, 2, 4 or 8 is routed to save a
 * new lote, modify one, read one or delete one, and separate entry points build listings, a
 * reconciliation of lote totals against general stock, and a FEFO split for an outgoing quantity.
 * All persistence goes through one DAO created after injection. Each method reads its outcome back
 * from that DAO's public fields (v_msg, v_msg2, v_listBNs, v_arrData, v_titsCampos), so every
 * field read must follow the DAO call whose result it reports. Replies come from the shared
 * response builder, as Maps or as JSON strings.
 */
package EJB.MM;

import DBUtils.c_JSon_to_Cad_Where;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;
import com.valvotor.util.util.c_StrToNum;

import meldeLia.c_Tenant_Cache_Consultar;
import cyroTo.mm.SER_MM_movsInventario;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lanreLix.mm.BN_MM_35_Lotes;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.mm.DAO_MM_35_Lotes;
import renlaRio.mm.c_Lotes_Salidas;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_Lotes {
    /**
     * Tenant connection provider, passed to the DAO, to the inventory-movement service in m_Grabar
     * and to c_Lotes_Salidas in the FEFO path.
     */
    @Inject c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    /**
     * Used only to fetch the config handed to SER_MM_movsInventario when a lote is saved.
     */
    @Inject c_Tenant_Cache_Consultar miC_consultarCache;

    /**
     * Assigned in init rather than at declaration because the injected provider is not yet set
     * when field initializers run.
     */
    DAO_MM_35_Lotes dao_Lotes;
    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();

    @PostConstruct
    public void init() {
        // The @PostConstruct method runs after injection, so miTenantProvider is available for the
        // DAO here.
        this.dao_Lotes = new DAO_MM_35_Lotes(miTenantProvider);
    }

    /**
     * Dispatches on "oper". For example, a body with oper 4 and docto.Numero_Lote 17 returns
     * m_Abrir(17), and oper 3 falls to the error branch.
     */
    public Map<String, Object> m_MASTER_EJB(String arg_jSon_body) {
        int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);
        String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
        // Read for every oper but used only by read (4) and delete (8).
        long numeroLote = c_JSon_GET.m_getNestedValue_Long(arg_jSon_body, new String[]{"docto", "Numero_Lote"});
        c_JSon_GET.m_getNestedValue_String(arg_jSon_body, new String[]{"docto", "Lote"});
        c_JSon_GET.m_getNestedValue_String(arg_jSon_body, new String[]{"docto", "Clave_Producto"});
        // Forwarded only for oper 1; modify passes null, so the warehouse check in m_Grabar
        // applies only to creation.
        String almacen = c_JSon_GET.m_getNestedValue_String(arg_jSon_body, new String[]{"indicaciones", "almacen"});

        switch (operReq) {
            case 1: { // grabar nuevo
                // The whole "docto" subtree is mapped onto the BN, so its field names must match
                // the BN's properties.
                BN_MM_35_Lotes bn_lote = (BN_MM_35_Lotes) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_MM_35_Lotes.class);
                return m_Grabar(operReq, bn_lote, almacen);
            }
            case 2: { // modificar
                BN_MM_35_Lotes bn_loteModif = (BN_MM_35_Lotes) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_MM_35_Lotes.class);
                return m_Grabar(operReq, bn_loteModif, null);
            }
            case 4: { // abrir / read
                return m_Abrir(numeroLote);
            }
            case 8: { // borrar
                return m_Borrar(numeroLote);
            }
            default: {
                return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "", "");
            }
        }
    }

    /**
     * Success needs both a true DAO result and at least one BN. Only the first BN is turned into
     * the "docto" map, and on failure the lote number is appended to the DAO message.
     */
    private Map<String, Object> m_Abrir(long a_numeroLote) {
        boolean res = this.dao_Lotes.m_buscarLote(a_numeroLote, true);
        if (res && !this.dao_Lotes.v_listBNs.isEmpty()) {
            Map<String, Object> docto_lote = c_Map.m_BN_to_Map_2(this.dao_Lotes.v_listBNs.get(0));
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(
                    String.valueOf(a_numeroLote),
                    "", "", "", "", "",
                    docto_lote);
        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(this.dao_Lotes.v_msg + " " + a_numeroLote, this.dao_Lotes.v_msg2, "", "");
        }
    }

    /**
     * Public, so it can be called outside the dispatcher. A null BN is rejected for any oper, and
     * a blank or whitespace-only warehouse is rejected only when creating.
     */
    public Map<String, Object> m_Grabar(int a_operReq, BN_MM_35_Lotes a_bn_lote, String a_almacen) {
        if (a_bn_lote == null) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Lote BN es null", "", "", "");
        }
        if (a_operReq == 1 && (a_almacen == null || a_almacen.trim().isEmpty())) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Almacén es obligatorio para crear lote", "", "", "");
        }

        // A new SER_MM_movsInventario, built with the tenant provider and cached config, is handed
        // to the DAO only as a method reference to m_pasoPoliza. Whether and when it runs is up to
        // the DAO.
        boolean res = this.dao_Lotes.m_Graba_Lote(a_operReq, a_bn_lote, a_almacen,
                new SER_MM_movsInventario(miTenantProvider, miC_consultarCache.m_getConfig())::m_pasoPoliza);
        if (res) {
            // The folio is read from the BN after the save, so any number the DAO placed there is
            // what gets returned.
            String folio = String.valueOf(a_bn_lote.getNumero_Lote());
            // The secondary folio is sent only when the DAO reports a movement folio above zero. A
            // value of 0 yields "".
            String folioSec = this.dao_Lotes.v_folioMovInvenGenerado > 0 ? String.valueOf(this.dao_Lotes.v_folioMovInvenGenerado) : "";
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(
                    folio, folioSec, this.dao_Lotes.v_msg, "", "", "", null);
        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(this.dao_Lotes.v_msg, this.dao_Lotes.v_msg2, "", "");
        }
    }

    /**
     * Builds a SELECT from the JSON helpers for fields, where, order and limit. The query takes
     * one of two shapes, depending on the two indicaciones flags.
     */
    public String m_Lista(String arg_jSon_body) {
        String campos = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_jSon_body);
        String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);
        String cad_limit_rens_Mostrar = c_JSon_to_Cad_Where.m_JSon_To_Limit_rensMostrar(arg_jSon_body);
        String cad_orderBy = c_JSon_to_Cad_Where.m_JSon_To_OrderBy_mysql(arg_jSon_body);

        // Si se pide con existencias calculadas (o solo con existencia), anexar subquery de suma desde movimientos
        boolean mostrarExist = c_JSon_GET.m_getNestedValue_Bool(arg_jSon_body, false, new String[]{"indicaciones", "mostrar_existencias"});
        boolean soloConExist = c_JSon_GET.m_getNestedValue_Bool(arg_jSon_body, false, new String[]{"indicaciones", "solo_con_existencia"});

        String cadSQL;
        if (!mostrarExist && !soloConExist) {
            cadSQL = "SELECT " + campos + " FROM " + this.dao_Lotes.v_tableName + cad_Where + cad_orderBy + cad_limit_rens_Mostrar;
        } else {
            // Stock per lote is the sum of movement quantities matching both lote number and
            // product. COALESCE turns "no movements" into 0 instead of NULL.
            String sub = "SELECT l.*, (SELECT COALESCE(SUM(d.cantidad),0) FROM dbmm_movsinventario.t_movsinven_det d" +
                    " WHERE d.Lote_No = l.Numero_Lote AND d.id_producto = l.Clave_Producto) AS existencia" +
                    " FROM " + this.dao_Lotes.v_tableName + " l" + cad_Where;
            // Wrapping the query as derived table t lets the outer SELECT and the optional filter
            // use the alias existencia. cad_Where filters inside, while ordering and limit apply
            // outside. With solo_con_existencia, a lote summing to 0 or a negative amount is
            // dropped.
            cadSQL = "SELECT " + campos + " FROM (" + sub + ") t" +
                    (soloConExist ? " WHERE existencia > 0" : "") +
                    cad_orderBy + cad_limit_rens_Mostrar;
        }
        boolean res = this.dao_Lotes.m_Metadata_(1, cadSQL, false);
        // A true result with null or empty data still counts as "no data".
        if (res && this.dao_Lotes.v_arrData != null && this.dao_Lotes.v_arrData.length != 0) {
            return miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(this.dao_Lotes.v_titsCampos, this.dao_Lotes.v_arrData);
        } else {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + this.dao_Lotes.v_msg, "");
        }
    }

    /**
     * Conciliacion de lotes vs existencia general, suma por producto|almacen.
     * Diferencia = existencia_general - suma_lotes.
     */
    public String m_Conciliacion(String arg_jSon_body) {
        // Quotes are stripped and the value trimmed. An empty warehouse means the query below is
        // not limited to one warehouse.
        String almacen = c_JSon_GET.m_getString("almacen", arg_jSon_body).replace("\"", "").trim();
        boolean soloDif = c_StrToNum.m_StringToBoolean(c_JSon_GET.m_getString("solo_diferencias", arg_jSon_body).replace("\"", "").trim());

        // productos que se manejan por lotes
        if (!this.dao_Lotes.m_Metadata_(1, "SELECT Clave_Producto, lotificable FROM dbmm_regmaestro.t_productos", false)) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("Error al leer productos. " + this.dao_Lotes.v_msg, "");
        }
        StringBuilder in = new StringBuilder();
        // Column 1 counts as lote-managed when it is "1", "true" or "t", in any case. Keys are
        // quoted with single quotes doubled, so A and O'B become 'A','O''B'.
        for (String[] ren : this.dao_Lotes.v_arrData) {
            String v = ren[1] == null ? "" : ren[1].trim().toLowerCase();
            if (v.equals("1") || v.equals("true") || v.equals("t")) {
                if (in.length() > 0) in.append(",");
                in.append("'").append(ren[0].trim().replace("'", "''")).append("'");
            }
        }
        // Without any lote-managed product the IN list would be empty, so the call stops before
        // the second query.
        if (in.length() == 0) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay productos que se manejen por lotes", "");
        }

        // One row per product and warehouse, in columns 0 to 4. exist_general sums every movement,
        // while suma_lotes sums only rows with Lote_No > 0.
        String cadSQL =
                "SELECT d.id_producto, MAX(d.producto) AS producto, d.almacen, SUM(d.cantidad) AS exist_general," +
                " SUM(CASE WHEN d.Lote_No > 0 THEN d.cantidad ELSE 0 END) AS suma_lotes" +
                " FROM dbmm_movsinventario.t_movsinven_det d" +
                " WHERE d.id_producto IN (" + in + ")" +
                (almacen.isEmpty() ? "" : " AND d.almacen = '" + almacen.replace("'", "''") + "'") +
                " GROUP BY d.id_producto, d.almacen ORDER BY d.id_producto, d.almacen";
        if (!this.dao_Lotes.m_Metadata_(1, cadSQL, false)) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("Error en la conciliacion. " + this.dao_Lotes.v_msg, "");
        }

        String[] tits = {"Producto", "Descripcion", "Almacen", "Exist. general", "Suma lotes", "Diferencia"};
        List<String[]> renglones = new ArrayList<>();
        for (String[] ren : this.dao_Lotes.v_arrData) {
            // Null or blank sums are read as zero, so BigDecimal is never given an empty string.
            java.math.BigDecimal gral = new java.math.BigDecimal(ren[3] != null && !ren[3].isBlank() ? ren[3].trim() : "0");
            java.math.BigDecimal lotes = new java.math.BigDecimal(ren[4] != null && !ren[4].isBlank() ? ren[4].trim() : "0");
            // For example, 10.50 general against 8 in lotes gives 2.50, printed as "2.5". A total
            // of 100.00 prints as "100", because toPlainString avoids the 1E+2 form.
            java.math.BigDecimal dif = gral.subtract(lotes);
            if (soloDif && dif.signum() == 0) continue;
            renglones.add(new String[]{ren[0], ren[1], ren[2], gral.stripTrailingZeros().toPlainString(),
                    lotes.stripTrailingZeros().toPlainString(), dif.stripTrailingZeros().toPlainString()});
        }
        // The empty-result message depends on whether only differences were requested.
        if (renglones.isEmpty()) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR(soloDif ? "Sin diferencias: la suma de lotes coincide con la existencia general" : "No hay movimientos de productos con lote", "");
        }
        return miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(tits, renglones.toArray(new String[0][]));
    }

    /**
     * The deleted lote number is echoed as the folio on success.
     */
    private Map<String, Object> m_Borrar(long a_numeroLote) {
        boolean res = this.dao_Lotes.m_Borra_Lote(a_numeroLote);
        if (res) {
            return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(
                    String.valueOf(a_numeroLote), "", "", "", "", "", null);
        } else {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(this.dao_Lotes.v_msg, this.dao_Lotes.v_msg2, "", "");
        }
    }

    /**
     * Sugerencia de reparto FEFO para una salida.
     * body: Clave_Producto, almacen, cantidad (cantidad a sacar).
     * Responde { resp, tiene_lotes, lotes: [{numero_lote, lote, fecha_caducidad, existencia}], reparto: [{numero_lote, cantidad}], faltante }
     */
    public Map<String, Object> m_Disponibles_FEFO(String arg_jSon_body) {
        // Product and warehouse are only trimmed, while cantidad also has quotes stripped before
        // parsing.
        String claveProducto = c_JSon_GET.m_getString("Clave_Producto", arg_jSon_body).trim();
        String almacen = c_JSon_GET.m_getString("almacen", arg_jSon_body).trim();
        String cadCantidad = c_JSon_GET.m_getString("cantidad", arg_jSon_body).replace("\"", "").trim();
        if (claveProducto.isEmpty() || almacen.isEmpty()) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: Faltan Clave_Producto o almacen", "", "", "");
        }
        java.math.BigDecimal cantidad;
        try {
            // An empty cantidad is treated as zero, and unparsable text returns an error instead
            // of throwing.
            cantidad = new java.math.BigDecimal(cadCantidad.isEmpty() ? "0" : cadCantidad);
        } catch (NumberFormatException e) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple("errEjb: cantidad invalida " + cadCantidad, "", "", "");
        }

        // A fresh helper is created on each call. A non-empty v_msg1 signals failure, and v_msgTec
        // is passed along as the technical detail.
        c_Lotes_Salidas lotesSal = new c_Lotes_Salidas(miTenantProvider);
        c_Lotes_Salidas.RespSugerencia sug = lotesSal.m_Disponibles_FEFO(claveProducto, almacen, cantidad);
        if (!lotesSal.v_msg1.isEmpty()) {
            return miC_build_Resp_Json.m_resp_MAP_ERR_simple(lotesSal.v_msg1, "", "", lotesSal.v_msgTec);
        }

        java.util.List<Map<String, Object>> listLotes = new ArrayList<>();
        for (c_Lotes_Salidas.LoteDisp l : sug.lotes) {
            // LinkedHashMap keeps the keys in the order they are put, so the JSON fields come out
            // in that order.
            Map<String, Object> m = new java.util.LinkedHashMap<>();
            m.put("numero_lote", l.numero_lote);
            m.put("lote", l.lote);
            // The expiry date is sent only for lotes marked caducable that also have a date.
            // Otherwise it is "".
            m.put("fecha_caducidad", (l.es_caducable && l.fecha_caducidad != null) ? l.fecha_caducidad.toString() : "");
            m.put("existencia", l.existencia);
            listLotes.add(m);
        }
        java.util.List<Map<String, Object>> listReparto = new ArrayList<>();
        for (c_Lotes_Salidas.Reparto r : sug.reparto) {
            Map<String, Object> m = new java.util.LinkedHashMap<>();
            m.put("numero_lote", r.numero_lote);
            m.put("cantidad", r.cantidad);
            listReparto.add(m);
        }
        // The top-level keys match the shape in the method's doc comment.
        Map<String, Object> resp = new java.util.LinkedHashMap<>();
        resp.put("resp", true);
        resp.put("tiene_lotes", sug.tiene_lotes);
        resp.put("lotes", listLotes);
        resp.put("reparto", listReparto);
        resp.put("faltante", sug.faltante);
        return resp;
    }

    public String m_Lista_Disponibles(String arg_jSon_body) {
        String claveProducto = c_JSon_GET.m_getString("Clave_Producto", arg_jSon_body);

        // Success is judged on v_listBNs, yet the reply is built from v_titsCampos and v_arrData
        // filled by the same call.
        boolean res = this.dao_Lotes.m_listaLotes_Disponibles(claveProducto, true);
        if (res && !this.dao_Lotes.v_listBNs.isEmpty()) {
            return miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(this.dao_Lotes.v_titsCampos, this.dao_Lotes.v_arrData);
        } else {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay lotes disponibles. " + this.dao_Lotes.v_msg, "");
        }
    }

    public String m_Lista_PorCaducar(String arg_jSon_body) {
        String claveProducto = c_JSon_GET.m_getString("Clave_Producto", arg_jSon_body);
        String fechaLimite = c_JSon_GET.m_getString("fecha_limite", arg_jSon_body);

        // fecha_limite is passed to the DAO as received, without parsing here.
        boolean res = this.dao_Lotes.m_listaLotes_PorCaducar(claveProducto, fechaLimite, true);
        if (res && !this.dao_Lotes.v_listBNs.isEmpty()) {
            return miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(this.dao_Lotes.v_titsCampos, this.dao_Lotes.v_arrData);
        } else {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay lotes por caducar. " + this.dao_Lotes.v_msg, "");
        }
    }
}
