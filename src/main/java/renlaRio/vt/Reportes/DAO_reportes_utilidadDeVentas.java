/*
 * Builds a per-product profit report from applied delivery notes. m_Master_Ejecutar_Reporte
 * assembles a grouped SQL query, adds a condition through the inherited m_filtro for each filter
 * field, runs it with m_consultar, and turns each row into formatted quantity, sales, cost, profit
 * and margin strings in arr_Data_final. The columns of arr_Data_final follow vec_tits. Filters are
 * public fields that the caller sets before running and m_limpia_filtros clears.
 */
package renlaRio.vt.Reportes;

import static com.valvotor.util.util.c_Formatea.m_fmt;

import java.util.ArrayList;
import java.util.List;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/**
 * Utilidad de ventas por producto: venta (subtotal_1) menos costo (Costo unitario x Cantidad)
 * de las remisiones APLICADAS, con los filtros dados.
 */
public class DAO_reportes_utilidadDeVentas extends c_DAO_Comun<Object> {

    public String filtro_fecha_INI, filtro_fecha_FIN, filtro_sucursal, filtro_almacen;
    public String filtro_idVendedor, filtro_idCliente, filtro_idProducto, filtro_idFamProds;
    /**
     * Column titles for arr_Data_final, in the same order as each row built by the report.
     */
    public String[] vec_tits = {"id_producto", "producto_nombre", "cantidad", "venta", "costo", "utilidad", "margen_porc"};
    public List<List<String>> arr_Data_final = new ArrayList<>();

    public DAO_reportes_utilidadDeVentas(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, null, "dbsd_ventas.t_remisiones_cab");
        m_limpia_filtros();
    }

    public void m_limpia_filtros() {
        filtro_fecha_INI = filtro_fecha_FIN = filtro_sucursal = filtro_almacen = "";
        filtro_idVendedor = filtro_idCliente = filtro_idProducto = filtro_idFamProds = "";
    }

    public boolean m_Master_Ejecutar_Reporte() {
        // A fresh list on each run, so rows from an earlier run never remain after a failed or
        // empty one.
        arr_Data_final = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT d.id_Producto, d.producto_nombre, SUM(d.Cantidad), SUM(d.subtotal_1), SUM(d.Costo * d.Cantidad)"
                + " FROM dbsd_ventas.t_remisiones_det d JOIN dbsd_ventas.t_remisiones_cab c ON c.remision = d.id_remision AND c.serie = d.serie"
                + " WHERE c.Estatus = 'APLICADO'");
        List<Object> params = new ArrayList<>();
        // The order of these calls fixes the order in which values are added to params, which must
        // match the placeholders appended to sql.
        m_filtro(sql, params, "c.Fecha >=", filtro_fecha_INI);
        m_filtro(sql, params, "c.Fecha <=", filtro_fecha_FIN);
        m_filtro(sql, params, "c.sucursal =", filtro_sucursal);
        m_filtro(sql, params, "c.Almacen =", filtro_almacen);
        m_filtro(sql, params, "c.id_Vendedor =", filtro_idVendedor);
        m_filtro(sql, params, "c.id_cliente =", filtro_idCliente);
        m_filtro(sql, params, "d.id_Producto =", filtro_idProducto);
        m_filtro(sql, params, "d.id_Familia =", filtro_idFamProds);
        // ORDER BY 4 sorts by the fourth selected column, SUM(d.subtotal_1), so the products with
        // the most sales come first.
        sql.append(" GROUP BY d.id_Producto, d.producto_nombre ORDER BY 4 DESC");
        if (!m_consultar(sql.toString(), false, params.toArray())) {
            return false;
        }
        // An empty result is reported as failure with its own message, separate from a query
        // error.
        if (v_arrData.length == 0) {
            v_msg1 = ": no hay ventas aplicadas con esos filtros";
            return false;
        }
        for (String[] r : v_arrData) {
            // Example: cantidad 10, venta 500, costo 350 give utilidad 150 and margen 150*100/500
            // = 30; zero sales give a margin of 0 instead of an infinite or NaN value.
            double cdad = m_num(r[2]), venta = m_num(r[3]), costo = m_num(r[4]), util = venta - costo;
            arr_Data_final.add(List.of(r[0], r[1], m_fmt(cdad), m_fmt(venta), m_fmt(costo), m_fmt(util), m_fmt(venta == 0 ? 0 : util * 100 / venta)));
        }
        return true;
    }

    public static double m_num(String a_cad) {
        // Null or empty becomes 0; any other non-numeric text throws NumberFormatException.
        return a_cad == null || a_cad.isEmpty() ? 0 : Double.parseDouble(a_cad);
    }
}
