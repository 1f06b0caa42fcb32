/*
 * Loads every docto and serie row from dbit_config.t_seriesdoctos and sorts the series into four
 * comma-separated strings, one per sales document type. The type is chosen from the first three
 * letters of the trimmed, upper-cased docto. No bean class is passed to c_DAO_Comun, and the rows
 * are read raw from v_arrData.
 */
package renlaRio.ti;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/**
 * Series de folios por documento (dbit_config.t_seriesdoctos: docto, serie).
 * Deja en tmp_serie_* las series de cada documento de ventas separadas por coma.
 */
public class reg_IT_70_seriesFoliosDoctosMaines_DB extends c_DAO_Comun<Object> {

    public String tmp_serie_Cotizacion = "";
    public String tmp_serie_Pedido = "";
    public String tmp_serie_Remision = "";
    public String tmp_serie_Factura = "";

    public reg_IT_70_seriesFoliosDoctosMaines_DB(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, null, "dbit_config.t_seriesdoctos");
    }

    public boolean m_cargaEnMemoria_TodasLasSeries() {
        // All four lists are cleared first, so a failed or repeated load never mixes old and new
        // series.
        tmp_serie_Cotizacion = tmp_serie_Pedido = tmp_serie_Remision = tmp_serie_Factura = "";
        if (!m_consultar("SELECT docto, serie FROM " + v_tableName + " ORDER BY docto, serie", false)) {
            return false;
        }
        for (String[] ren : v_arrData) {
            String docto = ren[0].trim().toUpperCase();
            String serie = ren[1].trim();
            // Because only the prefix is tested, "pedido " and "PED-X" both go to the order list,
            // and doctos with other prefixes are skipped. Rows arrive ordered by docto and serie,
            // so each list is in serie order.
            if (docto.startsWith("COT")) {
                tmp_serie_Cotizacion = m_agregar(tmp_serie_Cotizacion, serie);
            } else if (docto.startsWith("PED")) {
                tmp_serie_Pedido = m_agregar(tmp_serie_Pedido, serie);
            } else if (docto.startsWith("REM")) {
                tmp_serie_Remision = m_agregar(tmp_serie_Remision, serie);
            } else if (docto.startsWith("FAC")) {
                tmp_serie_Factura = m_agregar(tmp_serie_Factura, serie);
            }
        }
        return true;
    }

    private static String m_agregar(String a_lista, String a_serie) {
        // Example: "" plus A gives "A", then "A" plus B gives "A,B". Duplicates are not removed.
        return a_lista.isEmpty() ? a_serie : a_lista + "," + a_serie;
    }
}
