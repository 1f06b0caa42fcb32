/*
 * Serves payroll catalog requests chosen by the id_catalogo field of a JSON body; at present the
 * only known id returns the full catalog of perceptions and deductions. The master method parses
 * the filtros child into filter beans, copies any date filter into the bean's two date fields and
 * reads the tenant's H2 flag from the cache config before it dispatches. The catalog response is
 * built only from an in-memory class, with no database query. The ABC report method reads the date
 * fields set by the master method, so it depends on the master running first in the same call.
 */
package EJB.RH.Nomina;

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

import mainesMEM.c_Mem_RH_catNomina_EmpPriv;

import restutils.Json.c_filtros_DB_maines_BN;
import restutils.Json.c_filtros_DB_maines_DAO;
import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_RH_15_catalogosNomina {
    @Inject
    c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

    @Inject
    c_Tenant_Cache_Consultar miC_consultarCache;

    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();

    //variables filtros
    String filtro_fecha_ini="";
    /**
     * Start and end dates of the date filter, shared between methods on this bean instance; an
     * empty string means the filter was not supplied.
     */
    String filtro_fecha_fin="";

    //MASTER
    public String m_MASTER_Catalogos_Nomina(String arg_jSon_body) {

        //extrae atributos principales
        String cad_id_catalogo = c_JSon_GET.m_getString("id_catalogo", arg_jSon_body);
        //extrae hijo único de filtros:
        String cad_json_solo_filtros = c_JSon_GET.m_get_JSON_hijo(arg_jSon_body,"/filtros");
        // Each filter bean carries a field name (campo) and a start and end value (valorIni,
        // valorFin).
        List<c_filtros_DB_maines_BN>    v_listFilstros_BNs= c_filtros_DB_maines_DAO.m_Json_to_BNs(cad_json_solo_filtros);

            // Reset on every call so that dates from an earlier request on this same instance are
            // never carried over.
            filtro_fecha_ini = "";
            filtro_fecha_fin = "";

            //revisa si viene info de la empresa:
            boolean esTenant_mainesOpenGratis_dbH2 = miC_consultarCache.m_getConfig().isEs_mainesOpenGratis_H2();

            for (int ren = 0; ren < v_listFilstros_BNs.size(); ren++) {
                // The field name is lowercased, so "Fecha" and "FECHA" both match; other fields
                // are ignored, and if several date filters arrive the last one wins.
                switch (v_listFilstros_BNs.get(ren).getCampo().toLowerCase()) {
                    case "fecha":
                        filtro_fecha_ini = v_listFilstros_BNs.get(ren).getValorIni();
                        filtro_fecha_fin = v_listFilstros_BNs.get(ren).getValorFin();
                        break;
                }//switch
            }//for

        //filtros recibidos llenos:
        boolean res = false;
        String cad_JSON = "";

        //aplica a cada caso
        switch (cad_id_catalogo) {
            // The whole response for this id comes from c_Mem_RH_catNomina_EmpPriv.
            case "cat_percep_deducc":
                return m_get_catalogo_PerepcionesYDeducciones(v_listFilstros_BNs,
                        esTenant_mainesOpenGratis_dbH2);

            default:
                // An unknown id comes back as a JSON error string that includes the id, and no
                // exception is thrown.
                return miC_build_Resp_Json.m_resp_JSON_ERROR("Err-Ejb: Id Reporte es desconocido: " + cad_id_catalogo, "");

        }//switch id_reporte

    } //MASTER

    private String m_get_catalogo_PerepcionesYDeducciones(List<c_filtros_DB_maines_BN> a_filtrosREcibidos,
                                                          boolean a_esTenant_mainesOpenGratis_dbH2) {
        // Column titles and rows both come from this in-memory catalog object.
        c_Mem_RH_catNomina_EmpPriv mem_RH = new c_Mem_RH_catNomina_EmpPriv();

        //solo regresa respuesta json:
        String cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines(
                "",
                "",
                "",
                mem_RH.m_get_tits_Cols(),
                mem_RH.m_getCatalogoCompletoArray()
        );

        return cad_JSON;
    }

    /**
     * Ranks products (argument 1) or clients (any other value) by total sales in the date range
     * and labels each row A, B or C; it needs filtro_fecha_ini and filtro_fecha_fin already set by
     * the master method.
     */
    private String m_reporte_20_ABC_ventas_PRODUCTOS_RESPALDOOOOO(List<c_filtros_DB_maines_BN> a_filtrosREcibidos,
                                                                  int a_1abcPRODS_2abcCTES) {

        //valida el filtro de fechas y compraturas
        if (filtro_fecha_ini.length() == 0) {
            // Both dates are required before any SQL is built.
            return miC_build_Resp_Json.m_resp_JSON_ERROR("Falta Fecha Ini", "");
        }
        if (filtro_fecha_fin.length() == 0) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR("Falta Fecha Fin", "");
        }

        //Arma Where
        StringBuilder cadSQL_Where = new StringBuilder("");
        c_parDB_filtros.m_Fecha_AND(cadSQL_Where, "Fecha", filtro_fecha_ini, filtro_fecha_fin);
        // m_Fecha_AND writes the date condition on column Fecha into the builder first; the
        // keyword is prefixed afterward, so the text reads " where <condition>".
        cadSQL_Where.insert(0, " where ");

        DAO_SD_17_Remisiones dao_rems = new DAO_SD_17_Remisiones(miTenantProvider);
        String cadSQL_full = "";

        // 1 groups by product; any other value groups by client.
        if (a_1abcPRODS_2abcCTES == 1) {
            //abc prods
            cadSQL_full =
                    "Select id_producto, producto_nombre, almacen, sum(Total) as Total, '' as Porc, '' as PorcAcum, '' as ID_ABC from " +
                            dao_rems.v_tableDB_det +
                            " JOIN  dbsd_ventas.t_remisiones_CAB on t_remisiones_det.id_remision = t_remisiones_cab.remision " +
                            "and t_remisiones_det.serie = t_remisiones_cab.serie" + cadSQL_Where.toString() +
                            " group by id_producto order by Total Desc";
        } else {
            //abc clientes
            cadSQL_full =
                    "Select id_cliente, cliente_nombre, almacen, sum(Total) as Total, '' as Porc, '' as PorcAcum, '' as ID_ABC from " +
                            dao_rems.v_tableDB_det +
                            " JOIN  dbsd_ventas.t_remisiones_CAB on t_remisiones_det.id_remision = t_remisiones_cab.remision " +
                            "and t_remisiones_det.serie = t_remisiones_cab.serie" + cadSQL_Where.toString() +
                            " group by id_cliente order by Total Desc";
        }

        // Query type 1 fills v_titsCampos and v_arrData on the DAO; on failure the DAO's two
        // messages are returned as the error.
        boolean res = dao_rems.m_Metadata_(1, cadSQL_full, false);
        if (!res) {
            return miC_build_Resp_Json.m_resp_JSON_ERROR(dao_rems.v_msg1, dao_rems.v_msg2);
        }

        //array recibido:
        //a)id, b)producto_nombre, c)almacen, d)Total, e)Porc, f)PorcAcum, g)ID_ABC
        int col_total = 3;
        // Indexes follow the SELECT list order; columns 4 to 6 come back as empty strings and are
        // overwritten in the loop below.
        int col_porcIndiv = 4;
        int col_porcAcum = 5;
        int col_etiquetaABC = 6;

        //recalcular porcentajes
        double granTotal = c_Arrays.m_SumaColummaArray_Double(dao_rems.v_arrData, col_total);

        //para etiqueta ID
        double sumaAcum_Porc_ParaID_ABC = 0;

        for (int ren = 0; ren < dao_rems.v_arrData.length; ren++) {
            double totalPartidaActual = c_StrToNum.m_StringToDouble(dao_rems.v_arrData[ren][col_total]);
            //calcula
            double porcIndiv = ((double)c_Math.m_Divide("" + totalPartidaActual, "" + granTotal, 4))*100.0;
            // The rows arrive ordered by Total descending, so this running sum is the cumulative
            // share so far.
            sumaAcum_Porc_ParaID_ABC += porcIndiv;
            //Actualiza a la matriz
            dao_rems.v_arrData[ren][col_porcIndiv] = c_Formatea.m_FormateaDoubles(porcIndiv, 2);
            dao_rems.v_arrData[ren][col_porcAcum] = c_Formatea.m_FormateaDoubles(sumaAcum_Porc_ParaID_ABC, 2);

            String cadID = "";
            // With row shares 50, 30, 12, 5 and 3, the running sums are 50, 80, 92, 97 and 100,
            // giving A, A, B, C, C; a single row at 80 or more is always A.
            if (sumaAcum_Porc_ParaID_ABC <= 80 || porcIndiv >= 80) {
                //Agrega A
                cadID = "A";
            } else if (sumaAcum_Porc_ParaID_ABC<=95 || porcIndiv >= 15) {
                //Agrega B
                cadID = "B";
            } else {
                //Agrega C
                cadID = "C";
            }

            // The label is written back into the ID_ABC column so that it appears in the JSON
            // listing.
            dao_rems.v_arrData[ren][col_etiquetaABC] = cadID;
        }//for

        //solo regresa respuesta json:
        String cad_JSON = miC_build_Resp_Json.m_resp_JSON_formato_2_ArrData_listados_Maines(
                "",
                "",
                "",
                dao_rems.v_titsCampos,
                dao_rems.v_arrData
        );

        return cad_JSON;
    }//m_reporte_20_ABC_ventas_PRODUCTOS_RESPALDOOOOO

}
