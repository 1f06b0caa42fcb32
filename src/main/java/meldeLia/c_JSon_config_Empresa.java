/*
 * Builds, for each request, one JSON object string that holds a tenant's configuration for the
 * user who is logging in. It does this by joining text fragments by hand. The entry method reads
 * the cached company configuration once and passes it to builders for these sub-nodes: license and
 * connection, user, profile permissions, company, sales ("vtas"), mm, rh and co. Each builder
 * returns a bare `"key":{...}` fragment, and the entry method places them inside one outer pair of
 * braces, separated by commas. The profile-permissions and sales builders share the lazily created
 * dao_configTablaSys3 field. The other nodes open their own DAOs through the injected tenant
 * provider. Most values are wrapped in quotes without escaping.
 */
package meldeLia;

import EJB.A_Configuracion.c_Mem_Static;

import velraVan.c_BN_empresa_tenant;
import velraVan.c_ListadoDeTenantsEnMem_crud;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.JSon.c_JSon_parser;

import jakarta.enterprise.context.RequestScoped;
import jakarta.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import lanreLix.config.c_BN_ConfigEmpresa;
import lanreLix.ti.BN_TI_Users;
import lanreLix.ti.BN_TI_configSys3;

import org.json.JSONObject;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.mm.DAO_MM_40_gpoImpuestos;
import renlaRio.ti.DAO_IT_configSys3;
import renlaRio.ti.reg_IT_70_seriesFoliosDoctosMaines_DB;
import renlaRio.vt.DAO_SD_07_listasPrecios;

/**
 * Esta clase retorna un Json con todos los datos de configuración
 * Para la solicitud entrante de datos de configuración.
 */
@RequestScoped
public class c_JSon_config_Empresa {
	/**
	 * Every DAO created in this class receives this provider, so all queries here run against the
	 * current tenant's database.
	 */
	@Inject c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
	/**
	 * Supplies the cached c_BN_ConfigEmpresa, which is read once per call and shared by the
	 * license, company, mm and co nodes.
	 */
	@Inject c_Tenant_Cache_Consultar miC_consultarCache;
	/**
	 * The in-memory tenant list, looked up by tenant id to get the connection data for the license
	 * node.
	 */
	@Inject c_ListadoDeTenantsEnMem_crud miC_listaTenants;
	
	/**
	 * Created on first use by whichever of the profile-permissions or sales builders runs first;
	 * the entry method calls the permissions builder first. Each builder reads v_arrData or
	 * v_listBNs right after its own query, before the other builder runs a new one.
	 */
	DAO_IT_configSys3 dao_configTablaSys3;
	
	/**
	 * The order of the appends below fixes the key order. The output has the shape
	 * {"maines_licencia":{...},"usuario":{...},"permisos_perfil_user":...,"empresa":{...},"vtas":...,"mm":{...},"rh":{...},"co":{...}}.
	 * Every node except the last is followed by a comma, so a node added in the middle needs its
	 * own comma. The user must be non-null because getPerfilUser is called on it.
	 */
	public String m_get_mainesConfig_en_Json(BN_TI_Users a_BN_UserEntrando) {
		c_BN_ConfigEmpresa bn_cacheEmpresaTenant = miC_consultarCache.m_getConfig();
		
		//el stringbuilder todo en uno 
		StringBuilder json_config = new StringBuilder("");
		//el nodo general abre config
		json_config.append("{");
		
		//nodo licencia y datos de conexion
		json_config.append(this.m_SubNodo_Maines_Licencia(bn_cacheEmpresaTenant)).append(",");
		//nodo usuario
		json_config.append(this.m_SubNodo_USUARIO(a_BN_UserEntrando)).append(",");
		//para los permisos del usuario (permisos_json del perfil de usuario)
		json_config.append(this.m_SubNodo_permisos_perfil_Usuario(a_BN_UserEntrando.getPerfilUser())).append(",");
		
		//nodo empresa
		json_config.append(this.m_SubNodo_EMPRESA(bn_cacheEmpresaTenant)).append(",");
		
		//nodo global comercial
		json_config.append(this.m_SubNodo_COMERCIAL()).append(",");
		
		/**
		 * nodo mm
		 */
		json_config.append(this.m_SubNodo_MM(bn_cacheEmpresaTenant)).append(",");
		
		/**
		 * nodo rh 
		 */
		json_config.append(this.m_SubNodo_RH()).append(",");
		
		/**
		 * nodo co - contabilidad
		 */
		json_config.append(this.m_SubNodo_CO(bn_cacheEmpresaTenant));

		json_config.append("}");//el nodo general cierra config
		
		return json_config.toString();
	}
	
