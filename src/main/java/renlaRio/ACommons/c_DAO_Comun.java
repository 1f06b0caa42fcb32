package renlaRio.ACommons;

import com.valvotor.util.JSon.c_JSon_to_X;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

/**
 * Lo que todos los DAOs comparten. Un DAO vive en un EJB del pool que sirve a todos los tenants:
 * toma una conexion del proveedor en cada llamada y la cierra al terminar, y limpia sus
 * resultados al empezar cada llamada.
 * Las columnas de la tabla se llaman como los campos del BN (sin distinguir mayusculas).
 */
public abstract class c_DAO_Comun<T> {

    /** Un paso de trabajo sobre la conexion de una transaccion. */
    public interface c_PasoSQL {
        void m_ejecutar(Connection cn) throws Exception;
    }

    protected final c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    protected final Class<T> v_claseBN;

    public String v_tableName;
    public String v_msg1 = "";
    public String v_msg2 = "";
    public String v_msg = "";
    public String[] v_titsCampos = new String[0];
    public String[][] v_arrData = new String[0][];
    // La misma lista bajo los nombres que usan los llamadores.
    public List<T> v_listaBNs = new ArrayList<>();
    public List<T> v_listBNs = v_listaBNs;
    public List<T> v_ListBN = v_listaBNs;
    public T v_BN;
    public T v_BN_cab;

    protected c_DAO_Comun(c_Interfaz_providerConexionDB_ParaDAOs a_provider, Class<T> a_claseBN, String a_tableName) {
        miTenantProvider = a_provider;
        v_claseBN = a_claseBN;
        v_tableName = a_tableName;
    }

    protected void m_limpiar() {
        v_msg1 = v_msg2 = v_msg = "";
        v_titsCampos = new String[0];
        v_arrData = new String[0][];
        v_listaBNs = v_listBNs = v_ListBN = new ArrayList<>();
        v_BN = v_BN_cab = null;
    }

    protected void m_error(String a_msg1, Exception e) {
        v_msg1 = v_msg = a_msg1;
        v_msg2 = e == null ? "" : String.valueOf(e.getMessage());
    }

    // ------------------------------------------------------------------ consultas

    /** Ejecuta la consulta dada; sin SQL lee la tabla entera del DAO. Llena titulos, datos y, si se pide, los BNs. */
    public boolean m_Metadata_(int a_tipoSQL, String a_sql, boolean a_llenarBNs) {
        String sql = (a_sql == null || a_sql.isBlank()) ? "SELECT * FROM " + v_tableName : a_sql;
        return m_consultar(sql, a_llenarBNs);
    }

    public boolean m_Metadata_(int a_tipoSQL, String a_sql, boolean a_llenarBNs, boolean a_otro) {
        return m_Metadata_(a_tipoSQL, a_sql, a_llenarBNs);
    }

    /** SELECT con parametros: llena v_titsCampos, v_arrData y (si a_llenarBNs) la lista de BNs; v_BN es el primero. */
    protected boolean m_consultar(String a_sql, boolean a_llenarBNs, Object... a_params) {
        m_limpiar();
        try (Connection cn = miTenantProvider.get();
             PreparedStatement ps = m_preparar(cn, a_sql, a_params);
             ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            int n = md.getColumnCount();
            v_titsCampos = new String[n];
            for (int i = 0; i < n; i++) {
                v_titsCampos[i] = md.getColumnLabel(i + 1);
            }
            List<String[]> rens = new ArrayList<>();
            while (rs.next()) {
                String[] ren = new String[n];
                Map<String, Object> mapa = new LinkedHashMap<>();
                for (int i = 0; i < n; i++) {
                    Object valor = m_valorLegible(rs.getObject(i + 1));
                    ren[i] = valor == null ? "" : valor instanceof byte[] b ? Base64.getEncoder().encodeToString(b) : String.valueOf(valor);
                    mapa.put(v_titsCampos[i], valor);
                }
                rens.add(ren);
                if (a_llenarBNs && v_claseBN != null) {
                    v_listaBNs.add(c_JSon_to_X.v_mapper.convertValue(mapa, v_claseBN));
                }
            }
            v_arrData = rens.toArray(new String[0][]);
            if (!v_listaBNs.isEmpty()) {
                v_BN = v_BN_cab = v_listaBNs.get(0);
            }
            return true;
        } catch (Exception e) {
            m_error("Error al consultar " + v_tableName + ": ", e);
            return false;
        }
    }

    /** Abre los registros cuya columna vale lo dado; false si no hay ninguno. */
    protected boolean m_abrirPor(String a_columna, Object a_valor) {
        if (!m_consultar("SELECT * FROM " + v_tableName + " WHERE " + a_columna + " = ?", true, a_valor)) {
            return false;
        }
        if (v_arrData.length == 0) {
            v_msg1 = v_msg = "No existe el registro: ";
            return false;
        }
        return true;
    }

