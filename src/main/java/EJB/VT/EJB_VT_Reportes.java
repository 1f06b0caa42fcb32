/*
 * Routes a report request by its id_reporte to one of several report builders and returns each
 * result as a JSON string. m_MASTER_Reportes parses the filtros child of the body into filter
 * beans, resets the shared filtro_* fields and fills them from the common filter fields, then
 * dispatches. The builders read those fields, so they only give meaningful results after that
 * loading step. The sales-till and profit reports copy the fields into their DAOs. The ABC report
 * builds its own SQL over remisiones and ranks the rows. The certificate report extracts a number
 * from a Base64 certificate. Every path ends in either an error JSON or a titles-plus-rows
 * listing.
 */
package EJB.VT;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.security.c_Certificates;
import com.valvotor.util.util.c_Arrays;
import com.valvotor.util.util.c_Formatea;
import com.valvotor.util.util.c_List;
import com.valvotor.util.util.c_Math;
import com.valvotor.util.util.c_StrToNum;

import meldeLia.c_Tenant_Cache_Consultar;

import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.List;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_parDB_filtros;
import renlaRio.vt.DAO_SD_17_Remisiones;
import renlaRio.vt.Reportes.DAO_reportes_VentasCajaYCobranza;
import renlaRio.vt.Reportes.DAO_reportes_utilidadDeVentas;

import cyroTo.vtas.SER_vt_reporteVentasCajaYCobranza;

