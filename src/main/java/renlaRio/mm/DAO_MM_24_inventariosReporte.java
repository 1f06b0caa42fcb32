/*
 * Computes stock per product and warehouse by summing movement-line quantities. The result can be
 * narrowed by warehouse, product and family, and by whether the total is zero. Callers set the
 * public filters and flags, call m_Master_Inventarios, then read v_res_arr_tits and
 * v_res_arr_Data. The product master is joined in to supply current names, the family, and extra
 * price and cost columns.
 */
package renlaRio.mm;

import java.util.ArrayList;
import java.util.List;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Reporte de existencias: suma de las partidas de movimientos por producto y almacen. */
public class DAO_MM_24_inventariosReporte extends c_DAO_Comun<Object> {

    /**
     * Filter values; each one is handed to m_filtro together with its column and operator.
     */
    public String filtro_almacen = "";
    public String filtro_productoClave = "";
    public String filtro_famProds_limInf = "";
    /**
     * 0 lists every product and warehouse pair, 1 only pairs with a zero total, 2 only non-zero
     * totals; any other value acts as 0.
     */
    public int v_CONSULTAR_0todos_1SoloCero_2DiferenteDeCero = 0;
    /**
     * When true, names and family come from the product master, falling back to the text stored on
     * the movement lines.
     */
    public boolean f_actuliz_NombresProdsYFamProds = false;
    /**
     * When true, adds the costo_promedio, precio_venta_1 and componente_principal columns from the
     * master.
     */
    public boolean f_agregar_PrecioCostoComponente = false;
    public String[] v_res_arr_tits = new String[0];
    public String[][] v_res_arr_Data = new String[0][];

    public DAO_MM_24_inventariosReporte(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, null, "dbmm_movsinventario.t_movsinven_det");
    }

    public boolean m_Master_Inventarios() {
        List<Object> params = new ArrayList<>();
        // 1=1 gives every optional condition an existing WHERE to attach to, and params collects
        // the bind values in placeholder order.
        StringBuilder where = new StringBuilder(" WHERE 1=1");
        m_filtro(where, params, "d.almacen =", filtro_almacen);
        m_filtro(where, params, "d.id_producto =", filtro_productoClave);
        // This filter is on the joined master, so lines whose product has no master row can never
        // match it.
        m_filtro(where, params, "p.Clave_FamiliaProductos =", filtro_famProds_limInf);
        // MAX stands in for columns that are not in GROUP BY, and COALESCE keeps the line text
        // when the master has none.
        String nombres = f_actuliz_NombresProdsYFamProds ? "COALESCE(MAX(p.Descrip_Producto), MAX(d.producto))" : "MAX(d.producto)";
        String familia = f_actuliz_NombresProdsYFamProds ? "COALESCE(MAX(p.Descrip_FamiliaProductos), MAX(d.familia))" : "MAX(d.familia)";
        String adic = f_agregar_PrecioCostoComponente ? ", MAX(p.Costo_Promedio) AS costo_promedio, MAX(p.PrecioVenta_1) AS precio_venta_1, MAX(p.componente_principal) AS componente_principal" : "";
        String having = switch (v_CONSULTAR_0todos_1SoloCero_2DiferenteDeCero) {
            case 1 -> " HAVING SUM(d.cantidad) = 0";
            case 2 -> " HAVING SUM(d.cantidad) <> 0";
            default -> "";
        };
        // Produces one row per product and warehouse. For lines of 10, -4 and 2 on one pair,
        // existencia is 8, so the pair is kept under mode 2 and dropped under mode 1.
        String sql = "SELECT d.id_producto, " + nombres + " AS producto, MAX(d.id_familia) AS id_familia, " + familia + " AS familia,"
                + " d.almacen, MAX(d.um) AS um, SUM(d.cantidad) AS existencia" + adic
                + " FROM " + v_tableName + " d LEFT JOIN dbmm_regmaestro.t_productos p ON p.Clave_Producto = d.id_producto"
                + where + " GROUP BY d.id_producto, d.almacen" + having + " ORDER BY d.id_producto, d.almacen";
        boolean res = m_consultar(sql, false, params.toArray());
        // Titles and data are copied from the query state even when the query fails.
        v_res_arr_tits = v_titsCampos;
        v_res_arr_Data = v_arrData;
        return res;
    }
}