    /** Lee BNs de otra clase (el detalle de un documento) con la conexion dada. */
    protected static <X> List<X> m_consultarBNs(Connection cn, String a_sql, Class<X> a_clase, Object... a_params) throws SQLException {
        List<X> lista = new ArrayList<>();
        try (PreparedStatement ps = m_preparar(cn, a_sql, a_params); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> mapa = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    mapa.put(md.getColumnLabel(i), m_valorLegible(rs.getObject(i)));
                }
                lista.add(c_JSon_to_X.v_mapper.convertValue(mapa, a_clase));
            }
        }
        return lista;
    }

    private static Object m_valorLegible(Object a_valor) throws SQLException {
        if (a_valor instanceof Clob c) {
            return c.getSubString(1, (int) c.length());
        }
        if (a_valor instanceof Blob b) {
            return b.getBytes(1, (int) b.length());
        }
        if (a_valor instanceof Timestamp t) {
            return t.toString().replaceFirst("\\.0$", "");
        }
        if (a_valor instanceof java.util.Date || a_valor instanceof java.time.temporal.Temporal) {
            return a_valor.toString();
        }
        return a_valor;
    }

    // ------------------------------------------------------------------ escritura

    /** Corre los pasos en una transaccion: commit si todos pasan, rollback si uno falla. */
    protected boolean m_transaccion(c_PasoSQL a_paso) {
        v_msg1 = v_msg2 = v_msg = "";
        try (Connection cn = miTenantProvider.get()) {
            boolean autoCommit = cn.getAutoCommit();
            cn.setAutoCommit(false);
            try {
                a_paso.m_ejecutar(cn);
                cn.commit();
                return true;
            } catch (Exception e) {
                cn.rollback();
                m_error("Error al grabar en " + v_tableName + ": ", e);
                return false;
            } finally {
                cn.setAutoCommit(autoCommit);
            }
        } catch (Exception e) {
            m_error("Error de conexion: ", e);
            return false;
        }
    }

    public boolean m_executeUpdate(String a_sql) {
        return m_transaccion(cn -> m_ejecutar(cn, a_sql));
    }

    public boolean m_executeUpdate_Lote_Transacciones_SQL(List<String> a_sqls) {
        return m_transaccion(cn -> {
            for (String sql : a_sqls) {
                m_ejecutar(cn, sql);
            }
        });
    }

    /** oper 1 inserta el BN; oper 2 lo actualiza por su columna clave (error si no existe). */
    protected boolean m_grabarBN(int a_oper, Object a_bn, String a_clave, String... a_omitir) {
        if (a_bn == null) {
            v_msg1 = v_msg = "Err-DAO: el BN es null";
            return false;
        }
        return m_transaccion(cn -> {
            if (a_oper == 1) {
                m_insertarBN(cn, v_tableName, a_bn, a_omitir);
            } else if (m_actualizarBN(cn, v_tableName, a_bn, a_clave, a_omitir) == 0) {
                throw new SQLException("No existe el registro a modificar");
            }
        });
    }

    /** Borra los registros cuya columna vale lo dado; false si no habia ninguno. */
    protected boolean m_borrarPor(String a_columna, Object a_valor) {
        return m_transaccion(cn -> {
            if (m_ejecutar(cn, "DELETE FROM " + v_tableName + " WHERE " + a_columna + " = ?", a_valor) == 0) {
                throw new SQLException("No existe el registro: " + a_valor);
            }
        });
    }

    protected static int m_ejecutar(Connection cn, String a_sql, Object... a_params) throws SQLException {
        try (PreparedStatement ps = m_preparar(cn, a_sql, a_params)) {
            return ps.executeUpdate();
        }
    }

    protected static int m_insertarBN(Connection cn, String a_tabla, Object a_bn, String... a_omitir) throws Exception {
        List<String> cols = new ArrayList<>();
        List<Object> vals = new ArrayList<>();
        for (Field f : m_camposColumna(a_bn.getClass(), a_omitir)) {
            cols.add(f.getName());
            vals.add(f.get(a_bn));
        }
        String sql = "INSERT INTO " + a_tabla + " (" + String.join(", ", cols) + ") VALUES ("
                + String.join(", ", java.util.Collections.nCopies(cols.size(), "?")) + ")";
        return m_ejecutar(cn, sql, vals.toArray());
    }

    protected static int m_actualizarBN(Connection cn, String a_tabla, Object a_bn, String a_clave, String... a_omitir) throws Exception {
        List<String> sets = new ArrayList<>();
        List<Object> vals = new ArrayList<>();
        Object valorClave = null;
        for (Field f : m_camposColumna(a_bn.getClass(), a_omitir)) {
            if (f.getName().equalsIgnoreCase(a_clave)) {
                valorClave = f.get(a_bn);
            } else {
                sets.add(f.getName() + " = ?");
                vals.add(f.get(a_bn));
            }
        }
        vals.add(valorClave);
        return m_ejecutar(cn, "UPDATE " + a_tabla + " SET " + String.join(", ", sets) + " WHERE " + a_clave + " = ?", vals.toArray());
    }

    /** Los campos del BN que son columnas: valores simples, ni estaticos ni listas. */
    private static List<Field> m_camposColumna(Class<?> a_clase, String... a_omitir) {
        List<Field> campos = new ArrayList<>();
        for (Class<?> c = a_clase; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Class<?> t = f.getType();
                boolean simple = t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class
                        || java.util.Date.class.isAssignableFrom(t) || t == byte[].class;
                boolean omitido = java.util.Arrays.stream(a_omitir).anyMatch(f.getName()::equalsIgnoreCase);
                if (simple && !omitido && !Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    f.setAccessible(true);
                    campos.add(f);
                }
            }
        }
        return campos;
    }

    private static PreparedStatement m_preparar(Connection cn, String a_sql, Object... a_params) throws SQLException {
        PreparedStatement ps = cn.prepareStatement(a_sql);
        for (int i = 0; i < a_params.length; i++) {
            ps.setObject(i + 1, a_params[i]);
        }
        return ps;
    }
}
