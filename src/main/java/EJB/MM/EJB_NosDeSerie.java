/*
 * Handles serial-number records for products. A JSON request body carries an "oper" code and a
 * "/docto" child, and m_MASTER_EJB routes it to save, open or delete one record; other methods
 * list rows with a SELECT built from the body, or save a whole "/lista_doctos" batch. Every path
 * goes through the single DAO created in init. The DAO reports its outcome in fields (v_msg1,
 * v_msg2, v_listaBNs, v_arrData), so each method reads those fields right after its own DAO call.
 * Results are built by c_buid_Respuesta_Json, as maps for the single-record operations and as JSON
 * strings for the listing.
 */
package EJB.MM;

import DBUtils.c_JSon_to_Cad_Where;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;

import meldeLia.c_Tenant_Cache_Consultar;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.mm.BN_MM_30_NumerosDeSerie;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.mm.DAO_MM_30_NumerosDeSerie;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_NosDeSerie {

	@Inject  c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
	@Inject	 c_Tenant_Cache_Consultar 				 miC_consultarCache;
	
	/**
	 * Built in init rather than here, because miTenantProvider is still null when field
	 * initializers run; injection happens only after construction.
	 */
	DAO_MM_30_NumerosDeSerie 	dao_NosDeSerie;
	
	c_buid_Respuesta_Json 	 miC_build_Resp_Json = new c_buid_Respuesta_Json();

	@PostConstruct    // para depues de hacer @Inject 
	public void init() {
		// Runs after both @Inject fields are set, so the DAO receives a populated tenant
		// connection provider.
		this.dao_NosDeSerie  = new DAO_MM_30_NumerosDeSerie(miTenantProvider);
	}

	public Map<String, Object>  m_MASTER_EJB( String arg_jSon_body){
		// aca ya traigo un json normal de fields
		// y con path /docto extraido al json de los fields
		
		  int 		operReq = 		 c_JSon_GET.m_getInt("oper", arg_jSon_body);
		
		  // Only insert and update use the raw child JSON. If it converts to a null bean, m_Grabar
		  // returns an error before any DAO call.
		  String 	cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto"); // a veces es "" // a veces es un json
		
		  // The nested key fields docto.no_de_serie and docto.id_producto are used only by the
		  // open and delete operations.
		  String 	cad_NoSerie = c_JSon_GET.m_getNestedValue_String(arg_jSon_body,new String[]{ "docto","no_de_serie" });
		
		  String cad_idProducto = c_JSon_GET.m_getNestedValue_String(arg_jSon_body,new String[]{ "docto","id_producto" });

		// Codes 1, 2, 4 and 8 are the only ones accepted. For example, oper 4 with docto
		// {"id_producto":"P1","no_de_serie":"S9"} calls m_Abrir("P1","S9"), while oper 3 returns
		// "Err-Ejb: Oper no reconocida 3".
		switch (operReq) {
		case 1: // insert
			BN_MM_30_NumerosDeSerie bn_prod = (BN_MM_30_NumerosDeSerie) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_MM_30_NumerosDeSerie.class);
			return m_Grabar(operReq , bn_prod );
		case 2: // update
			 BN_MM_30_NumerosDeSerie 	bn_prodModif  = (BN_MM_30_NumerosDeSerie) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_MM_30_NumerosDeSerie.class);
			return m_Grabar( operReq, bn_prodModif);
		case 4: // abrir
			return m_Abrir( cad_idProducto,cad_NoSerie);
		case 8: // borrar
			return m_Borrar( cad_idProducto, cad_NoSerie);
		default:
			return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq,"", "", "");
		}
	}






	private Map<String, Object>  m_Abrir( String a_claveProducto , String a_noDeSerie) {
		
		boolean res =  dao_NosDeSerie.m_Abrir(a_claveProducto, a_noDeSerie);

		// Success needs both the DAO flag and a non-empty result list. Only the first bean is
		// turned into the docto map, so any further matches are not returned.
		if (res && (!dao_NosDeSerie.v_listaBNs.isEmpty())) {

			Map<String, Object> docto_prod = c_Map.m_BN_to_Map_2(dao_NosDeSerie.v_listaBNs.get(0)   );


			return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir( a_claveProducto, "", "", "", "", "", docto_prod);

		}

		// On failure the product id is appended to the DAO's first message, so the caller can tell
		// which key was not found.
		return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_NosDeSerie.v_msg1 + " " + a_claveProducto, dao_NosDeSerie.v_msg2, "", "");
	}


	public Map<String, Object> m_Grabar( int a_operReq,  BN_MM_30_NumerosDeSerie  a_bn_prod) {
		
		// A null bean is rejected here so that the DAO is never called with one.
		if (a_bn_prod == null) {
			return  miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Producto BN es null","", "", "");
		}

		boolean res = dao_NosDeSerie.m_Grabar_Serie(a_operReq, a_bn_prod   );

		if (res) {
			// The folio is the bean's serial number; string concatenation turns a null serial into
			// the text "null".
			return miC_build_Resp_Json.m_resp_MAP_Ok_simple(""+ a_bn_prod.getNo_de_serie(), dao_NosDeSerie.v_msg1, "");// arma JSON con folio y msgs
			
		}

		return   miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_NosDeSerie.v_msg1, dao_NosDeSerie.v_msg2, "", "");
	}





	public String m_Lista( String arg_jSon_body ) {

		String campos = c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_jSon_body);		
		String cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_jSon_body);
		String cad_limit_rens_Mostrar = c_JSon_to_Cad_Where.m_JSon_To_Limit_rensMostrar(arg_jSon_body);		
		// The column list, WHERE clause and row limit all come from the request body. The table
		// name comes from the DAO, so this listing always reads the DAO's own table.
		String cadSQL = "SELECT "+campos+" FROM " + dao_NosDeSerie.v_tableName + cad_Where + " " + cad_limit_rens_Mostrar ;

		boolean res = dao_NosDeSerie.m_Metadata_(1, cadSQL, false);
		// A failed query and a query with no rows give the same "No hay datos." error, with the
		// DAO's message appended.
		if (!res || dao_NosDeSerie.v_arrData == null || dao_NosDeSerie.v_arrData.length == 0) {
			return  miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. "+dao_NosDeSerie.v_msg1, "");
		}

		return  miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_NosDeSerie.v_titsCampos,dao_NosDeSerie.v_arrData); 
	}







	private Map<String, Object> m_Borrar( String a_idProducto, String a_NoSerieBorrar ){



		// Deletion is keyed by both the product id and the serial number, and the success response
		// echoes only the product id.
		boolean res = dao_NosDeSerie.m_Borrar_Serie( a_idProducto, a_NoSerieBorrar);

		if (res) {
			return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_idProducto, "", "", "" , "", "" , null);
		}
		return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_NosDeSerie.v_msg1, dao_NosDeSerie.v_msg2, "", "");
	}






	/**
	 * operacion masiva json: graba los numeros de serie de /lista_doctos
	 */
	public Map<String, Object> m_Grabar_Masivo(String arg_jSon_body) {

		String cad_json_lista = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/lista_doctos");

		// A missing or blank list is rejected before the DAO is touched, so the batch save always
		// receives some non-blank text.
		if (cad_json_lista == null || cad_json_lista.isBlank()) {
			return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: lista_doctos es null o vacia", "", "", "");
		}
		boolean res = dao_NosDeSerie.m_Grabar_Series_Masivo_JSON(cad_json_lista);
		if (res) {
			return miC_build_Resp_Json.m_resp_MAP_Ok_simple("OK", dao_NosDeSerie.v_msg1, "");
		}
		return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_NosDeSerie.v_msg1, dao_NosDeSerie.v_msg2, "", "");
	}







}
