/*
 * Runs two inventory reports over movement lines joined to their headers: a kardex with a running
 * balance per product, and a per-product stock valuation at an end date. Both share the filter
 * fields and m_where, which builds the WHERE text and fills a parameter list in the same order.
 * Both leave their results in v_res_arr_tits and v_res_arr_Data. Dates are yyyy-MM-dd text turned
 * into java.sql.Date by m_fecha, and a blank date means no bound.
 */
package renlaRio.mm;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Reportes de inventario sobre los movimientos: kardex y costo del inventario a una fecha. */
public class DAO_MM_26_reportesVarios_MM extends c_DAO_Comun<Object> {

    /**
     * Filter fields, read on every report call; the dates use yyyy-MM-dd.
     */
    public String filtro_producto_Id = "";
    public String filtro_fecha_ini = "";
    public String filtro_fecha_fin = "";
    public String filtro_almacen = "";
    public String filtro_sucursal = "";
    public String filtro_claveFamilia = "";
    /**
     * When true, the family filter matches by prefix instead of by equality.
     */
    public boolean filtro_incluir_subFamilias = false;
    public String[] v_res_arr_tits = new String[0];
    public String[][] v_res_arr_Data = new String[0][];

    /**
     * Every query reads lines joined to headers, because the date it filters on is the header's
     * c.fecha.
     */
    private static final String K_FROM = " FROM dbmm_movsinventario.t_movsinven_det d JOIN dbmm_movsinventario.t_movsinven_cab c ON c.folio = d.id_folio";