	/**
	 * El nodo de licencia
	 * este solo contiene: licencia y datos de conexion
	 * @apiNote los datos de conexion se toman del listado de tenants en memoria
	 * 
	 * @return todo el Json de este nodo maines_licencia
	 *         Json de conexion y de version maines.
	 */
	private String m_SubNodo_Maines_Licencia(c_BN_ConfigEmpresa a_bn_cacheEmpresaTenant) {
		// The tenant id from the cache is both the lookup key into the tenant list and the value
		// written as no_cliente.
		String cad_tenantID = a_bn_cacheEmpresaTenant.getTenantId();
		c_BN_empresa_tenant datosConn = this.miC_listaTenants.m_datosDeConexion(cad_tenantID);
		
		// Concatenating with an empty string turns the numeric port into text, so a port of 3306
		// is emitted as the quoted string "3306".
		String cad_puertoMySQL =  "" + datosConn.getPort();
		
		StringBuilder json_config = new StringBuilder("");
		json_config.append("\"maines_licencia\":").append("{");
		// The version constant is appended without quotes, so its text must already be a valid
		// JSON value.
		json_config.append("\"maineswar_version\"").append(":").append(c_Mem_Static.K_Maines_Version).append(",");
		// The allowed-modules text is wrapped in quotes but not escaped, so it must contain no
		// double quotes for the result to parse.
		json_config.append("\"modulos\"").append(":").append("\"" + a_bn_cacheEmpresaTenant.getJson_modulosPermitidos() + "\"").append(",");
		json_config.append("\"no_cliente\"").append(":").append("\"" + cad_tenantID + "\"").append(",");
		json_config.append("\"port\"").append(":").append("\"" + cad_puertoMySQL + "\"").append(",");
		// Booleans appended without quotes become JSON true/false literals here. Most flags in the
		// other nodes are emitted as quoted strings instead.
		json_config.append("\"es_maines_open\"").append(":").append(a_bn_cacheEmpresaTenant.isEs_mainesOpenGratis_H2()).append(",");
		json_config.append("\"motor_db\"").append(":").append("\"" + datosConn.m_motorEnUso()+ "\"").append(",");
		// This is the last field, so it has no trailing comma before the closing brace.
		json_config.append("\"es_erp_o_gob\"").append(":").append(a_bn_cacheEmpresaTenant.isERP_o_GOB());
		
		json_config.append("}");
		
		return json_config.toString();
	}

	/**
	 * El nodo de usuario
	 * aqui se ingresan los datos del usuario: usuario, perfil, sucursales, empleado y botones.
	 */
	private String m_SubNodo_USUARIO(BN_TI_Users a_BN_User) {
		StringBuilder json_config = new StringBuilder("");
		json_config.append("\"usuario\":").append("{");
		// JSONObject.quote adds the surrounding quotes and escapes the content. The remaining user
		// fields are quoted by hand, so a null getter result appears as the text "null".
		json_config.append("\"usuario\":").append(JSONObject.quote(a_BN_User.getUsuario()));
		json_config.append(",");
		json_config.append("\"perfiluser\":").append("\"" + a_BN_User.getPerfilUser() + "\"");
		json_config.append(",");
		json_config.append("\"sucursales\":").append("\"" + a_BN_User.getSucursales() + "\"");
		json_config.append(",");
		json_config.append("\"no_empleado\":").append("\"" + a_BN_User.getNo_Empleado() + "\"");
		json_config.append(",");
		json_config.append("\"nombre_empleado\":").append("\"" +a_BN_User.getNombre_Empleado() + "\"");
		json_config.append(",");
		json_config.append("\"apellidos_empleado\":").append("\"" + a_BN_User.getApellidos_Empleado() + "\"");
		json_config.append(",");
		//solo se usa el botones_json si es un json valido
		String cad_json_bontones = c_JSon_GET.m_isValidJson(a_BN_User.getBotones_json())?a_BN_User.getBotones_json():"";
		//No hay botones capturados, se envia una cadena vacia
		if (cad_json_bontones.isEmpty()) {
			cad_json_bontones = cad_json_bontones + "\"\"";
		}
		json_config.append("\"botones_json\":").append(cad_json_bontones);
		json_config.append("}");
		
		return json_config.toString();
	}


