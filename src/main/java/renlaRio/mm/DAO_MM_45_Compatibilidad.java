/*
 * Links products to vehicle models through two tables: a catalog of models and one row per product
 * and model with a version state, a year range and notes. There is no bean class, so reads come
 * back as lists of column maps from m_lista, each on its own short-lived connection. Writes run in
 * m_transaccion. m_altaModelo returns the id of an existing matching model or creates one, and
 * m_grabarCompat replaces all of a product's rows at once.
 */
package renlaRio.mm;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Compatibilidad de productos con modelos de vehiculo: t_compat_modelos y t_compat_productos. */
public class DAO_MM_45_Compatibilidad extends c_DAO_Comun<Object> {

    static final String T_MODELOS = "dbmm_regmaestro.t_compat_modelos";
    static final String T_PRODS = "dbmm_regmaestro.t_compat_productos";

    /** Renglon de compatibilidad de un producto. */
    public static class c_RenCompat {
        public int id_compat_modelo = 0;
        public String estado_version = "PENDIENTE";
        public String estado_anios = "PENDIENTE";
        public Integer anio_desde = null;
        public Integer anio_hasta = null;
        public String notas = "";

        public c_RenCompat() {
        }
    }

    public DAO_MM_45_Compatibilidad(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        // The null bean class fits the Object type parameter; this DAO never fills beans and works
        // only with maps.
        super(a_provider, null, T_PRODS);
    }

    /** Consulta a lista de mapas; null si falla. */
    private List<Map<String, Object>> m_lista(String a_sql, Object... a_params) {
        v_msg = v_msg1 = v_msg2 = "";
        // The try-with-resources closes the connection on every path; a failure returns null, not
        // an empty list, so callers can tell an error from no rows.
        try (Connection cn = miTenantProvider.get()) {
            return m_mapas(cn, a_sql, a_params);
        } catch (Exception e) {
            m_error("Error al consultar compatibilidades: ", e);
            return null;
        }
    }

    public List<Map<String, Object>> m_listaModelos() {
        return m_lista("SELECT id_compat_modelo, tipo, marca, modelo, version_modelo FROM " + T_MODELOS
                + " WHERE activo = 1 ORDER BY tipo, marca, modelo, version_modelo");
    }

    /** Alta de un modelo; si ya existe regresa su id. Sin tipo_nuevo el tipo debe existir ya. */
    public Integer m_altaModelo(String a_tipo, String a_marca, String a_modelo, String a_version, boolean a_tipoNuevo) {
        v_msg = v_msg1 = v_msg2 = "";
        // Tipo is trimmed and upper-cased; the other parts are only trimmed. An empty version is
        // allowed and is stored as an empty string.
        String tipo = a_tipo.trim().toUpperCase(), marca = a_marca.trim(), modelo = a_modelo.trim(), version = a_version.trim();
        if (tipo.isEmpty() || marca.isEmpty() || modelo.isEmpty()) {
            v_msg = v_msg1 = "Faltan tipo, marca o modelo";
            return null;
        }
        // A one-element array lets the lambda set the id that is read after the transaction.
        long[] id = {0};
        boolean res = m_transaccion(cn -> {
            // Unless a new tipo is declared, at least one model must already use this tipo.
            if (!a_tipoNuevo && m_numero(cn, "SELECT COUNT(*) FROM " + T_MODELOS + " WHERE tipo = ?", tipo) == 0) {
                throw new SQLException("No existe el tipo " + tipo + " (marque tipo nuevo)");
            }
            String sqlId = "SELECT MAX(id_compat_modelo) FROM " + T_MODELOS + " WHERE tipo = ? AND marca = ? AND modelo = ? AND version_modelo = ?";
            // MAX returns one row even with no match, and a zero from m_numero is taken as no
            // matching model.
            id[0] = m_numero(cn, sqlId, tipo, marca, modelo, version);
            if (id[0] == 0) {
                m_ejecutar(cn, "INSERT INTO " + T_MODELOS + " (tipo, marca, modelo, version_modelo, activo) VALUES (?, ?, ?, ?, 1)", tipo, marca, modelo, version);
                // The id is re-read with the same query after the insert, so a model that already
                // existed is never inserted twice.
                id[0] = m_numero(cn, sqlId, tipo, marca, modelo, version);
            }
        });
        // Null means failure; on success the id is narrowed from long to int.
        return res ? Integer.valueOf((int) id[0]) : null;
    }