    public DAO_MM_26_reportesVarios_MM(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, null, "dbmm_movsinventario.t_movsinven_det");
    }

    /** Filtros comunes (producto, almacen, sucursal y, si se pide, familia); agrega los parametros. */
    private String m_where(List<Object> a_params, boolean a_conFamilia) {
        StringBuilder w = new StringBuilder(" WHERE 1=1");
        m_filtro(w, a_params, "d.id_producto =", filtro_producto_Id);
        m_filtro(w, a_params, "d.almacen =", filtro_almacen);
        m_filtro(w, a_params, "d.sucursal =", filtro_sucursal);
        // The family filter is added only when asked for and non-blank; it goes through
        // t_productos because lines are matched by product.
        if (a_conFamilia && !m_vacio(filtro_claveFamilia)) {
            // familia del producto (t_productos); subfamilias: claves que empiezan con la clave de la familia
            w.append(" AND d.id_producto IN (SELECT Clave_Producto FROM dbmm_regmaestro.t_productos WHERE Clave_FamiliaProductos")
                    .append(filtro_incluir_subFamilias ? " LIKE ?)" : " = ?)");
            // The value is trimmed, and % is added for subfamilies: family 03 matches 03, 031 and
            // 0305 under LIKE, but only 03 otherwise.
            a_params.add(filtro_claveFamilia.trim() + (filtro_incluir_subFamilias ? "%" : ""));
        }
        return w.toString();
    }

    private java.sql.Date m_fecha(String a_fecha) {
        // Blank gives null, meaning no bound; bad text makes Date.valueOf throw, and the callers
        // catch that.
        return m_vacio(a_fecha) ? null : java.sql.Date.valueOf(a_fecha.trim());
    }

    /** Movimientos por producto en el periodo, con el saldo acumulado (parte del saldo anterior a la fecha inicial). */
    public boolean m_KardexProductos() {
        java.sql.Date ini, fin;
        try {
            ini = m_fecha(filtro_fecha_ini);
            fin = m_fecha(filtro_fecha_fin);
        } catch (Exception e) {
            m_error("Fecha invalida (yyyy-MM-dd)", e);
            return false;
        }
        Map<String, BigDecimal> saldos = new HashMap<>();
        // Opening balances are needed only when a start date cuts off earlier movements.
        if (ini != null) {
            List<Object> p = new ArrayList<>();
            // m_where appends to p, so the date parameter is added after it to match the
            // placeholder order. This query never uses the family filter.
            String w = m_where(p, false);
            p.add(ini);
            if (!m_consultar("SELECT d.id_producto, SUM(d.cantidad)" + K_FROM + w + " AND c.fecha < ? GROUP BY d.id_producto", false, p.toArray())) {
                return false;
            }
            for (String[] r : v_arrData) {
                // An empty sum is read as 0.
                saldos.put(r[0], new BigDecimal(r[1].isEmpty() ? "0" : r[1]));
            }
        }
        List<Object> p = new ArrayList<>();
        // The second query gets a fresh list and WHERE, since m_where appends its values every
        // time it is called.
        String w = m_where(p, false);
        if (ini != null) {
            w += " AND c.fecha >= ?";
            p.add(ini);
        }
        if (fin != null) {
            w += " AND c.fecha <= ?";
            p.add(fin);
        }
        // Ordering by product, then date, folio and line id, is what lets the running balance
        // below accumulate in movement order.
        if (!m_consultar("SELECT c.fecha, c.folio, d.clase_mov, d.descrip_mov, d.id_producto, d.producto, d.almacen, d.sucursal, d.Lote_No,"
                + " d.cantidad, d.costo_unitario, d.costo_total" + K_FROM + w + " ORDER BY d.id_producto, c.fecha, c.folio, d.id", false, p.toArray())) {
            return false;
        }
        // The titles gain a trailing saldo column.
        v_res_arr_tits = Arrays.copyOf(v_titsCampos, v_titsCampos.length + 1);
        v_res_arr_tits[v_titsCampos.length] = "saldo";
        v_res_arr_Data = new String[v_arrData.length][];
        for (int i = 0; i < v_arrData.length; i++) {
            String[] r = v_arrData[i];
            // r[4] is id_producto and r[9] is cantidad by their position in the SELECT, so
            // reordering those columns breaks this step. For example, an opening balance of 10
            // followed by lines of +5 and -3 gives saldos of 15 and 12.
            BigDecimal saldo = saldos.getOrDefault(r[4], BigDecimal.ZERO).add(new BigDecimal(r[9].isEmpty() ? "0" : r[9]));
            saldos.put(r[4], saldo);
            v_res_arr_Data[i] = Arrays.copyOf(r, r.length + 1);
            // stripTrailingZeros prints 12.000 as 12 and 1.50 as 1.5.
            v_res_arr_Data[i][r.length] = saldo.stripTrailingZeros().toPlainString();
        }
        return true;
    }

    /** Existencia por producto a la fecha final, valuada con el costo de los movimientos y con el costo promedio actual. */
    public boolean m_MASTER_30_COSTO_DEL_INVENTARIO() {
        List<Object> p = new ArrayList<>();
        // This report does apply the family filter.
        String w = m_where(p, true);
        try {
            java.sql.Date fin = m_fecha(filtro_fecha_fin);
            // Without an end date every movement counts. There is no start date, since stock at a
            // date is the total of all earlier movements.
            if (fin != null) {
                w += " AND c.fecha <= ?";
                p.add(fin);
            }
        } catch (Exception e) {
            m_error("Fecha invalida (yyyy-MM-dd)", e);
            return false;
        }
        // Zero-stock products are dropped. valor_movimientos adds the stored signed costs, and
        // valor_costo_promedio multiplies stock by the current average cost, so 4 units at 25.50
        // give 102. valor_costo_promedio is null when the product has no master row.
        boolean res = m_consultar("SELECT d.id_producto, MAX(d.producto) AS producto, MAX(d.familia) AS familia, SUM(d.cantidad) AS existencia,"
                + " SUM(d.costo_total) AS valor_movimientos, MAX(pr.Costo_Promedio) AS costo_promedio_actual,"
                + " SUM(d.cantidad) * MAX(pr.Costo_Promedio) AS valor_costo_promedio" + K_FROM
                + " LEFT JOIN dbmm_regmaestro.t_productos pr ON pr.Clave_Producto = d.id_producto" + w
                + " GROUP BY d.id_producto HAVING SUM(d.cantidad) <> 0 ORDER BY d.id_producto", false, p.toArray());
        // The results are copied even when the query fails.
        v_res_arr_tits = v_titsCampos;
        v_res_arr_Data = v_arrData;
        return res;
    }
}
