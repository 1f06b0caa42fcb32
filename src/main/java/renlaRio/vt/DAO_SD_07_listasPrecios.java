/*
 * Maps price lists onto a header table and a detail table, with caller-supplied id_lista keys, and
 * also works on the product master dbmm_regmaestro.t_productos. Before saving, the header bean's
 * m_igualaFactor runs. The other methods read the first five standard lists, read average product
 * costs, and write each product's list prices into its numbered PrecioVenta columns inside one
 * m_transaccion call.
 */
package renlaRio.vt;

import com.valvotor.util.JSon.c_JSon_to_X;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import lanreLix.vt.BN_SD_07_listasPrecios_CAB;
import lanreLix.vt.BN_SD_07_listasPrecios_DET;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Docto;

/** Listas de precios: dbsd_regmaestro.t_listasprecios_cab (clave id_lista) + t_listasprecios_det (id_lista_det). */
public class DAO_SD_07_listasPrecios extends c_DAO_Docto<BN_SD_07_listasPrecios_CAB, BN_SD_07_listasPrecios_DET> {

    // Las listas estandar son las de clase EST
    private static final String SQL_5_ESTANDAR = "SELECT * FROM dbsd_regmaestro.t_listasprecios_cab WHERE UPPER(clase) = 'EST' ORDER BY id_lista LIMIT 5";

    /**
     * The product master is shared by the cost query and the price update, so both always read and
     * write the same table.
     */
    private static final String K_TABLA_PRODUCTOS = "dbmm_regmaestro.t_productos";

    public DAO_SD_07_listasPrecios(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_SD_07_listasPrecios_CAB.class, BN_SD_07_listasPrecios_DET.class, "dbsd_regmaestro.t_listasprecios_cab",
                "dbsd_regmaestro.t_listasprecios_det", "id_lista", "id_lista_det", null, CLAVE_DEL_BN);
        // Assigned after the base constructor has run, so id_AI replaces whatever value that
        // constructor gave v_colIdDet.
        v_colIdDet = "id_AI";
    }

    @Override
    protected void m_antesDeGrabar(Connection cn, int a_oper, BN_SD_07_listasPrecios_CAB a_bn) {
        // Runs for every operation, not only adds, before the inherited save writes the header.
        a_bn.m_igualaFactor();
    }

    /** Las 5 listas de precios estandar en v_titsCampos / v_arrData. */
    public boolean m_abrir_5_listasEstandar() {
        // Returns at most the five lowest id_lista headers whose clase is EST in any letter case,
        // loaded as beans too.
        return m_consultar(SQL_5_ESTANDAR, true);
    }

    /** Clave y Costo_Promedio de los productos dados (todos con null) en v_titsCampos / v_arrData. */
    public boolean m_costosProductos(List<String> a_claves) {
        String sql = "SELECT Clave_Producto, Costo_Promedio FROM " + K_TABLA_PRODUCTOS;
        if (a_claves != null) {
            // One ? per key keeps the values as bound parameters, so three keys give IN (?, ?, ?).
            // An empty list is not treated specially and yields IN ().
            sql += " WHERE Clave_Producto IN (" + String.join(", ", Collections.nCopies(a_claves.size(), "?")) + ")";
        }
        // A null list passes no parameters and returns every product, ordered by key.
        return m_Consultar_SQL(sql + " ORDER BY Clave_Producto", a_claves == null ? new Object[0] : a_claves.toArray());
    }

    /** Pone a cada producto el precio de la lista n en su columna PrecioVenta_n, si la tabla la tiene; en una transaccion. */
    public boolean m_grabarPreciosProductos(Map<String, double[]> a_precios) {
        return m_transaccion(cn -> {
            // The table's columns are read once per call, inside the same transaction, and reused
            // for every product.
            Map<String, Integer> cols = m_columnas(cn, K_TABLA_PRODUCTOS);
            for (Map.Entry<String, double[]> e : a_precios.entrySet()) {
                List<String> sets = new ArrayList<>();
                List<Object> params = new ArrayList<>();
                for (int i = 0; i < e.getValue().length; i++) {
                    // Array position i goes to PrecioVenta_(i+1), so {10.0, 12.5} sets
                    // PrecioVenta_1 and PrecioVenta_2. A position whose column is absent is
                    // skipped, never moved to another column.
                    if (cols.containsKey("PRECIOVENTA_" + (i + 1))) {
                        sets.add("PrecioVenta_" + (i + 1) + " = ?");
                        params.add(e.getValue()[i]);
                    }
                }
                // The key is added last because it fills the WHERE placeholder that follows all
                // the SET values.
                params.add(e.getKey());
                // A product with no matching columns gets no statement at all, so no UPDATE is
                // ever built with an empty SET.
                if (!sets.isEmpty()) {
                    m_ejecutar(cn, "UPDATE " + K_TABLA_PRODUCTOS + " SET " + String.join(", ", sets) + " WHERE Clave_Producto = ?", params.toArray());
                }
            }
        });
    }

    /** Las 5 listas estandar como arreglo JSON (para la configuracion del login); "[]" si falla. */
    public String m_abrir_5_listasEstandar_to_JSon_para_Login() {
        try {
            // Serializes the loaded v_listaBNs with c_JSon_to_X.v_mapper. A failed query and a
            // serialization error both give "[]", so an empty array can also mean an error.
            return m_abrir_5_listasEstandar() ? c_JSon_to_X.v_mapper.writeValueAsString(v_listaBNs) : "[]";
        } catch (Exception e) {
            return "[]";
        }
    }
}