	/**
	 * El nodo de permisos
	 * info de permisos_json del perfil de usuario....
	 */
	private String m_SubNodo_permisos_perfil_Usuario(String a_perfilUser_Id) {
		/** Obtener el permisos_json del perfil x usuario */
		String perfil_user;                //perfil_user,
		// Filled from the first row only. Any further rows the query returns are ignored.
		String descripcion;                 //descripcion,
		String permisos_json; 	           //permisos_json,
			
		//busca el perfil de usuario
		String cadSQL = "SELECT perfil_user,descripcion,permisos_json FROM dbit_regmaestro.t_perfilusers_web where perfil_user='" + String.valueOf(a_perfilUser_Id).replace("'", "''") + "'";
		// Lazy creation shared with m_SubNodo_COMERCIAL, which reuses the same instance within the
		// request.
		if (this.dao_configTablaSys3 == null) {
			this.dao_configTablaSys3 = new DAO_IT_configSys3(this.miTenantProvider);
		}
		boolean res =  this.dao_configTablaSys3.m_Metadata_(1,cadSQL,true);
		if (res && this.dao_configTablaSys3.v_arrData!= null && this.dao_configTablaSys3.v_arrData.length != 0) {
			perfil_user   		= dao_configTablaSys3.v_arrData[0][0];                //perfil_user,
			descripcion     	= dao_configTablaSys3.v_arrData[0][1];                 //descripcion,
			//las comillas se escapan porque permisos_json se envia como cadena
			permisos_json       = dao_configTablaSys3.v_arrData[0][2].replace("\"", "\\\"");	           //permisos_json,

			
			StringBuilder json_config = new StringBuilder("");
			json_config.append("\"permisos_perfil_user\":").append("{");
			json_config.append("\"perfil_user\":").append("\"" + perfil_user + "\"");
			json_config.append(",");
			json_config.append("\"descripcion\":").append("\"" + descripcion + "\"");
			json_config.append(",");
			// permisos_json is sent as a string, not as a nested object. The stored text {"a":1}
			// becomes "{\"a\":1}" after the quote escaping above, so the client must parse it a
			// second time.
			json_config.append("\"permisos_json\":").append("\"" + permisos_json + "\"");
			json_config.append("}");

			return json_config.toString();
		}else {
			// When the profile is not found or the query fails, the node is the string "{}" rather
			// than an object holding perfil_user, descripcion and permisos_json.
			return "\"permisos_perfil_user\":\"" + "{}" + "\"";
		}
	}
	