    public List<Map<String, Object>> m_leerCompat(String a_clave) {
        return m_lista("SELECT p.id_compat_producto, p.id_compat_modelo, m.tipo, m.marca, m.modelo, m.version_modelo,"
                + " p.estado_version, p.estado_anios, p.anio_desde, p.anio_hasta, p.notas FROM " + T_PRODS + " p JOIN " + T_MODELOS
                + " m ON m.id_compat_modelo = p.id_compat_modelo WHERE p.clave_producto = ? ORDER BY m.tipo, m.marca, m.modelo, m.version_modelo", a_clave);
    }

    /** Reemplaza la compatibilidad del producto por los renglones dados. */
    public boolean m_grabarCompat(String a_clave, List<c_RenCompat> a_rens) {
        v_msg = v_msg1 = v_msg2 = "";
        if (a_clave == null || a_clave.isBlank()) {
            v_msg = v_msg1 = "Falta la clave del producto";
            return false;
        }
        boolean res = m_transaccion(cn -> {
            // Delete then insert in one transaction, so the result is exactly a_rens. An empty
            // list removes all rows and reports 0 models, and duplicate rows are inserted as
            // given.
            m_ejecutar(cn, "DELETE FROM " + T_PRODS + " WHERE clave_producto = ?", a_clave);
            for (c_RenCompat r : a_rens) {
                m_ejecutar(cn, "INSERT INTO " + T_PRODS + " (clave_producto, id_compat_modelo, estado_version, estado_anios, anio_desde, anio_hasta, notas)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?)", a_clave, r.id_compat_modelo, r.estado_version, r.estado_anios, r.anio_desde, r.anio_hasta, r.notas);
            }
        });
        if (res) {
            v_msg = v_msg1 = "Compatibilidad grabada: " + a_rens.size() + " modelos";
        }
        return res;
    }

    /**
     * Productos compatibles con el vehiculo: filtros vacios no cuentan; anio dentro del rango (sin limite si es null);
     * linea = familia del producto; excluir = clave de producto a omitir.
     */
    public Map<String, Object> m_buscar(String a_tipo, String a_marca, String a_modelo, String a_version, Integer a_anio, Integer a_linea, String a_excluir) {
        StringBuilder sql = new StringBuilder("SELECT p.clave_producto, pr.Descrip_Producto, m.tipo, m.marca, m.modelo, m.version_modelo,"
                + " p.estado_version, p.estado_anios, p.anio_desde, p.anio_hasta, p.notas FROM " + T_PRODS + " p JOIN " + T_MODELOS
                + " m ON m.id_compat_modelo = p.id_compat_modelo LEFT JOIN dbmm_regmaestro.t_productos pr ON pr.Clave_Producto = p.clave_producto WHERE 1=1");
        List<Object> params = new ArrayList<>();
        m_filtro(sql, params, "m.tipo =", a_tipo);
        m_filtro(sql, params, "m.marca =", a_marca);
        m_filtro(sql, params, "m.modelo =", a_modelo);
        m_filtro(sql, params, "m.version_modelo =", a_version);
        if (a_anio != null) {
            // Each bound is checked only when set; for example, a row with only anio_desde set
            // matches every year from that value onward, and a row with neither bound matches any
            // year.
            sql.append(" AND (p.anio_desde IS NULL OR p.anio_desde <= ?) AND (p.anio_hasta IS NULL OR p.anio_hasta >= ?)");
            params.add(a_anio);
            params.add(a_anio);
        }
        if (a_linea != null) {
            sql.append(" AND pr.Clave_FamiliaProductos = ?");
            // The family is bound as text; rows kept only by the LEFT JOIN have a null family and
            // drop out whenever a_linea is given.
            params.add(String.valueOf(a_linea));
        }
        m_filtro(sql, params, "p.clave_producto <>", a_excluir);
        // Parameters were added in the same order as their placeholders were appended, which the
        // positional binding depends on.
        List<Map<String, Object>> rens = m_lista(sql.append(" ORDER BY p.clave_producto").toString(), params.toArray());
        if (rens == null) {
            return null;
        }
        // The LinkedHashMap keeps "total" ahead of "productos" when serialized; null is returned
        // when the query failed.
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("total", rens.size());
        r.put("productos", rens);
        return r;
    }

    public boolean m_borrarDeProducto(String a_clave) {
        // No row-count check is made, so a product with no compatibility rows is not treated as an
        // error.
        return m_transaccion(cn -> m_ejecutar(cn, "DELETE FROM " + T_PRODS + " WHERE clave_producto = ?", a_clave));
    }
}
