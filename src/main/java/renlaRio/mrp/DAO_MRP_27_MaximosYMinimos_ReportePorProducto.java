/*
 * Builds a per-product report that compares current stock with the minimum and maximum stored as
 * JSON on each product. It selects the products that have JSON, computes stock with a subquery
 * restricted by the optional warehouse and branch filters, then rewrites each row into a status
 * and a suggested quantity. The public filter fields must be set before the call, and results
 * replace v_res_arr_tits and v_res_arr_Data, which the MRP run subclass reads.
 */
package renlaRio.mrp;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;
import com.valvotor.util.JSon.c_JSon_to_X;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/**
 * Maximos y minimos por producto contra la existencia actual.
 * Minimo y maximo salen de t_productos.mrp_maxmin_json: un objeto con llaves min/minimo y max/maximo,
 * o un arreglo de ellos por almacen (se toma el del almacen filtrado, o el primero).
 */
public class DAO_MRP_27_MaximosYMinimos_ReportePorProducto extends c_DAO_Comun<Object> {

    /**
     * Filters are read by the next call; an empty value means no restriction.
     */
    public String filtro_producto_Id = "";
    public String filtro_claveFamilia = "";
    public boolean filtro_incluir_subFamilias = false;
    public String filtro_almacen = "";
    public String filtro_sucursal = "";
    public String filtro_clase_abc = "";
    public String[] v_res_arr_tits = new String[0];
    public String[][] v_res_arr_Data = new String[0][];

    public DAO_MRP_27_MaximosYMinimos_ReportePorProducto(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, null, "dbmm_regmaestro.t_productos");
    }

    public boolean m_Repor_15_Consultar_Max_y_Min_Actual_de_Productos() {
        List<Object> p = new ArrayList<>();
        // The subquery's warehouse and branch parameters are added first, because its placeholders
        // come before the WHERE clause in the final SQL.
        StringBuilder sub = new StringBuilder("SELECT COALESCE(SUM(d.cantidad),0) FROM dbmm_movsinventario.t_movsinven_det d WHERE d.id_producto = pr.Clave_Producto");
        m_filtro(sub, p, "d.almacen =", filtro_almacen);
        m_filtro(sub, p, "d.sucursal =", filtro_sucursal);
        // Products with a NULL or empty JSON value never appear, so "SIN MAX/MIN" only comes from
        // JSON that m_minMax cannot read.
        StringBuilder w = new StringBuilder(" WHERE pr.mrp_maxmin_json IS NOT NULL AND pr.mrp_maxmin_json <> ''");
        m_filtro(w, p, "pr.Clave_Producto =", filtro_producto_Id);
        if (!m_vacio(filtro_claveFamilia)) {
            // With subfamilies, LIKE with a trailing % matches every key that starts with the
            // given family key.
            w.append(filtro_incluir_subFamilias ? " AND pr.Clave_FamiliaProductos LIKE ?" : " AND pr.Clave_FamiliaProductos = ?");
            p.add(filtro_claveFamilia.trim() + (filtro_incluir_subFamilias ? "%" : ""));
        }
        m_filtro(w, p, "pr.Clase_ABC =", filtro_clase_abc);
        if (!m_consultar("SELECT pr.Clave_Producto, pr.Descrip_Producto, pr.Clase_ABC, pr.MRP_Accion, pr.mrp_maxmin_json, (" + sub
                + ") AS existencia FROM " + v_tableName + " pr" + w + " ORDER BY pr.Clave_Producto", false, p.toArray())) {
            return false;
        }
        v_res_arr_tits = new String[]{"Clave_Producto", "Descrip_Producto", "Clase_ABC", "MRP_Accion", "Existencia", "Minimo", "Maximo", "Estado", "Sugerido"};
        List<String[]> rens = new ArrayList<>();
        // Each row is, in order: key, description, ABC class, MRP action, JSON and stock, as
        // selected above.
        for (String[] r : v_arrData) {
            BigDecimal[] mm = m_minMax(r[4]);
            BigDecimal exist = new BigDecimal(r[5].isEmpty() ? "0" : r[5]);
            // Stock equal to the minimum already counts as below the minimum; for example, with
            // min 5 and max 20, stock 5 gives "BAJO MINIMO", 12 gives "OK" and 25 gives "SOBRE
            // MAXIMO".
            String estado = mm == null ? "SIN MAX/MIN" : exist.compareTo(mm[0]) <= 0 ? "BAJO MINIMO" : exist.compareTo(mm[1]) > 0 ? "SOBRE MAXIMO" : "OK";
            // The suggestion fills up to the maximum: with stock 3, min 5 and max 20 it is 17;
            // rows not at or below the minimum get 0.
            BigDecimal sug = mm != null && exist.compareTo(mm[0]) <= 0 ? mm[1].subtract(exist) : BigDecimal.ZERO;
            rens.add(new String[]{r[0], r[1], r[2], r[3], exist.stripTrailingZeros().toPlainString(),
                mm == null ? "" : mm[0].toPlainString(), mm == null ? "" : mm[1].toPlainString(), estado, sug.stripTrailingZeros().toPlainString()});
        }
        v_res_arr_Data = rens.toArray(new String[0][]);
        return true;
    }

    /** {minimo, maximo} del json del producto; null si no se entiende. */
    private BigDecimal[] m_minMax(String a_json) {
        try {
            JsonNode n = c_JSon_to_X.v_mapper.readTree(a_json);
            if (n.isArray()) {
                // Defaults to the first element; an empty array leaves n null, and the exception
                // that follows also yields null.
                JsonNode elegido = n.size() > 0 ? n.get(0) : null;
                for (JsonNode e : n) {
                    // Warehouse names match without regard to case, and a later match replaces an
                    // earlier one.
                    if (!m_vacio(filtro_almacen) && filtro_almacen.trim().equalsIgnoreCase(e.path("almacen").asText())) {
                        elegido = e;
                    }
                }
                n = elegido;
            }
            BigDecimal min = null, max = null;
            // Key names are lowercased, so "Min", "MINIMO" and similar forms are all accepted.
            for (var it = n.fields(); it.hasNext(); ) {
                var c = it.next();
                String k = c.getKey().toLowerCase();
                if (k.equals("min") || k.equals("minimo")) {
                    min = new BigDecimal(c.getValue().asText());
                } else if (k.equals("max") || k.equals("maximo")) {
                    max = new BigDecimal(c.getValue().asText());
                }
            }
            // Both bounds are required; a missing bound or a value that is not a number gives
            // null.
            return min == null || max == null ? null : new BigDecimal[]{min, max};
        } catch (Exception e) {
            return null;
        }
    }
}