	/**
	 * el nodo de empresa
	 * datos del emisor, correo enviador, sucursales, almacenes y series de folios
	 */
	private String m_SubNodo_EMPRESA(c_BN_ConfigEmpresa a_bn_cacheEmpre) {
		StringBuilder json_config = new StringBuilder("");
		json_config.append("\"empresa\":").append("{");
		// The invoicing data comes from the cache's bn_emisorYSellos field, which is read
		// directly. Every value is quoted but not escaped.
		json_config.append("\"datos_facturacion\": {");

		json_config.append("\"razon_social\":\"").append(a_bn_cacheEmpre.bn_emisorYSellos.getEmisor_Nombre()).append("\",");
		json_config.append("\"nombre_comercial\":\"").append(a_bn_cacheEmpre.bn_emisorYSellos.getEmisor_nombreComercial()).append("\",");
		json_config.append("\"rfc\":\"").append(a_bn_cacheEmpre.bn_emisorYSellos.getEmisor_rfc()).append("\",");

		json_config.append("\"cp\":\"").append(a_bn_cacheEmpre.bn_emisorYSellos.getEmisor_codigoPostal()).append("\",");
		json_config.append("\"regimen_fiscal\":\"").append(a_bn_cacheEmpre.bn_emisorYSellos.getEmisor_regimenFiscal()).append("\",");

		json_config.append("\"registro_patronal\":\"").append(a_bn_cacheEmpre.bn_emisorYSellos.getEmisor_registroPatronal()).append("\",");
		json_config.append("\"curp\":\"").append(a_bn_cacheEmpre.bn_emisorYSellos.getEmisor_curp()).append("\",");

		json_config.append("\"calle\":\"").append(a_bn_cacheEmpre.bn_emisorYSellos.getEmisor_calle()).append("\",");
		json_config.append("\"no_ext\":\"").append(a_bn_cacheEmpre.bn_emisorYSellos.getEmisor_noExterior()).append("\",");
		json_config.append("\"colonia\":\"").append(a_bn_cacheEmpre.bn_emisorYSellos.getEmisor_colonia()).append("\",");
		json_config.append("\"ciudad\":\"").append(a_bn_cacheEmpre.bn_emisorYSellos.getEmisor_localidad()).append("\",");
		json_config.append("\"municipio\":\"").append(a_bn_cacheEmpre.bn_emisorYSellos.getEmisor_municipio()).append("\",");
		json_config.append("\"estado\":\"").append(a_bn_cacheEmpre.bn_emisorYSellos.getEmisor_estado()).append("\",");
		// pais is the last field of datos_facturacion, so it has no trailing comma.
		json_config.append("\"pais\":\"").append(a_bn_cacheEmpre.bn_emisorYSellos.getEmisor_pais()).append("\"");
		
		json_config.append("}").append(",");
		json_config.append("\"email_enviador\": {");
		json_config.append("\"host\":\"").append(a_bn_cacheEmpre.getK_CorreoMail_Host()).append("\",");
		// The tls_enabled and auth booleans are quoted here, so the client receives the strings
		// "true"/"false" rather than JSON literals.
		json_config.append("\"tls_enabled\":\"").append(a_bn_cacheEmpre.isK_CorreoMail_tlsENabled()).append("\",");
		json_config.append("\"port\":\"").append(a_bn_cacheEmpre.getK_CorreoMail_Puerto()).append("\",");
		json_config.append("\"auth\":\"").append(a_bn_cacheEmpre.isK_CorreoMail_Auth()).append("\",");
		json_config.append("\"user\":\"").append(a_bn_cacheEmpre.getK_CorreoMail_User()).append("\",");
		json_config.append("\"password\":\"").append("c_Mem_Static.K_CorreoMail_Pass").append("\"");
		json_config.append("}");
		
		json_config.append(",");
		//*************************************************************************
		//inicia array sucursales y almacenes (mm)
		//*************************************************************************
		json_config.append("\"sucursales\":" + 
				(a_bn_cacheEmpre.getV_JSon_Sucursales().isEmpty() ? "[]" : a_bn_cacheEmpre.getV_JSon_Sucursales()));
		
		json_config.append(",");		
		// Like sucursales, the cached almacenes text is inserted raw as JSON. An empty value is
		// replaced by [] so the key always carries an array.
		json_config.append("\"almacenes\":" + 
				(a_bn_cacheEmpre.getV_JSon_almacenes().isEmpty() ? "[]" : a_bn_cacheEmpre.getV_JSon_almacenes()));
		//>>>Termina sucursales y almacenes (mm)
		json_config.append(",");
		//*************************************************************************
		//inicia las series de folios de documentos
		//*************************************************************************		
		json_config.append(this.m_helper_SeriesDeFolios_JSON());
		//*************************************************************************
		
		//>>>> F I N   series de folios de documentos
		json_config.append("}");
		
		return json_config.toString();
	}
	
