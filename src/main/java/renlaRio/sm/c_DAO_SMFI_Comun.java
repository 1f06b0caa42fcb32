package renlaRio.sm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/**
 * Base de los DAOs de compras y finanzas: graba solo los campos del BN que la tabla tiene
 * y sabe asignar la llave nueva (la genera la base, o MAX+1) y escribirla en el BN.
 */
public abstract class c_DAO_SMFI_Comun<T> extends c_DAO_Comun<T> {

    // Como se obtiene la llave en un alta
    protected static final int LLAVE_DEL_BN = 0, LLAVE_AUTO = 1, LLAVE_MAX = 2;

    protected c_DAO_SMFI_Comun(c_Interfaz_providerConexionDB_ParaDAOs a_provider, Class<T> a_claseBN, String a_tabla) {
        super(a_provider, a_claseBN, a_tabla);
    }

    /** Consulta con parametros para los servicios: llena v_titsCampos y v_arrData. */
    public boolean m_consultaP(String a_sql, Object... a_params) {
        return m_consultar(a_sql, false, a_params);
    }

    /** oper 1 inserta (llave segun a_modoLlave), oper 2 actualiza por la llave. */
    protected boolean m_grabarP(int a_oper, T a_bn, String a_llave, int a_modoLlave) {
        if (a_bn == null) {
            v_msg1 = "Err-DAO: el BN es null";
            return false;
        }
        boolean ok = m_transaccion(cn -> {
            Set<String> cols = m_columnas(cn, v_tableName);
            if (a_oper == 1) {
                if (a_modoLlave == LLAVE_MAX && m_num(m_campo(a_bn, a_llave).get(a_bn)) <= 0) {
                    m_poner(a_bn, a_llave, m_siguiente(cn, v_tableName, a_llave));
                }
                m_insertar(cn, v_tableName, cols, a_bn, a_modoLlave == LLAVE_AUTO ? a_llave : null);
            } else if (a_oper == 2) {
                if (m_actualizar(cn, v_tableName, cols, a_bn, a_llave) == 0) {
                    throw new SQLException("No existe el registro a modificar");
                }
            } else {
                throw new SQLException("Oper no reconocida " + a_oper);
            }
        });
        if (ok) {
            v_msg1 = "Registro grabado";
            v_BN = a_bn;
        }
        return ok;
    }

    /** Borra por llave (numerica si el texto lo es). */
    protected boolean m_borrarP(String a_columna, String a_valor) {
        boolean ok = m_borrarPor(a_columna, m_llave(a_valor));
        if (ok) {
            v_msg1 = "Registro eliminado";
        }
        return ok;
    }

    /** La llave como numero si el texto es numerico (las llaves INT no se comparan con texto). */
    protected static Object m_llave(String a_valor) {
        String v = a_valor == null ? "" : a_valor.trim();
        return v.matches("-?\\d{1,18}") ? (Object) Long.valueOf(v) : v;
    }

    /** Columnas de la tabla, en mayusculas. */
    protected static Set<String> m_columnas(Connection cn, String a_tabla) throws SQLException {
        Set<String> cols = new HashSet<>();
        try (Statement st = cn.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM " + a_tabla + " WHERE 1=0")) {
            ResultSetMetaData md = rs.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                cols.add(md.getColumnLabel(i).toUpperCase());
            }
        }
        return cols;
    }

    /** Campos del BN que son columnas de la tabla, menos a_sin. */
    private static List<Field> m_campos(Set<String> a_cols, Object a_bn, String a_sin) {
        List<Field> campos = new ArrayList<>();
        for (Class<?> c = a_bn.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && a_cols.contains(f.getName().toUpperCase()) && !f.getName().equalsIgnoreCase(a_sin)) {
                    f.setAccessible(true);
                    campos.add(f);
                }
            }
        }
        return campos;
    }

    /** Inserta el BN; si a_llaveAuto no es null la genera la base y se escribe en el BN. */
    protected static void m_insertar(Connection cn, String a_tabla, Set<String> a_cols, Object a_bn, String a_llaveAuto) throws Exception {
        List<Field> campos = m_campos(a_cols, a_bn, a_llaveAuto);
        StringJoiner cols = new StringJoiner(", "), marcas = new StringJoiner(", ");
        for (Field f : campos) {
            cols.add(f.getName());
            marcas.add("?");
        }
        String sql = "INSERT INTO " + a_tabla + " (" + cols + ") VALUES (" + marcas + ")";
        try (PreparedStatement ps = cn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < campos.size(); i++) {
                ps.setObject(i + 1, campos.get(i).get(a_bn));
            }
            ps.executeUpdate();
            if (a_llaveAuto != null) {
                try (ResultSet rs = ps.getGeneratedKeys()) {
                    if (!rs.next()) {
                        throw new SQLException("La base no devolvio la llave generada de " + a_tabla);
                    }
                    m_poner(a_bn, a_llaveAuto, rs.getLong(1));
                }
            }
        }
    }

    /** Actualiza el BN por su llave; devuelve los registros tocados. */
    protected static int m_actualizar(Connection cn, String a_tabla, Set<String> a_cols, Object a_bn, String a_llave) throws Exception {
        StringJoiner sets = new StringJoiner(", ");
        List<Object> vals = new ArrayList<>();
        for (Field f : m_campos(a_cols, a_bn, a_llave)) {
            sets.add(f.getName() + " = ?");
            vals.add(f.get(a_bn));
        }
        vals.add(m_campo(a_bn, a_llave).get(a_bn));
        return m_ejecutar(cn, "UPDATE " + a_tabla + " SET " + sets + " WHERE " + a_llave + " = ?", vals.toArray());
    }

    /** Siguiente folio: MAX(llave)+1. */
    protected static long m_siguiente(Connection cn, String a_tabla, String a_llave) throws SQLException {
        try (Statement st = cn.createStatement(); ResultSet rs = st.executeQuery("SELECT COALESCE(MAX(" + a_llave + "), 0) + 1 FROM " + a_tabla)) {
            rs.next();
            return rs.getLong(1);
        }
    }

    protected static Field m_campo(Object a_bn, String a_nombre) {
        for (Class<?> c = a_bn.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equalsIgnoreCase(a_nombre)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        throw new IllegalArgumentException("El BN no tiene el campo " + a_nombre);
    }

    /** Escribe un numero en un campo int/long/Integer/Long del BN. */
    protected static void m_poner(Object a_bn, String a_nombre, long a_valor) throws IllegalAccessException {
        Field f = m_campo(a_bn, a_nombre);
        if (f.getType() == int.class || f.getType() == Integer.class) {
            f.set(a_bn, (int) a_valor);
        } else {
            f.set(a_bn, a_valor);
        }
    }

    protected static long m_num(Object a_valor) {
        return a_valor instanceof Number n ? n.longValue() : 0;
    }
}
