package renlaRio.mm;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Apoyos SQL de los DAOs de materiales, produccion y logistica (sobre una conexion ya abierta). */
public class c_MM_SQL {

    /** Primer valor numerico de la consulta (p. ej. MAX(folio)); 0 si no hay o es null. */
    public static long m_numero(Connection cn, String a_sql, Object... a_params) throws SQLException {
        try (PreparedStatement ps = m_preparar(cn, a_sql, a_params); ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getLong(1) : 0;
        }
    }

    /** Renglones como mapas; llaves en minusculas. */
    public static List<Map<String, Object>> m_mapas(Connection cn, String a_sql, Object... a_params) throws SQLException {
        List<Map<String, Object>> lista = new ArrayList<>();
        try (PreparedStatement ps = m_preparar(cn, a_sql, a_params); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> ren = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    Object v = rs.getObject(i);
                    ren.put(md.getColumnLabel(i).toLowerCase(), v instanceof java.util.Date || v instanceof java.time.temporal.Temporal ? v.toString() : v);
                }
                lista.add(ren);
            }
        }
        return lista;
    }

    /** INSERT del BN sin su columna llave (la genera la base); regresa la llave generada. */
    public static long m_insertarBN_llave(Connection cn, String a_tabla, Object a_bn, String a_llave, String... a_omitir) throws Exception {
        List<String> cols = new ArrayList<>();
        List<Object> vals = new ArrayList<>();
        for (Field f : a_bn.getClass().getDeclaredFields()) {
            Class<?> t = f.getType();
            boolean simple = t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class
                    || java.util.Date.class.isAssignableFrom(t) || t == byte[].class;
            String n = f.getName();
            if (simple && !java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !n.equalsIgnoreCase(a_llave)
                    && java.util.Arrays.stream(a_omitir).noneMatch(n::equalsIgnoreCase)) {
                f.setAccessible(true);
                cols.add(n);
                vals.add(f.get(a_bn));
            }
        }
        String sql = "INSERT INTO " + a_tabla + " (" + String.join(", ", cols) + ") VALUES ("
                + String.join(", ", java.util.Collections.nCopies(cols.size(), "?")) + ")";
        try (PreparedStatement ps = cn.prepareStatement(sql, java.sql.Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < vals.size(); i++) {
                ps.setObject(i + 1, vals.get(i));
            }
            ps.executeUpdate();
            try (ResultSet rs = ps.getGeneratedKeys()) {
                if (rs.next()) {
                    return rs.getLong(1);
                }
            }
        }
        throw new SQLException("La base no regreso la llave generada de " + a_tabla);
    }

    /** Texto del valor de la llave; "" si no esta o es null. */
    public static String m_txt(Map<String, Object> a_ren, String a_llave) {
        Object v = a_ren.get(a_llave);
        return v == null ? "" : v.toString().trim();
    }

    /** Los campos del BN que no son columnas de la tabla (para omitirlos al grabar). */
    public static String[] m_noColumnas(Connection cn, String a_tabla, Class<?> a_clase) throws SQLException {
        Set<String> cols = new HashSet<>();
        try (PreparedStatement ps = cn.prepareStatement("SELECT * FROM " + a_tabla + " WHERE 1=0"); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                cols.add(md.getColumnLabel(i).toLowerCase());
            }
        }
        List<String> omitir = new ArrayList<>();
        for (Field f : a_clase.getDeclaredFields()) {
            if (!cols.contains(f.getName().toLowerCase())) {
                omitir.add(f.getName());
            }
        }
        return omitir.toArray(new String[0]);
    }

    private static PreparedStatement m_preparar(Connection cn, String a_sql, Object... a_params) throws SQLException {
        PreparedStatement ps = cn.prepareStatement(a_sql);
        for (int i = 0; i < a_params.length; i++) {
            ps.setObject(i + 1, a_params[i]);
        }
        return ps;
    }
}