	/**
	 * Loads every document series through the DAO and emits four sales series. Keys such as
	 * "vtas.factura.series" are single literal keys containing dots, not nested paths.
	 */
	private String m_helper_SeriesDeFolios_JSON() {
		
		reg_IT_70_seriesFoliosDoctosMaines_DB dao_seriesFolios = new reg_IT_70_seriesFoliosDoctosMaines_DB(this.miTenantProvider);
		// Must run before the tmp_serie_* fields are read below, because this call is what fills
		// them.
		dao_seriesFolios.m_cargaEnMemoria_TodasLasSeries();
		StringBuilder json_series_doctos = new StringBuilder("");
		json_series_doctos.append("\"series_folios\":").append("{");
			json_series_doctos.append("\"vtas.cotizacion.series\":").append("\"" + dao_seriesFolios.tmp_serie_Cotizacion + "\"").append(",");
			json_series_doctos.append("\"vtas.pedido.series\":").append("\"" + dao_seriesFolios.tmp_serie_Pedido + "\"").append(",");
			json_series_doctos.append("\"vtas.remision.series\":").append("\"" + dao_seriesFolios.tmp_serie_Remision + "\"").append(",");
			json_series_doctos.append("\"vtas.factura.series\":").append("\"" + dao_seriesFolios.tmp_serie_Factura + "\"");
		json_series_doctos.append("}");
		
		return json_series_doctos.toString();
	}
	
	/**
	 * Reads the whole t_config_sys3 table and keeps only the five sales variables named in the
	 * switch. It then appends a nested "precios" node built by two price DAOs. The result is the
	 * "vtas" node.
	 */
	private String m_SubNodo_COMERCIAL() {
		if (this.dao_configTablaSys3 == null) {
			this.dao_configTablaSys3 = new DAO_IT_configSys3(this.miTenantProvider);
		}
		String cad_sql = "SELECT * FROM dbit_config.t_config_sys3";
		boolean resp = this.dao_configTablaSys3.m_Metadata_(1, cad_sql, true);
		// Only the row count of v_arrData is checked. The loop below walks the bean list v_listBNs
		// filled by the same query.
		if (resp &&  dao_configTablaSys3.v_arrData.length != 0) {
			StringBuilder json_config = new StringBuilder("");
			json_config.append("\"vtas\":").append("{");
			//*************************************************************************
			//inicia variables simples
			//*************************************************************************
			boolean anteponerComa = false;
	        for (int ren = 0; ren < this.dao_configTablaSys3.v_listBNs.size(); ren++) {
	        	BN_TI_configSys3 bn_TiConfigSys3 = (BN_TI_configSys3)this.dao_configTablaSys3.v_listBNs.get(ren);
	        	String cad_temp = "";
	        	// A variable that matches no case leaves cad_temp empty, so it adds nothing to the
	        	// output.
	        	switch (bn_TiConfigSys3.getVariable()) {
				case "K_VT_POS_permiteVenderProdsInexistentes":
					cad_temp = "\"K_VT_POS_permiteVenderProdsInexistentes\":\"" + bn_TiConfigSys3.isValor_boolean_1() + "\"";
					break;
				case "K_VT_ProcVtas_Remision_PermiteVtasConInventNegativo":
					cad_temp = "\"K_VT_ProcVtas_Remision_PermiteVtasConInventNegativo\":\"" + bn_TiConfigSys3.isValor_boolean_1() + "\"";
					break;
				// This one row produces two keys: the default customer id from valor_string_1 and
				// its name from valor_string_2.
				case "K_VT_POS_ClienteDefaultID":
					cad_temp = "\"K_VT_POS_ClienteDefaultID\":\"" + bn_TiConfigSys3.getValor_string_1()+ 
							  "\",\"K_VT_POS_ClienteDefaultNombre\":\"" + bn_TiConfigSys3.getValor_string_2() + "\"" ;
					break;
				case "K_VT_DoctoVtas_Para_PolizaFinanciera_CxC_o_Ingreso":
					cad_temp = "\"K_VT_DoctoVtas_Para_PolizaFinanciera_CxC_o_Ingreso\":\"" + bn_TiConfigSys3.getValor_string_1()+ "\"" ;
					break;
				case "K_VT_CEL_VendedorSoloVeSusDoctos":
					cad_temp = "\"K_VT_CEL_VendedorSoloVeSusDoctos\":\"" + bn_TiConfigSys3.isValor_boolean_1()+ "\"" ;
					break;
	
				default:
					break;
				}
				// anteponerComa puts a comma before each emitted entry except the first. For rows
				// [unknown, K_VT_POS_permiteVenderProdsInexistentes,
				// K_VT_CEL_VendedorSoloVeSusDoctos], the output is
				// "K_VT_POS_...":"x","K_VT_CEL_...":"y" with no leading comma.
				if (cad_temp.length() >	0) {
					if (anteponerComa)json_config.append(",");
					json_config.append(cad_temp);
					anteponerComa = true;
				}
			}
			//Agregar el nodo de precios
			if (anteponerComa)json_config.append(",");
			// precios is always appended. The comma before it is written only if at least one
			// variable was emitted, so an empty match set still yields valid JSON.
			json_config.append("\"precios\":").append("{");
			// The tax groups and the five standard price lists are inserted raw from the DAOs,
			// which return JSON text.
			json_config.append("\"grupos_impuestos\":").append(new DAO_MM_40_gpoImpuestos(this.miTenantProvider).m_getAll_json_para_Login_from_DB());
			json_config.append(",");
			json_config.append("\"lista5preciosestandar\":").append(new DAO_SD_07_listasPrecios(this.miTenantProvider).m_abrir_5_listasEstandar_to_JSon_para_Login());
			json_config.append("}");
			//**************************************************************************
			//>>>FIN - precios
			//**************************************************************************
			json_config.append("}");
			return json_config.toString();
		}else {
			// When the query fails or returns no rows, "vtas" carries the string "error_rad_db"
			// instead of an object.
			return "\"vtas\":\"" + "error_rad_db" + "\"";
		}
	}
	