import restutils.Json.c_filtros_DB_maines_BN;
import restutils.Json.c_filtros_DB_maines_DAO;
import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_VT_Reportes {

	/**
	 * The connection provider is handed to every DAO built here, and the cache supplies the tenant
	 * configuration flag.
	 */
	@Inject c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
	@Inject c_Tenant_Cache_Consultar miC_consultarCache;


	c_buid_Respuesta_Json  miC_build_Resp_Json = new c_buid_Respuesta_Json();
	
	
	//Comunes a todos los reportes
	String filtro_fecha_ini = "";
	/**
	 * m_MASTER_Reportes resets these to empty at the start of every call, so a filter absent from
	 * the request does not keep the value of an earlier request handled by the same instance.
	 */
	String filtro_fecha_fin = "";
	String filtro_almacen = "";
	String filtro_sucursal = "";
	String filtro_idCliente = "";
	String filtro_idVendedor = "";
	String filtro_idProducto = "";
	String filtro_idFamProds = "";

	//================================================================================
	public String m_MASTER_Reportes(String arg_jSon_body) {
		
		String cad_id_reporte = c_JSon_GET.m_getString("id_reporte", arg_jSon_body);
		
		// Only the /filtros subtree is converted to filter beans, and every report builder
		// receives that same list.
		String cad_json_solo_filtros = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/filtros");
		
		List<c_filtros_DB_maines_BN> v_listFilstros_BNs = 
				c_filtros_DB_maines_DAO.m_Json_to_BNs(cad_json_solo_filtros);
	
		//Carga comunes
		//==========================================================
		filtro_fecha_ini = ""; 
		filtro_fecha_fin = "";
		filtro_almacen = "";
		filtro_sucursal = "";
		filtro_idCliente = "";
		filtro_idVendedor = "";
		filtro_idProducto = "";
		filtro_idFamProds = "";
		// The tenant flag is passed only to the sales-till and profit reports.
		boolean esTenant_mainesOpenGratis_dbH2 = miC_consultarCache.m_getConfig().isEs_mainesOpenGratis_H2();
		
		for (int ren = 0; ren < v_listFilstros_BNs.size(); ren++) {
			// Field names are matched case-insensitively. Only fecha uses both ValorIni and
			// ValorFin as a range. A repeated field keeps its last value, and unknown fields are
			// ignored here but may still be read by a report's own loop.
			switch (v_listFilstros_BNs.get(ren).getCampo().toLowerCase()) {
		        case "fecha":
		        	filtro_fecha_ini = v_listFilstros_BNs.get(ren).getValorIni();
		        	filtro_fecha_fin = v_listFilstros_BNs.get(ren).getValorFin();	
		        	break;
		        case "almacen":
		        	filtro_almacen = v_listFilstros_BNs.get(ren).getValorIni();
		        	break;
		        case "sucursal":
		        	filtro_sucursal = v_listFilstros_BNs.get(ren).getValorIni();
		        	break;
			    case "id_cliente":
			    	filtro_idCliente = v_listFilstros_BNs.get(ren).getValorIni();
			    	break;
			    case "id_vendedor":
			    	filtro_idVendedor = v_listFilstros_BNs.get(ren).getValorIni();
			    	break;
			    case "id_producto":
			    	filtro_idProducto = v_listFilstros_BNs.get(ren).getValorIni();
			    	break;
			    case "id_famprods":
			    	filtro_idFamProds = v_listFilstros_BNs.get(ren).getValorIni();
			    	break; 
			    default:
			    	break;
				}
			}
		
		
		
		boolean res = false;
		String cad_JSON = "";
		

		
		// Products and clients share one ABC builder, selected by 1 or 2. An unknown id returns an
		// error JSON that echoes the id.
		switch (cad_id_reporte) {
		case "vt_repor_vtascajacobranza":
			return m_reporte_15_VentasCajaYCobranza(v_listFilstros_BNs, esTenant_mainesOpenGratis_dbH2);
				
		case "vt_repor_utilidadventas":
			return m_reporte_20_UtilidadDeVentas(v_listFilstros_BNs, esTenant_mainesOpenGratis_dbH2);

		case "vt_repor_abc_productos":
			return m_reporte_20_ABC_ventas_PRODUCTOS(v_listFilstros_BNs, 1);

		case "vt_repor_abc_clientes":
			return m_reporte_20_ABC_ventas_PRODUCTOS(v_listFilstros_BNs, 2);


		case "vt_repor_sellos_noCertif":
				return this.m_reporte_CFDI_Sellos_get_NoCertif(v_listFilstros_BNs);


		default:
			return miC_build_Resp_Json.m_resp_JSON_ERROR("Err-Ejb: Id Reporte es desconocido: " + cad_id_reporte, "");
		}

	}
	//================================================================================


	private String m_reporte_20_UtilidadDeVentas(List<c_filtros_DB_maines_BN> a_filtrosREcibidos, boolean a_esTenant_mainesOpenGratis_dbH2) {
	
		DAO_reportes_utilidadDeVentas dao_reporUtilVtas = new DAO_reportes_utilidadDeVentas(miTenantProvider);
		
		// m_limpia_filtros is called before the assignments, so whatever it sets is replaced by
		// the request's values.
		dao_reporUtilVtas.m_limpia_filtros();
		dao_reporUtilVtas.filtro_fecha_INI = filtro_fecha_ini;
		dao_reporUtilVtas.filtro_fecha_FIN = filtro_fecha_fin;
		dao_reporUtilVtas.filtro_sucursal = filtro_sucursal;
		dao_reporUtilVtas.filtro_almacen = filtro_almacen;
		dao_reporUtilVtas.filtro_idVendedor = filtro_idVendedor;
		dao_reporUtilVtas.filtro_idCliente = filtro_idCliente;
		dao_reporUtilVtas.filtro_idProducto = filtro_idProducto;
		dao_reporUtilVtas.filtro_idFamProds = filtro_idFamProds;
		
		// On false, the error text is "No hay datos" joined directly to v_msg1, with no separator.
		boolean res = dao_reporUtilVtas.m_Master_Ejecutar_Reporte();
		
		
		if(!res) {
			return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos" + dao_reporUtilVtas.v_msg1, dao_reporUtilVtas.v_msg2);
		}
			

		// Rows come from the DAO's list, converted to a 2D array, and column titles come from
		// vec_tits.
		String[][] arrData = c_List.m_ListString_to_ArrData(dao_reporUtilVtas.arr_Data_final);
		
		//Json Ok format []datos}
		String cad_JSON =  miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "", 
				dao_reporUtilVtas.vec_tits,
				arrData);

		return cad_JSON;
		
	}

	
	private String m_reporte_15_VentasCajaYCobranza(List<c_filtros_DB_maines_BN> a_filtrosREcibidos, 
			boolean a_esTenant_mainesOpenGratis_dbH2) {
	
		// Only date, sucursal, almacen and vendedor are copied from the common filters. Cliente,
		// producto and family are not passed to this report.
		DAO_reportes_VentasCajaYCobranza dao_reporVtasCajaCob = new DAO_reportes_VentasCajaYCobranza(miTenantProvider);
		
		dao_reporVtasCajaCob.m_limpia_filtros(); 
		//Comunes que se toman de filtros cabecera general
		dao_reporVtasCajaCob.filtro_fecha_INI = filtro_fecha_ini;
		dao_reporVtasCajaCob.filtro_fecha_FIN = filtro_fecha_fin;
		dao_reporVtasCajaCob.filtro_sucursal = filtro_sucursal;
		dao_reporVtasCajaCob.filtro_almacen = filtro_almacen;
		dao_reporVtasCajaCob.filtro_vendedorID = filtro_idVendedor;
		
		//filtros especiales
		for (int ren = 0; ren < a_filtrosREcibidos.size(); ren++) {
			switch (a_filtrosREcibidos.get(ren).getCampo().toLowerCase()) {
		        case "repor_1completo_2restringido":   	
		        	dao_reporVtasCajaCob.filtro_reporte_1completo_2Restringido = c_StrToNum.m_StringToInt(a_filtrosREcibidos.get(ren).getValorIni());
		        	break;
		        case "hora":
		        	dao_reporVtasCajaCob.filtro_hora_INI = a_filtrosREcibidos.get(ren).getValorIni();
		        	dao_reporVtasCajaCob.filtro_hora_FIN = a_filtrosREcibidos.get(ren).getValorFin();	
		        	break;
		        case "serie_rems":
		        	dao_reporVtasCajaCob.filtro_serieFoliosRemisiones = a_filtrosREcibidos.get(ren).getValorIni();
		        	break;
		        case "autor":
		        	dao_reporVtasCajaCob.filtro_autor = a_filtrosREcibidos.get(ren).getValorIni();
			    	break;
			    default:
			    	break;
				}
			}			
		

		//El servicio arma el listado final a partir del DAO
		SER_vt_reporteVentasCajaYCobranza ser_reporte = new SER_vt_reporteVentasCajaYCobranza(dao_reporVtasCajaCob);
		boolean res = ser_reporte.m_Ejecutar_Reporte(a_esTenant_mainesOpenGratis_dbH2);
		
		
		if(!res) {
			return miC_build_Resp_Json.m_resp_JSON_ERROR("No hay datos" + ser_reporte.v_msg1, ser_reporte.v_msg2);
		}
			

		String[][] arrData = c_List.m_ListString_to_ArrData(ser_reporte.arr_Data_final);
		
		//Json Ok format []datos}
		String cad_JSON =  miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "", 
				dao_reporVtasCajaCob.vec_tits,
				arrData);

		return cad_JSON;
	
		
	}

	
	
	private String m_reporte_20_ABC_ventas_PRODUCTOS(List<c_filtros_DB_maines_BN> a_filtrosREcibidos, int a_1abcPRODS_2abcCTES) {
	

		// Both dates are required before any SQL is built. The start date is checked first, so a
		// request missing both reports only "Falta Fecha Ini".
		if(this.filtro_fecha_ini.length() == 0) {
			return this.miC_build_Resp_Json.m_resp_JSON_ERROR("Falta Fecha Ini", "");
		}
		
		if(this.filtro_fecha_fin.length() == 0) {
			return this.miC_build_Resp_Json.m_resp_JSON_ERROR("Falta Fecha Fin", "");
		}

		//Cadena SQL con Total por producto o cliente
		StringBuilder cadSQL_Where = new StringBuilder("");
		// The conditions are appended first and " where " is inserted at position 0 afterwards, so
		// the prefix ends up ahead of all of them.
		c_parDB_filtros.m_Fecha_AND(cadSQL_Where, "Fecha", filtro_fecha_ini, filtro_fecha_fin);
		c_parDB_filtros.m_Cad_AND(cadSQL_Where, "Almacen", this.filtro_almacen, false);
		
		cadSQL_Where.insert(0, " where ");
	
		
		DAO_SD_17_Remisiones dao_rems = new DAO_SD_17_Remisiones(miTenantProvider);
		
		String cadSQL_full = "";
		
		// A value of 1 groups by id_producto, and any other value groups by id_cliente. The empty
		// Porc, PorcAcum and ID_ABC columns reserve cells that the loop fills later, and ordering
		// by Total descending makes the running percentage accumulate from the largest row down.
		if(a_1abcPRODS_2abcCTES == 1) {
			//Reporte productos
			cadSQL_full = "Select id_producto, producto_nombre, almacen, sum(Total) as Total, '' as Porc, "
					+ "'' as PorcAcum, '' as ID_ABC from " + dao_rems.v_tableDB_det 
					+ " JOIN  dbsd_ventas.t_remisiones_cab on t_remisiones_det.id_remision = t_remisiones_cab.remision "
					+ "and t_remisiones_det.serie = t_remisiones_cab.serie"
						+ cadSQL_Where.toString()
						+ " group by id_producto order by Total Desc";
		}else {
			//Reporte clientes
			
			cadSQL_full = "Select id_cliente, cliente_nombre, almacen, sum(Total) as Total, '' as Porc, "
					+ "'' as PorcAcum, '' as ID_ABC from " + dao_rems.v_tableDB_det 
					+ " JOIN  dbsd_ventas.t_remisiones_cab on t_remisiones_det.id_remision = t_remisiones_cab.remision "
					+ "and t_remisiones_det.serie = t_remisiones_cab.serie"
						+ cadSQL_Where.toString()
						+ " group by id_cliente order by Total Desc";				
			
		}
		
		// m_Metadata_ fills v_arrData and v_titsCampos, which both the calculation and the
		// response use.
		if (!dao_rems.m_Metadata_(1, cadSQL_full, false)) {
			return this.miC_build_Resp_Json.m_resp_JSON_ERROR(dao_rems.v_msg1, dao_rems.v_msg2);
		}

		
		// These indices follow the select list: 0 id, 1 name, 2 almacen, 3 Total, 4 Porc, 5
		// PorcAcum, 6 ID_ABC.
		int col_total = 3;
		int col_porcIndiv = 4;
		int col_porcAcum = 5;
		int col_etiquetaABC = 6;
		
		double granTotal = c_Arrays.m_SumaColummaArray_Double(dao_rems.v_arrData, col_total);
		double sumaAcum_Porc_ParaID_ABC = 0;
		
		for (int ren = 0; ren < dao_rems.v_arrData.length; ren++) {
			
			double totalPartidaActual = c_StrToNum.m_StringToDouble(dao_rems.v_arrData[ren][col_total]);
			// The share is divided to 4 decimals and then multiplied by 100. For example, 250 of
			// 1000 gives 0.25, which becomes 25.0.
			double porcIndiv = (c_Math.m_Divide("" + totalPartidaActual, "" + granTotal, 4) * 100);

			sumaAcum_Porc_ParaID_ABC += porcIndiv;
			
			dao_rems.v_arrData[ren][col_porcIndiv] = c_Formatea.m_FormateaDoubles(porcIndiv, 2);
			dao_rems.v_arrData[ren][col_porcAcum] = c_Formatea.m_FormateaDoubles(sumaAcum_Porc_ParaID_ABC, 2);
			
			//Clasificacion ABC por porcentaje acumulado o individual
			String cadID = "";
			// Example with totals 600, 300, 70 and 30 out of 1000: the shares are 60, 30, 7 and 3,
			// and the running sums are 60, 90, 97 and 100. The labels come out as A (60 ≤ 80), B
			// (90 ≤ 95), C (97 > 95 and 7 < 15) and C.
			if (sumaAcum_Porc_ParaID_ABC <= 80 || porcIndiv >= 80) {
			    cadID = "A";
			} else if (sumaAcum_Porc_ParaID_ABC <= 95 || porcIndiv >= 15) {
			    cadID = "B";
			} else {
			    cadID = "C";
			}
			// The label overwrites the placeholder cell in place, so the DAO's array is returned
			// with the computed values.
			dao_rems.v_arrData[ren][col_etiquetaABC] = cadID;
						
		}
		
		String cad_JSON =  miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "", 
				dao_rems.v_titsCampos,
				dao_rems.v_arrData);
				
		return cad_JSON;	
	}
	

	
	private String m_reporte_CFDI_Sellos_get_NoCertif(List<c_filtros_DB_maines_BN> a_filtrosREcibidos) {
		String cad_certifBase64 ="";
		
		// Only certificado_base_64 is read from the filters; if it appears more than once, the
		// last value wins.
		for (int ren = 0; ren < a_filtrosREcibidos.size(); ren++) {
			switch (a_filtrosREcibidos.get(ren).getCampo().toLowerCase()) {
		        case "certificado_base_64":
		        	cad_certifBase64 = a_filtrosREcibidos.get(ren).getValorIni();
		    	break;
			    default:
			    	break;
				}
			}
		
		if(cad_certifBase64.equals("")) {
			return miC_build_Resp_Json.m_resp_JSON_ERROR("No se recibio el Certificado Base64", "");
		}
		
		c_Certificates miC_certif = new c_Certificates();
		String cad_noCertificado = miC_certif.m_ExtraerNumeroSerie_de_Cert(cad_certifBase64);
		
		// An empty result from the extraction signals failure, and the reason is taken from v_msg.
		if(cad_noCertificado.equals("")) {
			return miC_build_Resp_Json.m_resp_JSON_ERROR("Error: " + miC_certif.v_msg, "");
		}
				 
		// The result is returned as a one-column, one-row listing so that it has the same JSON
		// shape as the other reports.
		String[] vecTits = {"no_certificado"};
		String[][] arrData = {{cad_noCertificado}};
		
		//Json Ok format []datos}
		String cad_JSON =  miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "", 
				vecTits, arrData);
		
		return cad_JSON;
		
	}	

}
