/*
 * Maintains the rows of dbit_config.t_config_sys3 keyed by the variable column. It does this
 * through bulk save, selective update, single-record open, save and delete, filtered listing, and
 * raw metadata queries. Every database call goes through one DAO created after injection. The DAO
 * reports its outcome through public fields (v_msg1, v_msg2, v_BN, v_listBNs, v_titsCampos,
 * v_arrData), which each method reads immediately after its own call. The two batch methods build
 * SQL strings per entry and hand the whole list to the DAO at once. After a successful run they
 * can invalidate the current tenant's cache through EJB_TI_adminTI when the request's
 * fg_reload_cache flag is true.
 */
package EJB.TI;

import DBUtils.c_JSon_to_Cad_Where;

import com.valvotor.util.JSon.c_JSon;
import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lanreLix.ti.BN_TI_configSys3;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ti.DAO_IT_configSys3;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_ConfigSys3 {
	 
	@Inject
	c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
	@Inject
	EJB_TI_adminTI miEJB_adminTI;

	c_buid_Respuesta_Json miC_build_Resp_Json= new c_buid_Respuesta_Json();
	
	public DAO_IT_configSys3  dao_configSys3 ;
	
	@PostConstruct
	public void init(){
		// Created here rather than in a field initializer because injected fields such as
		// miTenantProvider are only populated by the time @PostConstruct runs.
		dao_configSys3= new DAO_IT_configSys3(miTenantProvider);
	}

	// escapa las comillas simples de un texto que se concatena dentro de un literal SQL
	private static String m_sqlTexto(String a_valor) {
		// Doubling each single quote keeps the value inside its SQL literal, e.g. O'Neil becomes
		// O''Neil; a null input returns null.
		return a_valor == null ? null : a_valor.replace("'", "''");
	}
    
	public String m_grabar_Json_configSys3(String arg_jSon_body) {
		// The flag is read from the top level of the body, not from /campos, and only matters
		// after the batch succeeds.
		boolean fg_reload_cache_TENANT=c_JSon_GET.m_getBoolean("fg_reload_cache", arg_jSon_body);
		// 1. obtener el subjson de los campos
		String cad_subJSON_campos = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/campos");
		// 1. convertir JSon lista de Param_Filtros a Array de BNs
		List<BN_ConfigSys3> v_listFiltros_BNs=c_JSon_to_X.m_Json_to_Array_BNs(cad_subJSON_campos, BN_ConfigSys3.class);
		// A missing or empty /campos list is rejected before any SQL is built, so the DAO is never
		// called.
		if (v_listFiltros_BNs==null || v_listFiltros_BNs.isEmpty())
			return miC_build_Resp_Json.m_resp_JSON_ERROR("Error lista Campos/Variables recibido esta vacio", "");
		
		// 2. Analizar los campos a actualizar, para enviar a generar los SQL para actualizar
		List<String> listaSQL= new ArrayList<>();
		for (int ren=0; ren<v_listFiltros_BNs.size(); ren++) {
			String cad_variableNombre= v_listFiltros_BNs.get(ren).getVariable();
			// Entries with an empty variable are skipped because variable is the only key used by
			// both the DELETE and the INSERT.
			if (cad_variableNombre.equals(""))
				continue;
			// 2.1 formando el campo date y su variable segun si tiene valor o no
			String cad_date_1= v_listFiltros_BNs.get(ren).getValor_date_1()==null ? "": v_listFiltros_BNs.get(ren).getValor_date_1().toString()+",";
			
			// 3. Se genera el UPDATE & INSERT primero se debe eliminar el registro y luego insertarlo
			String cadSQL_DELETE="DELETE FROM dbit_config.t_config_sys3 WHERE variable='"+m_sqlTexto(cad_variableNombre)+"'";
			// The valor_date_1 column and its quoted value appear only when the date is non-null,
			// so a null date leaves the column out of the INSERT entirely instead of writing a
			// value.
			String cad_date_1_col= cad_date_1.isEmpty() ? "": "valor_date_1, ";
			String cad_date_1_val= cad_date_1.isEmpty() ? "": "'"+v_listFiltros_BNs.get(ren).getValor_date_1().toString()+"', ";
			// Numbers and booleans are appended unquoted through their string form; text fields
			// are quoted and escaped. For example, valor_int_1=5 and valor_boolean_1=true produce
			// "5, true, ".
			String cadSQL_INSERT=
					"INSERT INTO dbit_config.t_config_sys3 (variable, modulo, valor_int_1, valor_string_1, valor_double_1, valor_boolean_1, "+cad_date_1_col+
					"valor_string_2, valor_int_2, valor_double_2, valor_boolean_2, valor_string_3, valor_string_4) VALUES ("
					+ "'"+m_sqlTexto(cad_variableNombre)+"', "
					+ "'"+m_sqlTexto(v_listFiltros_BNs.get(ren).getModulo())+"', "
					+ v_listFiltros_BNs.get(ren).getValor_int_1()+", "					
					+ "'"+m_sqlTexto(v_listFiltros_BNs.get(ren).getValor_string_1())+"', "
					+ v_listFiltros_BNs.get(ren).getValor_double_1()+", "
					+ v_listFiltros_BNs.get(ren).isValor_boolean_1()+", "
					+ cad_date_1_val
					+ "'"+m_sqlTexto(v_listFiltros_BNs.get(ren).getValor_string_2())+"', "
					+ v_listFiltros_BNs.get(ren).getValor_int_2()+", "
					+ v_listFiltros_BNs.get(ren).getValor_double_2()+", "
					+ v_listFiltros_BNs.get(ren).isValor_boolean_2()+", "
					+ "'"+m_sqlTexto(v_listFiltros_BNs.get(ren).getValor_string_3())+"', "
					+ "'"+m_sqlTexto(v_listFiltros_BNs.get(ren).getValor_string_4())+"')"
					;
			
			// Each DELETE is added immediately before its INSERT, so an existing row for that
			// variable is removed before the new one is written; swapping the order would delete
			// the freshly inserted row.
			listaSQL.add(cadSQL_DELETE);
			listaSQL.add(cadSQL_INSERT);
		}
		
		// 4. Ejecutar la lista de SQL
		boolean res= dao_configSys3.m_executeUpdate_Lote_Transacciones_SQL(listaSQL);
		// The cache is invalidated only when the whole list succeeds and the flag is set; the
		// response echoes the flag as "Reload Cache: true/false".
		if (res) {
			if (fg_reload_cache_TENANT) {
				miEJB_adminTI.m_TI_invalidar_cache_TenantActual();				
			}
			return miC_build_Resp_Json.m_resp_JSON_OK_Maps(dao_configSys3.v_msg1, ("Reload Cache: " + fg_reload_cache_TENANT), null);
		} else
			return miC_build_Resp_Json.m_resp_JSON_ERROR("Err.Jav.ejb: "+ dao_configSys3.v_msg1, dao_configSys3.v_msg2);
	}
	
	/**
	 * Unlike m_grabar_Json_configSys3, this method issues UPDATEs only for fields carrying a
	 * value. A zero number or empty string counts as no value, so it can never set a field to 0 or
	 * "". The booleans and valor_date_1 are never touched here.
	 */
	public String m_UpdateFieldsSelectivos_Json_configSys3(String arg_jSon_body) {
		boolean fg_reload_cache_TENANT = c_JSon_GET.m_getBoolean("fg_reload_cache", arg_jSon_body);
		// 0. validaciones
		String cad_subJSON_campos = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/campos");
		List<BN_ConfigSys3> v_listFiltros_BNs=c_JSon_to_X.m_Json_to_Array_BNs(cad_subJSON_campos, BN_ConfigSys3.class);
		if (v_listFiltros_BNs == null || v_listFiltros_BNs.isEmpty()) {
			return miC_build_Resp_Json.m_resp_JSON_ERROR("Error lista Campos/Variables recibido esta vacio", "");
		}
		List<String> listaSQL= new ArrayList<>();
		for (int ren=0; ren<v_listFiltros_BNs.size(); ren++) {
			String cad_variableNombre= v_listFiltros_BNs.get(ren).getVariable();
			if (cad_variableNombre.equals(""))
				continue;
			// solo se actualizan los campos que traen valor
			String cad_campos_a_actualizar="";
			cad_campos_a_actualizar += v_listFiltros_BNs.get(ren).getModulo().isEmpty() ? "" : "modulo='"+m_sqlTexto(v_listFiltros_BNs.get(ren).getModulo())+"',";
			cad_campos_a_actualizar += v_listFiltros_BNs.get(ren).getValor_int_1()==0 ? "" : "valor_int_1="+ v_listFiltros_BNs.get(ren).getValor_int_1()+",";
			cad_campos_a_actualizar += v_listFiltros_BNs.get(ren).getValor_string_1().isEmpty() ? "" : "valor_string_1='"+ m_sqlTexto(v_listFiltros_BNs.get(ren).getValor_string_1())+"',";
			cad_campos_a_actualizar += v_listFiltros_BNs.get(ren).getValor_double_1()==0 ? "" : "valor_double_1="+ v_listFiltros_BNs.get(ren).getValor_double_1()+",";
			cad_campos_a_actualizar += v_listFiltros_BNs.get(ren).getValor_int_2()==0 ? "" : "valor_int_2="+ v_listFiltros_BNs.get(ren).getValor_int_2()+",";
			cad_campos_a_actualizar += v_listFiltros_BNs.get(ren).getValor_string_2().isEmpty() ? "" : "valor_string_2='"+ m_sqlTexto(v_listFiltros_BNs.get(ren).getValor_string_2())+"',";
			cad_campos_a_actualizar += v_listFiltros_BNs.get(ren).getValor_double_2()==0 ? "" : "valor_double_2="+ v_listFiltros_BNs.get(ren).getValor_double_2()+",";
			cad_campos_a_actualizar += v_listFiltros_BNs.get(ren).getValor_string_3().isEmpty() ? "" : "valor_string_3='"+ m_sqlTexto(v_listFiltros_BNs.get(ren).getValor_string_3())+"',";
			cad_campos_a_actualizar += v_listFiltros_BNs.get(ren).getValor_string_4().isEmpty() ? "" : "valor_string_4='"+ m_sqlTexto(v_listFiltros_BNs.get(ren).getValor_string_4())+"',";
			// An entry whose every field is empty produces no statement. If all entries are like
			// that, the DAO receives an empty list.
			if (!cad_campos_a_actualizar.isEmpty()) {
				// Drops the trailing comma, e.g. "modulo='A',valor_int_1=5," becomes
				// "modulo='A',valor_int_1=5".
				cad_campos_a_actualizar=cad_campos_a_actualizar.substring(0, cad_campos_a_actualizar.length()-1);
				String cadSQL_UPDATE="UPDATE dbit_config.t_config_sys3 set "+ cad_campos_a_actualizar+" WHERE variable='"+m_sqlTexto(cad_variableNombre)+"'";
				
				listaSQL.add(cadSQL_UPDATE);
			}	
		}
		
		// 4. Ejecutar la lista de SQL
		boolean res= dao_configSys3.m_executeUpdate_Lote_Transacciones_SQL(listaSQL);
		if (res) {
			if (fg_reload_cache_TENANT) {
				miEJB_adminTI.m_TI_invalidar_cache_TenantActual();				
			}
			return miC_build_Resp_Json.m_resp_JSON_OK_Maps(dao_configSys3.v_msg1, ("Reload Cache: " + fg_reload_cache_TENANT), null);
		} else
			return miC_build_Resp_Json.m_resp_JSON_ERROR("Err.Jav.ejb: "+ dao_configSys3.v_msg1, dao_configSys3.v_msg2);
		
	}


	// 3.- MASTER de Config3 
	public Map<String, Object> m_Config3_MASTER_EJB(String arg_jSon_body) {
		//	 1- Preguntar Operacion
		int operReq=c_JSon_GET.m_getInt("oper", arg_jSon_body);
		// 	2- Si es operacion de Grabar/Insertar, se usara su json_documento para crear su BN 
		String cad_json_docto= c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/docto");
		// obteniendo String de ID a borrar o sustituir
		String obj_int_variableName = (String) c_JSon_GET.m_getNestedValue(arg_jSon_body, new String[] { "docto", "variable" });
		// Open and delete use docto.variable as the record key; when it is absent, an empty string
		// is passed on.
		String var_name = obj_int_variableName== null ? "" : obj_int_variableName.toString();
		// operacion deseada
		switch (operReq) {
		// Codes 1 and 2 share the conversion of /docto into a BN; the code itself is forwarded so
		// the DAO's m_Grabar receives it unchanged.
		case 1:
		case 2:
			BN_TI_configSys3  bn_familia=(BN_TI_configSys3) c_JSon_to_X.m_Json_to_BN(cad_json_docto, BN_TI_configSys3.class);
			return m_variableConfig_record_GRABAR(operReq, bn_familia) ;

		// Code 4 opens the record identified by var_name.
		case 4: // abrir el registro			
			return m_variableConfig_record_Abrir(var_name) ;

		// Code 8 deletes the record identified by var_name.
		case 8: // Borrar el registro						
			return m_variableConfig_record_BORRAR(var_name);

		default:
			// Any other code, e.g. 3, returns an error that includes the received number.
			return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: Oper no reconocida "+ operReq, "", "", "");
		}		
	}

	private Map<String, Object> m_variableConfig_record_Abrir(String a_varName) {
		boolean res=dao_configSys3.m_Abrir(a_varName, true);
		if (res) {
			// On success the DAO's loaded v_BN is turned into a map and returned as the document,
			// with the variable name as its identifier.
			Map<String, Object> docto_cliente= c_Map.m_BN_to_Map_2(dao_configSys3.v_BN);
			return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(("" + a_varName), "", "", "", "","", docto_cliente);
		}
		else {			
			// The variable name is appended to the DAO message so the caller can see which key
			// failed.
			return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_configSys3.v_msg1+a_varName, dao_configSys3.v_msg2, "", "");
		}		
	}

	public Map<String, Object> m_variableConfig_record_GRABAR( int a_operReq,
			BN_TI_configSys3 a_bn_config3) {
		// Because res starts false, any operation code other than 1 or 2 skips the DAO and falls
		// into the error branch with whatever messages the DAO already holds.
		boolean res=false;
		if (a_bn_config3==null) {
			return miC_build_Resp_Json.m_resp_MAP_ERR_simple("Err-Ejb: BN-Config3 es null", "", "", "");
		}
		switch (a_operReq) {
		case 1:
			res=dao_configSys3.m_Grabar(1, a_bn_config3);
			break;
		case 2:
			res=dao_configSys3.m_Grabar(2, a_bn_config3);
			break;
		}
		if (res) {
			// The variable name serves as both the identifier and the second value of the OK
			// response.
			return miC_build_Resp_Json.m_resp_MAP_Ok_simple(""+a_bn_config3.getVariable(), a_bn_config3.getVariable(), dao_configSys3.v_msg1);
		}
		else {			
			return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_configSys3.v_msg1, dao_configSys3.v_msg2, "", "");
		}		
	}

	// 8.- BORRAR
	private Map<String, Object> m_variableConfig_record_BORRAR(String a_varName) {
		// invocando al metodo q si borra
		boolean res=dao_configSys3.m_Borrar(a_varName);
		if (res) {
			// A successful delete returns the key but no document.
			return miC_build_Resp_Json.m_resp_MAP_Ok_GrabarOabrir(("" + a_varName), "", "", "", "","", null);
		}
		else {			
			return miC_build_Resp_Json.m_resp_MAP_ERR_simple(dao_configSys3.v_msg1, dao_configSys3.v_msg2, "", "");
		}		
	}

	// 4) Obtener registros CONFIG3
	public String m_registrosConfig_Lista(String arg_json_body) {
		// An empty field list from the request becomes "*", so a body without desired fields
		// selects every column.
		String cad_camposDeseados= c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_json_body).length()==0 ? "*" : c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(arg_json_body);
		String cad_Where= c_JSon_to_Cad_Where.m_JSon_To_Where(arg_json_body);		
		String cad_orderBy= c_JSon_to_Cad_Where.m_JSon_To_OrderBy_mysql(arg_json_body);
		// A. Arma SQL basico
		String cadSQL = "SELECT "+cad_camposDeseados+" FROM "+"dbit_config.t_config_sys3"+" "+cad_Where+" "+ cad_orderBy;
		// B-2. Usando c_metadata para regresar en el formateo de MAI
		dao_configSys3.m_Metadata_( 1, cadSQL.toString(), true);
		if (dao_configSys3.v_listBNs!=null && !dao_configSys3.v_listBNs.isEmpty()) {
			return  miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_configSys3.v_titsCampos, dao_configSys3.v_arrData) ;
		}
		else { 			
			return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos. "+ dao_configSys3.v_msg1,"");
		}
    		
	}

	
	// D) Ejecuta un Metadata_ referente a este ejb en particular, operara sobre los registro de este EJB
	public String m_metadata(String arg_json) {
		c_JSon miC_JSon_ = new c_JSon();
		Map<String, Object> miMap = miC_JSon_.m_Json_to_Map(arg_json);
		// obtenendo los datos para usar metadata
		int tipoCadSQL= c_Map.m_getInt("sql_tipo", miMap);
		String cad_SQL=  c_Map.m_getString("sql_cad", miMap);
		boolean res=dao_configSys3.m_Metadata_( tipoCadSQL, cad_SQL, false);
		// Success requires both a true result and at least one data row; otherwise the DAO's
		// v_msg1 is returned as the error.
		if (res &&(dao_configSys3.v_arrData != null && dao_configSys3.v_arrData.length != 0 )){
			String cad_JSON=miC_build_Resp_Json.m_resp_JSON_OK_listadosMaines(dao_configSys3.v_titsCampos, dao_configSys3.v_arrData);
			// An empty string from the response builder is treated as a formatting failure and
			// reported with the builder's own v_msg.
			if (cad_JSON.length()>0) {
				return cad_JSON;
			}
			else
				return miC_build_Resp_Json.m_resp_JSON_ERROR("Error desde ejb. "+ miC_build_Resp_Json.v_msg  ,"");
		}
		else {
			return miC_build_Resp_Json.m_resp_JSON_ERROR(dao_configSys3.v_msg1 ,"");
		}
	}

	// para consultar los JSOn de la Razon Social y sus sucvursales
	public String m_get_RazonSocialYSucursales() {
		// Creates the DAO on demand if init has not set it, using the same tenant provider.
		if (dao_configSys3==null)
			dao_configSys3= new DAO_IT_configSys3(miTenantProvider);
		
		return dao_configSys3.m_get_JSOn_RAzonSocialYsucursales();
	}
	
	
	
	
}