	/**
	 * El nodo MM = inventarios compras...
	 */
	private String m_SubNodo_MM(c_BN_ConfigEmpresa a_bn_cacheEmpre) {
		StringBuilder json_config = new StringBuilder("");
		json_config.append("\"mm\":").append("{");
		// The cached boolean is emitted as a quoted string.
		json_config.append("\"K_MM_PROD_ClaveProductoAsignadaPorSistema\":").append("\"" + a_bn_cacheEmpre.isK_MM_PROD_ClaveProductoAsignadaPorSistema() + "\"");
		json_config.append(",");
		json_config.append("\"unidades_medida\":").append(this.m_MM_helper_UnidadesDeMedida_Json());
		json_config.append("}");
		return json_config.toString();
	}
	
	/**
	 * Holds a fixed catalogue of units of measure, with each row in the order unit, description,
	 * SAT unit key. The list order is the order sent to the client.
	 */
	private String m_MM_helper_UnidadesDeMedida_Json() {
		//Cargar el arreglo con las UMs: UM, descripcion y clave de UM del SAT; "-" son separadores
		List<String[]> miLista = new ArrayList<String[]>();
		miLista.add(new String[]{"BULTO",     "Bulto", "H87"});
		miLista.add(new String[]{"CAJA",      "Caja", "XBX"});
		miLista.add(new String[]{"PZA",       "Pieza", "H87"});
		miLista.add(new String[]{"PAQ",       "Paquete", "XPK"});
		miLista.add(new String[]{"KIT",       "Kit", "XKI"});
		miLista.add(new String[]{"-",         ""   , "" });
		miLista.add(new String[]{"SER",       "Servicio", "E48"});
		miLista.add(new String[]{"EVT",       "Evento", "E48"});
		miLista.add(new String[]{"FLETE",     "Flete", "E48"});
		miLista.add(new String[]{"No Aplica", "No Aplica", "E48"});
		miLista.add(new String[]{"-",         ""   , "" });
		miLista.add(new String[]{"DIA",       "Dia", "DAY"});
		miLista.add(new String[]{"HR",        "Hora", "LH"});
		miLista.add(new String[]{"MIN",       "Minuto", "MIN"});
		miLista.add(new String[]{"-",         ""   , "" });
		miLista.add(new String[]{"TON",       "Tonelada", "TNE"});
		miLista.add(new String[]{"KG",        "Kilogramo", "58"});
		miLista.add(new String[]{"GR",        "Gramo", "GRM"});
		miLista.add(new String[]{"MT",        "Metro", "LM"});
		miLista.add(new String[]{"MT2",       "Metro Cuadrado", "E31"});
		miLista.add(new String[]{"MT3",       "Metro Cubico", "MTQ"});
		miLista.add(new String[]{"-",         ""   , "" });
		miLista.add(new String[]{"IN",        "Pulgada", "INH"});
		miLista.add(new String[]{"OZ",        "Onza", "ONZ"});
		miLista.add(new String[]{"MI",        "Milla", "M52"});
		miLista.add(new String[]{"YRD",       "Yarda", "YRD"});
		miLista.add(new String[]{"-",         ""   , "" });
		miLista.add(new String[]{"LT",        "Litro", "STL"});
		miLista.add(new String[]{"ML",        "Mililitro", "MLT"});
		miLista.add(new String[]{"GALON",     "Galon", "A76"});
		miLista.add(new String[]{"CUBETA",    "Cubeta", "XBJ"});
		miLista.add(new String[]{"BOTELLA",   "Botella", "XBJ"});
		miLista.add(new String[]{"-"      ,   ""     , "" });
		miLista.add(new String[]{"M4"     ,   "Valor monetario"     , "M4" });
		miLista.add(new String[]{"-"      ,   ""     , "" });
		miLista.add(new String[]{"CENTENA",   ""     , "CEN"});
		miLista.add(new String[]{"DOCENA",    ""     , "DZN" });
		miLista.add(new String[]{"DECENA",    ""     , "TST"});
		miLista.add(new String[]{"MIL",       "MILLAR"     , "MIL"});
		miLista.add(new String[]{"UNIDAD",    ""     , "H87"});
		miLista.add(new String[]{"-"      ,   ""     , "" });
		miLista.add(new String[]{"BOTE"      , ""     , "XBQ"});
		miLista.add(new String[]{"BOLSA"      , ""     , "H87"});
		miLista.add(new String[]{"DISPLAY"      , ""     , "H87"});
		miLista.add(new String[]{"EXPOSITOR"      , ""     , "H87"});

		// Converts the list into a rectangular String[][] with three columns, one row per list
		// entry, separator rows included.
		String[][] arrData = miLista.toArray(new String[0][]);
		
		// The header names are given in the same order as the columns of each row.
		return c_JSon_parser.m_arrData_TipoMainesListados_to_JSon(
				new String [] { "UM", "Descripcion", "UM_SAT" }
				, arrData);
		
	}

