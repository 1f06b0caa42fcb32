/*
 * Serves save, open and delete requests for a supplier payment order, plus list and free SQL
 * metadata queries, and returns each outcome as a response map or JSON string. The dispatcher
 * reads "oper" and "docto" from the body. Two collaborators share the work:
 * SER_fi_ordenDePago_Prov handles save and delete, and DAO_FI_35_ordenDePago_Prov handles open,
 * list and metadata. Each is built on first use with the injected tenant provider and kept in a
 * field. Each method reads that object's message or result fields right after its own call.
 */
package EJB.FI;

import DBUtils.c_JSon_to_Cad_Where;

import com.valvotor.util.JSon.c_JSon;
import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import lanreLix.fi.BN_fi_ordenPag_prov;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.fi.DAO_FI_35_ordenDePago_Prov;

import cyroTo.fi.SER_fi_ordenDePago_Prov;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_ordenDePago_Prov {

	/**
	 * Injected tenant provider, handed to both the service and the DAO when either is first
	 * created.
	 */
	@Inject c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
	c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();
	/**
	 * Built the first time m_Grabar or m_Borrar runs; open, list and metadata never touch it.
	 */
	SER_fi_ordenDePago_Prov ser_ordenPago_Prov;
	/**
	 * Built the first time m_Abrir, m_Lista or m_metadata runs; save and delete go through the
	 * service instead.
	 */
	DAO_FI_35_ordenDePago_Prov dao_ordenPago_Prov;
	
	@PostConstruct
	public void init(){};
	

	public Map<String, Object> m_reciboDePago_MASTER_EJB(String arg_jSon_body){
		Map<String, Object> miRespMap = null;
		
		// 1 and 2 both save and are passed on unchanged; 4 opens, 8 deletes, and e.g. 5 returns
		// "Err-Ejb: Oper no reconocida 5".
		int operReq = c_JSon_GET.m_getInt("oper", arg_jSon_body);
		String cad_json_docto = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
		// When docto has no folio, open and delete receive "0".
		Integer obj_int_folio = (Integer) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[] { "docto", "folio" });
		int folio = (obj_int_folio == null ? 0 : obj_int_folio);
		
		switch (operReq) {
			case 1, 2:
				// The docto JSON becomes a bean only for saving; the other branches use just the
				// folio.
				BN_fi_ordenPag_prov bn_recPago = (BN_fi_ordenPag_prov) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_fi_ordenPag_prov.class);
				miRespMap = m_Grabar(operReq, bn_recPago );
				break;
			case 4:
				miRespMap = m_Abrir("" + folio);
				break;
			case 8:
				miRespMap = m_Borrar("" + folio);
				break;
			default:
				miRespMap = miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida " + operReq, "", "", "");
				break;
		}
		
		return miRespMap;
	}
	
	/**
	 * Reads one order by folio through the DAO and returns the first loaded bean as a map.
	 */
	private Map<String, Object> m_Abrir(String a_folio) {
		Boolean res;
		Map<String, Object> miRespMap;

		if (dao_ordenPago_Prov == null) {
			dao_ordenPago_Prov = new DAO_FI_35_ordenDePago_Prov(miTenantProvider);
		}

		res = dao_ordenPago_Prov.m_Abrir(a_folio, true);
		if (res) {
			// Only the first bean is returned, even if the DAO loaded more.
			Map<String, Object> docto_cliente = c_Map.m_BN_to_Map_2(dao_ordenPago_Prov.v_listaBNs.get(0));
			miRespMap = miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_folio, "", "", "", "", "", docto_cliente);

		} else {
			// The folio is appended to the DAO's first message to show which order failed.
			miRespMap = miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_ordenPago_Prov.v_msg1 + a_folio, dao_ordenPago_Prov.v_msg2, "", "");
		}

		return miRespMap;
	}
	
	/**
	 * Saves through the service with the oper code and, on success, echoes the bean's folio and
	 * the service's first message.
	 */
	public Map<String, Object> m_Grabar( int a_operReq, BN_fi_ordenPag_prov a_bn_ordenPago ){
		Map<String, Object> miRespMap;
		boolean res;
		
		// Returns early before the service is built, so a body that produced no bean never reaches
		// it.
		if (a_bn_ordenPago == null) {
			miRespMap = miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Cliente BN es null", "", "", "");
			return miRespMap;
		}
		
		if (ser_ordenPago_Prov == null) {
			ser_ordenPago_Prov = new SER_fi_ordenDePago_Prov(miTenantProvider);
		}
		
		// The save goes through the service rather than straight to the DAO, so its messages come
		// from ser_ordenPago_Prov.
		res = ser_ordenPago_Prov.m_GRABAR_Macro( a_operReq, a_bn_ordenPago);
		if (res) {
			miRespMap = miC_build_Resp_Json.m_resp_MAP_Ok_simple("" + a_bn_ordenPago.getFolio(), "" + a_bn_ordenPago.getFolio(), ser_ordenPago_Prov.v_msg1);
		}else {
			miRespMap = miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_ordenPago_Prov.v_msg1, ser_ordenPago_Prov.v_msg2, "", "");
		}
		
		return miRespMap;
	}
	
	/**
	 * Deletes through the service and returns an OK map whose document body is null.
	 */
	private Map<String, Object> m_Borrar(String a_folio) {
		Boolean res;
		Map<String, Object> miRespMap;

		if (ser_ordenPago_Prov == null) {
			ser_ordenPago_Prov = new SER_fi_ordenDePago_Prov(miTenantProvider);
		}

		// The true flag is passed through to the service unchanged.
		res = ser_ordenPago_Prov.m_Borrar(a_folio, true);
		if (res) {
			miRespMap = miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(a_folio, "", "", "", "", "", null);

		} else {
			miRespMap = miC_build_Resp_Json.m_resp_MAP_ERR_simple(ser_ordenPago_Prov.v_msg1, ser_ordenPago_Prov.v_msg2, "", "");
		}

		return miRespMap;
	}
	
	/**
	 * Lists orders from the DAO's table as JSON, building the SELECT from the field list and
	 * filter in the body.
	 */
	public String m_Lista(String arg_json_body) { 
		String cad_camposDeseados, cad_Where, cadSQL, miRespuesta = "";

		
		if (dao_ordenPago_Prov == null) {
			dao_ordenPago_Prov = new DAO_FI_35_ordenDePago_Prov(miTenantProvider);
		}
		

		// extrae cad where
		cad_camposDeseados = (c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_json_body).length() == 0 ? "*"
				: c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_json_body)); 
		// An empty field list from the body has already been replaced by "*", so the SQL is
		// "SELECT * FROM " plus v_tableName, a space and this where text.
		cad_Where = c_JSon_to_Cad_Where.m_JSon_To_Where(arg_json_body);
		
		//construye cadena SQL
		cadSQL = "SELECT " + cad_camposDeseados + " FROM " + dao_ordenPago_Prov.v_tableName + " " + cad_Where;
		
		// The boolean result is ignored here; the check below on v_listaBNs decides between data
		// and "No hay datos.".
		dao_ordenPago_Prov.m_Metadata_(1, cadSQL, true);

		// construye miRespuesta en formato JSON
		if (dao_ordenPago_Prov.v_listaBNs != null && !dao_ordenPago_Prov.v_listaBNs.isEmpty()) {
			miRespuesta = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_ordenPago_Prov.v_titsCampos, dao_ordenPago_Prov.v_arrData);

		} else {
			miRespuesta = miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_ordenPago_Prov.v_msg1, "");
		}

		return  miRespuesta; 
	}
	
	
	/**
	 * Executes the body's "sql_cad" with the DAO using "sql_tipo" as the query type, and returns
	 * titles and rows as JSON.
	 */
	public String m_metadata(String arg_json) {
		String miRespuesta, cad_JSON, cad_SQL;
		Boolean res;
		int tipoCadSQL;
		// Convierte el JSON a un mapa usando c_JSon
		c_JSon miC_JSon_tmp = new c_JSon();
		Map<String, Object> miMap = miC_JSon_tmp.m_Json_to_Map(arg_json);

		tipoCadSQL = c_Map.m_getInt("sql_tipo", miMap);
		cad_SQL =  c_Map.m_getString("sql_cad", miMap);
	 
		if (dao_ordenPago_Prov == null) {
			dao_ordenPago_Prov = new DAO_FI_35_ordenDePago_Prov(miTenantProvider);
		}
		
		// Passes false where m_Lista passes true, and failure is judged by this result together
		// with v_arrData.
		res =  dao_ordenPago_Prov.m_Metadata_(tipoCadSQL, cad_SQL, false);
		
		if (!res || dao_ordenPago_Prov.v_arrData == null || dao_ordenPago_Prov.v_arrData.length == 0) {
			miRespuesta = miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. " + dao_ordenPago_Prov.v_msg1, "");
		} else {
			
			//Construyo Json por mi libreria
			cad_JSON = miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_ordenPago_Prov.v_titsCampos, dao_ordenPago_Prov.v_arrData);

			// The builder may return an empty string; that case becomes an error carrying the
			// builder's v_msg.
			if (cad_JSON.length() > 0) {
				miRespuesta = cad_JSON;
			} else {
				miRespuesta = miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. " + miC_build_Resp_Json.v_msg, "");
			}

		}
		
		return miRespuesta;
		
	} 


	
}
