/*
 * Serves accounting catalog requests as JSON. The public entry reads id_catalogo and a filtros
 * list from the request body, stores any fecha filter's start and end in instance fields, then
 * switches on the catalog id. Each branch loads titles and rows from an in-memory master object
 * (chart of accounts, COG or CRI, plain or with matrices), passes them to the shared JSON builder
 * and returns the text at once. An unknown id yields a JSON error. The private ABC sales method
 * reads the date fields that the entry method fills.
 */
package EJB.CO.Catalogos;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.util.c_Arrays;
import com.valvotor.util.util.c_Formatea;
import com.valvotor.util.util.c_Math;
import com.valvotor.util.util.c_StrToNum;

import meldeLia.c_Tenant_Cache_Consultar;

import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.List;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_parDB_filtros;
import renlaRio.vt.DAO_SD_17_Remisiones;

import mainesMEM.CO.COG_CRI_Otros.c_Mem_CO_30_COGs_aa_Master;
import mainesMEM.CO.COG_CRI_Otros.c_Mem_CO_35_CRI_aa_Master;
import mainesMEM.CO.PlanDeCuentasContab.c_Mem_Co_PlanDeCuentas_Master;

import restutils.Json.c_filtros_DB_maines_BN;
import restutils.Json.c_filtros_DB_maines_DAO;
import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_CO_15_catalogosContab {

	@Inject
	c_Interfaz_providerConexionDB_ParaDAOs	miTenantProvider;

	@Inject
	c_Tenant_Cache_Consultar				miC_consultarCache;

	/**
	 * A single builder per bean instance, shared by every branch and by the ABC method.
	 */
	c_buid_Respuesta_Json					miC_build_Resp_Json	= new c_buid_Respuesta_Json();

	/**
	 * Reset at the start of each m_MASTER_Catalogos_Contables call and filled only when a filter
	 * named fecha arrives; the ABC method refuses empty values.
	 */
	String									filtro_fecha_ini	= "";
	String									filtro_fecha_fin	= "";

	public EJB_CO_15_catalogosContab() {
		;
	}

	/**
	 * A null id_catalogo makes the String switch below throw NullPointerException instead of
	 * reaching the default error branch.
	 */
	public String m_MASTER_Catalogos_Contables(String arg_jSon_body) {
		String cad_JSON = "";
		String cad_id_catalogo = c_JSon_GET.m_getString("id_catalogo", arg_jSon_body);

		String cad_json_solo_filtros = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body, "/filtros");
		List<c_filtros_DB_maines_BN> v_listFilstros_BNs = c_filtros_DB_maines_DAO.m_Json_to_BNs(cad_json_solo_filtros);

		// Clearing these keeps dates from an earlier call on the same instance from carrying over.
		filtro_fecha_ini = "";
		filtro_fecha_fin = "";

		// Read from the tenant configuration cache; only the plan_cuentas branch receives it.
		boolean esTenant_mainesOpenGratis_dbH2 = miC_consultarCache.m_getConfig().isEs_mainesOpenGratis_H2();

		// Filtros generales (pueden venir o no dependiendo del reporte)
		for (int ren = 0; ren < v_listFilstros_BNs.size(); ren++) {
			// The field name is lowercased, so Fecha and FECHA also match; if several fecha
			// filters arrive, the last one wins, and other field names are ignored.
			switch (v_listFilstros_BNs.get(ren).getCampo().toLowerCase()) {
				case "fecha":
					filtro_fecha_ini = v_listFilstros_BNs.get(ren).getValorIni();
					filtro_fecha_fin = v_listFilstros_BNs.get(ren).getValorFin();
					break;

				default:
					break;
			}
		}

		boolean res = false;
		cad_JSON = "";
		switch (cad_id_catalogo) {

			case "plan_cuentas": {
				return m_get_PLAN_CUENTAS_CONTABLES(esTenant_mainesOpenGratis_dbH2);
			} // end_case.

			case "cog": {
				c_Mem_CO_30_COGs_aa_Master c_COGs = new c_Mem_CO_30_COGs_aa_Master();
				cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "", List.of("Id", "COG"), c_COGs.m_get_COGs_solo_claveYNombre(true));
				return cad_JSON;
			} // end_case.

			case "cog_con_matrices": {
				c_Mem_CO_30_COGs_aa_Master c_COGs_matrices = new c_Mem_CO_30_COGs_aa_Master();
				// These seven titles must line up, in order, with the columns of each row returned
				// by m_get_COGs_y_Matrices.
				List<String> listTits = List.of("codigo", "descripcion", "afectable", "devengo_Cargo", "devengo_Abono", "pagado_Cargo", "pagado_Abono");
				List<String[]> arrData = c_COGs_matrices.m_get_COGs_y_Matrices(true);
				cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "", listTits, arrData);
				return cad_JSON;
			} // end_case.

			case "cri": {
				c_Mem_CO_35_CRI_aa_Master c_CRI = new c_Mem_CO_35_CRI_aa_Master();
				cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "", List.of("Id", "CRI"), c_CRI.m_get_CRIs_solo_claveYNombre(true));
				return cad_JSON;
			} // end_case.

			case "cri_con_matrices": {
				c_Mem_CO_35_CRI_aa_Master c_CRI_matrices = new c_Mem_CO_35_CRI_aa_Master();
				// Same seven titles as the COG matrix listing, matched to the CRI rows by
				// position.
				List<String> listTits_cri = List.of("codigo", "descripcion", "afectable", "devengo_Cargo", "devengo_Abono", "pagado_Cargo", "pagado_Abono");
				List<String[]> arrData_cri = c_CRI_matrices.m_get_CRIs_y_Matrices(true);
				cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "", listTits_cri, arrData_cri);
				return cad_JSON;
			} // end_case.

			default:
				return miC_build_Resp_Json.m_resp_JSON_ERROR("Err-Ejb: Id Reporte es desconocido: " + cad_id_catalogo, "");
		}
	}

	private String m_get_PLAN_CUENTAS_CONTABLES(boolean a_esTenant_mainesOpenGratis_dbH2) {
		c_Mem_Co_PlanDeCuentas_Master masterCuentas = new c_Mem_Co_PlanDeCuentas_Master();

		List<String> listTits = masterCuentas.m_getTitulos();
		List<String[]> listData = masterCuentas.m_getMatrizCompleta();

		// Lists become arrays here because this builder overload takes String[] titles and
		// String[][] rows.
		String[] vecTits = listTits.toArray(new String[0]);
		String[][] arrData = listData.toArray(new String[0][]);

		String cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "", vecTits, arrData);
		return cad_JSON;
	}

	private String m_reporte_20_ABC_ventas_PRODUCTOS_RESPALDOOOOO(List<c_filtros_DB_maines_BN> a_filtrosREcibidos, int a_1abcPRODS_2abcCTES) {

		// Both ends of the date range are required before any query is built.
		if (filtro_fecha_ini.length() == 0) return miC_build_Resp_Json.m_resp_JSON_ERROR("Falta Fecha Ini", "");
		if (filtro_fecha_fin.length() == 0) return miC_build_Resp_Json.m_resp_JSON_ERROR("Falta Fecha Fin", "");

		StringBuilder cadSQL_Where = new StringBuilder("");
		c_parDB_filtros.m_Fecha_AND(cadSQL_Where, "Fecha", filtro_fecha_ini, filtro_fecha_fin);
		// m_Fecha_AND writes only the condition, so the where keyword is prefixed afterwards.
		cadSQL_Where.insert(0, " where ");

		DAO_SD_17_Remisiones dao_rems = new DAO_SD_17_Remisiones(miTenantProvider);
		String cadSQL_full = "";

		if (a_1abcPRODS_2abcCTES == 1) {
			// Mode 1 groups sales by product; any other value groups them by customer. The empty
			// Porc, PorcAcum and ID_ABC columns reserve positions 4 to 6, which the loop below
			// fills.
			cadSQL_full = "Select id_producto, producto_nombre, almacen, sum(Total) as Total, '' as Porc, '' as PorcAcum, '' as ID_ABC from " + dao_rems.v_tableDB_det + " JOIN  dbsd_ventas.t_remisiones_CAB on t_remisiones_det.id_remision = t_remisiones_cab.remision and t_remisiones_det.serie = t_remisiones_cab.serie" + cadSQL_Where.toString() + " group by id_producto order by Total Desc";
		} else {

			cadSQL_full = "Select id_cliente, cliente_nombre, almacen, sum(Total) as Total, '' as Porc, '' as PorcAcum, '' as ID_ABC from " + dao_rems.v_tableDB_det + " JOIN  dbsd_ventas.t_remisiones_CAB on t_remisiones_det.id_remision = t_remisiones_cab.remision and t_remisiones_det.serie = t_remisiones_cab.serie" + cadSQL_Where.toString() + " group by id_cliente order by Total Desc";
		}

		// On a failed query, the DAO's two messages are returned as the JSON error.
		if (!dao_rems.m_Metadata_(1, cadSQL_full, false)) return miC_build_Resp_Json.m_resp_JSON_ERROR(dao_rems.v_msg1, dao_rems.v_msg2);

		int col_total = 3; // Total
		int col_porcIndiv = 4; // Porc
		int col_porcAcum = 5; // PorcAcum
		int col_etiquetaABC = 6; // ID_ABC

		// Pre-procesar los valores
		double granTotal = c_Arrays.m_SumaColummaArray_Double(dao_rems.v_arrData, col_total);
		double porcIndiv = 0;
		double sumaAcum_Porc_ParaID_ABC = 0;

		// Rows arrive sorted by Total in descending order, so the running percentage only grows
		// from the largest item to the smallest.
		for (int ren = 0; ren < dao_rems.v_arrData.length; ren++) {
			double totalPartidaActual = c_StrToNum.m_StringToDouble(dao_rems.v_arrData[ren][col_total]);
			// The row's share of the grand total as a percent, built from c_Math.m_Divide times
			// 100; totals 700, 200 and 100 out of 1000 give 70, 20 and 10.
			porcIndiv = c_Math.m_Divide("" + totalPartidaActual, "" + granTotal, 4) * 100;

			sumaAcum_Porc_ParaID_ABC += porcIndiv;

			dao_rems.v_arrData[ren][col_porcIndiv] = c_Formatea.m_FormateaDoubles(porcIndiv, 2);

			dao_rems.v_arrData[ren][col_porcAcum] = c_Formatea.m_FormateaDoubles(sumaAcum_Porc_ParaID_ABC, 2);

			// ** criterio ABC
			String cadID = "";
			// With the example, the running sums 70, 90 and 100 give A, B and C. A single row
			// worth at least 80 percent is always A, and one worth at least 15 percent is at least
			// B, whatever the running sum.
			if ((sumaAcum_Porc_ParaID_ABC <= 80) || (porcIndiv >= 80)) {
				cadID = "A";
			} else if ((sumaAcum_Porc_ParaID_ABC <= 95) || (porcIndiv >= 15)) {
				cadID = "B";
			} else {
				cadID = "C";
			}

			dao_rems.v_arrData[ren][col_etiquetaABC] = cadID;
		} // end-for: each ren

		// The DAO's own data array, now holding the computed percentages and labels, is serialized
		// as the response.
		String cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines("", "", "", dao_rems.v_titsCampos, dao_rems.v_arrData);
		return cad_JSON;
	} // end_method: m_reporte_20_ABC_ventas_PRODUCTOS_RESPALDOOOOO()

}