	/**
	 * Defaults to true. The stored value replaces the default only when m_Abrir reports success,
	 * and then only the first bean is read.
	 */
	private String m_SubNodo_RH() {
		boolean claveEmpleAsignadaPorSistema = true;
		DAO_IT_configSys3 dao_config = new DAO_IT_configSys3(this.miTenantProvider);
		if (dao_config.m_Abrir("K_RH_EMP_ClaveEmpleadoAsignadaPorSistema", true)) {
			claveEmpleAsignadaPorSistema = ((BN_TI_configSys3)dao_config.v_listBNs.get(0)).isValor_boolean_1();
		}
		return "\"rh\":{"
		+ "\"K_RH_EMP_ClaveEmpleadoAsignadaPorSistema\":\"" + claveEmpleAsignadaPorSistema + "\""
		+ "}";
	}

	/**
	 * co is the last node the entry method appends, so no comma follows it. Both values are
	 * emitted as quoted strings.
	 */
	private String m_SubNodo_CO(c_BN_ConfigEmpresa a_bn_cacheEmpre) {
		StringBuilder json_config = new StringBuilder("");
		json_config.append("\"co\":").append("{");
		json_config.append("\"K_CO_Ejercicios_Abiertos\":").append("\"" + a_bn_cacheEmpre.getK_CO_Ejercicios_Abiertos() + "\"");
		json_config.append(",");
		json_config.append("\"K_CO_Periodos_Abiertos\":").append("\"" + a_bn_cacheEmpre.getK_CO_Periodos_Abiertos() + "\"");
		json_config.append("}");
		return json_config.toString();
	}
	
}
