/*
 * Serves product master records and their vehicle compatibility. m_producto_MASTER_EJB reads
 * "oper" from the JSON body and dispatches to insert, update, open, delete, consecutive-key
 * suggestion, or one of five compatibility operations. Product work goes through dao_prods and
 * compatibility work through dao_compat, both created in init once injection is done. Inserts take
 * the "key assigned by system" rule from the tenant configuration, unless the body asks to keep
 * the given key. Product operations read the body with c_JSon_GET, while compatibility operations
 * parse it with Jackson and pass missing fields on as defaults.
 */
package EJB.MM;

import DBUtils.c_JSon_to_Cad_Where;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;

import meldeLia.c_Tenant_Cache_Consultar;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lanreLix.mm.BN_MM_Productos;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.mm.DAO_MM_45_Compatibilidad;
import renlaRio.mm.DAO_MM_Productos;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_Productos {

	@Inject
	c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
	@Inject
	c_Tenant_Cache_Consultar miC_consultarCache;
	DAO_MM_Productos dao_prods;
	DAO_MM_45_Compatibilidad dao_compat;

	/**
	 * One static Jackson mapper is shared by all bean instances. It is used only for readTree,
	 * which Jackson supports concurrently once the mapper is configured.
	 */
	private static final ObjectMapper JSON = new ObjectMapper();

	c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();

	// oper extra para sugerir claves consecutivas (cuando clave asignada por sistema)
	public static final int K_oper_SugerirClaves = 7001;


	// ================= compatibilidad (pantalla Compat Autos) =================
	public static final int K_oper_Compat_Modelos      = 7101;
	/**
	 * Codes 7101 to 7105 sit in the same switch as the CRUD codes 1, 2, 4, 8 and 7001, so any new
	 * code must not collide with those.
	 */
	public static final int K_oper_Compat_AltaModelo    = 7102;
	public static final int K_oper_Compat_Leer          = 7103;
	public static final int K_oper_Compat_Grabar        = 7104;
	public static final int K_oper_Compat_Buscar        = 7105;
	// ===========================================================================
	@PostConstruct // para depues de hacer @Inject
	public void init() {
		this.dao_prods = new DAO_MM_Productos(miTenantProvider);
		this.dao_compat = new DAO_MM_45_Compatibilidad(miTenantProvider);
	}


	/**
	 * 
	 * @param arg_jSon_body json con campos y where, mas condicion en docto; y solo canmpos_availables
	 * @return a lista json
	 */
	public String m_Productos_Lista_tenant(String arg_jSon_body) {

		String campos = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_jSon_body);
		String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);
		String cad_limit_rens_Mostrar = c_JSon_to_Cad_Where.m_JSon_To_Limit_rensMostrar(arg_jSon_body);
		
		// Queries the fixed table dbmm_regmaestro.t_productos ordered by description. The limit
		// clause goes after ORDER BY, so it cuts the already sorted rows.
		String cadSQL = "SELECT "+campos+" FROM dbmm_regmaestro.t_productos "+ cad_Where + " order by Descrip_Producto " + cad_limit_rens_Mostrar ;
		
		boolean res = dao_prods.m_Metadata_(1, cadSQL, false);
		if (!res || dao_prods.v_arrData == null || dao_prods.v_arrData.length == 0) {
		    	// A query failure and an empty result both produce the same error text.
		    	return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. "+dao_prods.v_msg, "");
		}
		
		return miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_prods.v_titsCampos,dao_prods.v_arrData); 
		
	}

	/**
	 * Despacha la operacion indicada en "oper" sobre el producto de /docto.
	 */
	public Map<String, Object>  m_producto_MASTER_EJB( String arg_jSon_body){
		// aca ya traigo un json normal de fields
		// y con path /docto extraido al json de los fields
		
		  int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);
		
		  String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto"); // a veces es "" // a veces es un json
		
		  // docto.clave_producto is the key used by open, delete, compatibility read and
		  // compatibility save.
		  String cad_claveProd = c_JSon_GET.m_getNestedValue_String(arg_jSon_body,new String[]{ "docto","clave_producto" });
		
		switch (operReq) {
		case 1: // insert
			BN_MM_Productos bn_prod = (BN_MM_Productos) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_MM_Productos.class);
			// If respetar_clave is true, the system-assigned flag is forced to false, so the
			// docto's own key is kept and must be non-empty. For example, respetar_clave true with
			// clave_producto "" returns "Error: falta la clave del producto". Otherwise the
			// two-argument overload takes the flag from the tenant configuration.
			boolean respetarClave = c_JSon_GET.m_getBoolean("respetar_clave", arg_jSon_body);
			if (respetarClave) {
				return m_Producto_Grabar(operReq, bn_prod, false);
			}
			return m_Producto_Grabar(operReq , bn_prod );
		case 2: // update
			 BN_MM_Productos 	bn_prodModif  = (BN_MM_Productos) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_MM_Productos.class);
			// Updates also take the configured flag, but the empty-key check in m_Producto_Grabar
			// applies only to oper 1.
			return m_Producto_Grabar( operReq, bn_prodModif);
		case 4: // abrir
			return m_producto_Abrir( cad_claveProd);
		case 8: // borrar
			return m_Producto_Borrar( cad_claveProd);
		case K_oper_SugerirClaves: // 7001
			// The count is passed through unchecked, and the DAO decides what a zero or negative
			// count means.
			int cantidad = c_JSon_GET.m_getInt("cantidad", arg_jSon_body);
			return m_sugerirClaves(cantidad);
		case K_oper_Compat_Modelos: // 7101
			return m_compat_Modelos();
		case K_oper_Compat_AltaModelo: // 7102
			return m_compat_AltaModelo(arg_jSon_body);
		case K_oper_Compat_Leer: // 7103
			return m_compat_Leer(cad_claveProd);
		case K_oper_Compat_Grabar: // 7104
			return m_compat_Grabar(arg_jSon_body, cad_claveProd);
		case K_oper_Compat_Buscar: // 7105
			return m_compat_Buscar(arg_jSon_body);
		default:
			return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq,"", "", "");
		}
	}


	private Map<String, Object>  m_producto_Abrir( String a_claveProducto ) {
		
		boolean res = dao_prods.m_buscaClaveProducto(a_claveProducto, true);

		if (res && (!dao_prods.v_listBNs.isEmpty())) {

			Map<String, Object> docto_prod = c_Map.m_BN_to_Map_2(dao_prods.v_listBNs.get(0)   );

			return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir( a_claveProducto, "", "", "", "", "", docto_prod);

		}

		return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_prods.v_msg + " " + a_claveProducto, dao_prods.v_msg2, "", "");
	}

	private Map<String, Object> m_sugerirClaves(int a_cantidad) {
		java.util.List<String> claves = dao_prods.m_sugerirClavesConsecutivas(a_cantidad);
		// A null list means the DAO failed. On success the keys are joined with commas into the
		// folio, so ["A1","A2"] becomes "A1,A2".
		if (claves == null) {
			return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_prods.v_msg, dao_prods.v_msg2, "", "");
		}
		return miC_build_Resp_Json.m_resp_MAP_Ok_simple(String.join(",", claves), "", "");
	}


	
	
	public Map<String, Object> m_Producto_Grabar( int a_operReq,  BN_MM_Productos  a_bn_prod) {
		
		// Reads the tenant configuration on every call, so a change to that setting applies to the
		// next save without redeploying.
		return m_Producto_Grabar(a_operReq, a_bn_prod,
				miC_consultarCache.m_getConfig().isK_MM_PROD_ClaveProductoAsignadaPorSistema());
	}

	public Map<String, Object> m_Producto_Grabar( int a_operReq,  BN_MM_Productos  a_bn_prod,
			boolean a_claveAsignadaPorSistema ) {
		
		if (a_bn_prod == null) {
			return  miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Producto BN es null","", "", "");
		}

		// sin clave y no autogenerada: no se permite
		if (a_operReq == 1 && !a_claveAsignadaPorSistema
				&& (a_bn_prod.getClave_Producto() == null || a_bn_prod.getClave_Producto().trim().isEmpty())) {
			return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Error: falta la clave del producto", "", "", "");
		}

		// The flag is passed on to the DAO, which decides whether to generate the key. The folio
		// below is read from the bean after this call returns.
		boolean res = dao_prods.m_Graba_Producto(a_operReq, a_claveAsignadaPorSistema, a_bn_prod   );

		if (res) {
			return miC_build_Resp_Json.m_resp_MAP_Ok_simple(""+ a_bn_prod.getClave_Producto(), dao_prods.v_msg, "");// arma JSON con folio y msgs
			
		}

		return   miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_prods.v_msg, dao_prods.v_msg2, "", "");
	}



	
	public String m_Productos_Lista( String arg_jSon_body ) {

		String campos = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_jSon_body);		
		String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);
		String cad_limit_rens_Mostrar = c_JSon_to_Cad_Where.m_JSon_To_Limit_rensMostrar(arg_jSon_body);		
		// Builds the same query as m_Productos_Lista_tenant, with the same table, ordering and
		// limit placement.
		String cadSQL = "SELECT "+campos+" FROM dbmm_regmaestro.t_productos "+ cad_Where + " order by Descrip_Producto " + cad_limit_rens_Mostrar ;

		boolean res = dao_prods.m_Metadata_(1, cadSQL, false);
		if (!res || dao_prods.v_arrData == null || dao_prods.v_arrData.length == 0) {
			return  miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. "+dao_prods.v_msg, "");
		}

		return  miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_prods.v_titsCampos,dao_prods.v_arrData); 
	}






	private Map<String, Object> m_Producto_Borrar( String a_idProducto  ){
		
		boolean res = dao_prods.m_Borra_ClaveProducto( a_idProducto);
		if (res) {
			// cascada: se borra tambien la compatibilidad del producto
			dao_compat.m_borrarDeProducto(a_idProducto);
			return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_idProducto, "", "", "" , "", "" , null);
		}
		return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_prods.v_msg, dao_prods.v_msg2, "", "");
	}




	// ================= compatibilidad (pantalla) =================
	private static JsonNode m_json(String a_body) {
		try {
			// Any parse failure becomes null, which every compatibility caller turns into a "JSON
			// invalido" error.
			return JSON.readTree(a_body);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Accepts a number or numeric text and returns null for anything missing, blank or unparsable.
	 * For example, " 2020 " gives 2020, "abc" gives null, and the number 2019.7 gives 2019 because
	 * asInt truncates.
	 */
	private static Integer m_intONull(JsonNode a) {
		if (a == null || a.isMissingNode() || a.isNull()) {
			return null;
		}
		if (a.isNumber()) {
			return a.asInt();
		}
		String t = a.asText("").trim();
		if (t.isEmpty()) {
			return null;
		}
		try {
			return Integer.valueOf(t);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Builds the success map by hand so that docto_json can carry a list or map from the
	 * compatibility DAO, with an empty folio and message slots.
	 */
	private Map<String, Object> m_resp_docto(Object a_docto, String a_msg1) {
		Map<String, Object> r = new HashMap<>();
		r.put("resp", true);
		r.put("folio", "");
		r.put("msg1", a_msg1);
		r.put("msg2", "");
		r.put("msg3", "");
		r.put("docto_json", a_docto);
		return r;
	}

	private Map<String, Object> m_compat_Modelos() {
		// A null list signals a DAO failure; an empty list is still a success.
		java.util.List<Map<String, Object>> l = dao_compat.m_listaModelos();
		if (l == null) {
			return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_compat.v_msg, dao_compat.v_msg2, "", "");
		}
		return m_resp_docto(l, "");
	}

	private Map<String, Object> m_compat_AltaModelo(String a_body) {
		JsonNode n = m_json(a_body);
		if (n == null) {
			return miC_build_Resp_Json.m_resp_MAP_ERR_simple("JSON invalido", "", "", "");
		}
		// Missing text fields reach the DAO as "" and tipo_nuevo as false. The new model id
		// becomes the folio of the success response.
		java.lang.Integer id = dao_compat.m_altaModelo(
				n.path("tipo").asText(""),
				n.path("marca").asText(""),
				n.path("modelo").asText(""),
				n.path("version").asText(""),
				n.path("tipo_nuevo").asBoolean(false));
		if (id == null) {
			return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_compat.v_msg, dao_compat.v_msg2, "", "");
		}
		return miC_build_Resp_Json.m_resp_MAP_Ok_simple(String.valueOf(id), "Modelo dado de alta", "");
	}

	private Map<String, Object> m_compat_Leer(String a_clave) {
		java.util.List<Map<String, Object>> l = dao_compat.m_leerCompat(a_clave);
		if (l == null) {
			return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_compat.v_msg, dao_compat.v_msg2, "", "");
		}
		return m_resp_docto(l, "");
	}

	private Map<String, Object> m_compat_Grabar(String a_body, String a_clave) {
		JsonNode n = m_json(a_body);
		if (n == null) {
			return miC_build_Resp_Json.m_resp_MAP_ERR_simple("JSON invalido", "", "", "");
		}
		java.util.List<DAO_MM_45_Compatibilidad.c_RenCompat> rens = new java.util.ArrayList<>();
		// When "renglones" is missing, path returns a missing node with no elements, so an empty
		// row list is passed on. Each row defaults to id 0, state "PENDIENTE" for version and
		// years, null years and empty notes.
		for (JsonNode r : n.path("renglones")) {
			DAO_MM_45_Compatibilidad.c_RenCompat rc = new DAO_MM_45_Compatibilidad.c_RenCompat();
			rc.id_compat_modelo = r.path("id_compat_modelo").asInt(0);
			rc.estado_version = r.path("estado_version").asText("PENDIENTE");
			rc.estado_anios = r.path("estado_anios").asText("PENDIENTE");
			rc.anio_desde = m_intONull(r.path("anio_desde"));
			rc.anio_hasta = m_intONull(r.path("anio_hasta"));
			rc.notas = r.path("notas").asText("");
			rens.add(rc);
		}
		// The product key comes from docto.clave_producto, while the rows come from the top level
		// of the same body.
		if (!dao_compat.m_grabarCompat(a_clave, rens)) {
			return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_compat.v_msg, dao_compat.v_msg2, "", "");
		}
		return miC_build_Resp_Json.m_resp_MAP_Ok_simple(a_clave, dao_compat.v_msg, "");
	}

	private Map<String, Object> m_compat_Buscar(String a_body) {
		JsonNode n = m_json(a_body);
		if (n == null) {
			return miC_build_Resp_Json.m_resp_MAP_ERR_simple("JSON invalido", "", "", "");
		}
		// Year and line are passed as null when absent or not numeric, and the text filters as "".
		// A null map means the search failed.
		Map<String, Object> r = dao_compat.m_buscar(
				n.path("tipo").asText(""),
				n.path("marca").asText(""),
				n.path("modelo").asText(""),
				n.path("version").asText(""),
				m_intONull(n.path("anio")),
				m_intONull(n.path("linea")),
				n.path("excluir").asText(""));
		if (r == null) {
			return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_compat.v_msg, dao_compat.v_msg2, "", "");
		}
		return m_resp_docto(r, "");
	}
}
