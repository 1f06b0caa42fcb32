package renlaRio.ACommons;

import com.fasterxml.jackson.core.type.TypeReference;
import com.valvotor.util.JSon.c_JSon_to_X;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.*;
import java.util.*;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

/**
 * Lo que todos los DAOs comparten. Un DAO vive en un EJB del pool que sirve a todos los tenants:
 * toma una conexion del proveedor en cada llamada y la cierra al terminar, y limpia sus
 * resultados al empezar cada llamada.
 * Las columnas de la tabla se llaman como los campos del BN (sin distinguir mayusculas); al grabar
 * solo van los campos que son columnas de la tabla (incluidos los campos extra de los BNs sin tabla definida).
 */
public abstract class c_DAO_Comun<T> {

    /** Un paso de trabajo sobre la conexion de una transaccion. */
    public interface c_PasoSQL {
        void m_ejecutar(Connection cn) throws Exception;
    }

    /** Clave de un alta: la del BN, la genera la base, o MAX+1 si viene en 0. */
    public static final int CLAVE_DEL_BN = 0, CLAVE_AUTO = 1, CLAVE_MAX = 2;

    protected final c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    protected final Class<T> v_claseBN;
    /** Columna clave de la tabla y como se obtiene en un alta. */
    protected final String v_clave;
    protected final int v_modoClave;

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
        this(a_provider, a_claseBN, a_tableName, null, CLAVE_DEL_BN);
    }

    protected c_DAO_Comun(c_Interfaz_providerConexionDB_ParaDAOs a_provider, Class<T> a_claseBN, String a_tableName, String a_clave, int a_modoClave) {
        miTenantProvider = a_provider;
        v_claseBN = a_claseBN;
        v_tableName = a_tableName;
        v_clave = a_clave;
        v_modoClave = a_modoClave;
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

    // ------------------------------------------------------------------ el registro por su clave (v_clave)

    public boolean m_Abrir(String a_clave, boolean a_llenarBNs) {
        return m_abrirPor(v_clave, a_clave);
    }

    public boolean m_Abrir(String a_clave) {
        return m_Abrir(a_clave, true);
    }

    /** oper 1 alta (la clave nueva queda en el BN), 2 modificar. */
    public boolean m_Grabar(int a_oper, T a_bn) {
        return m_grabarBN(a_oper, a_bn, v_clave, v_modoClave);
    }

    public boolean m_Graba(int a_oper, T a_bn) {
        return m_Grabar(a_oper, a_bn);
    }

    public boolean m_Borrar(String a_clave) {
        return m_borrarPor(v_clave, a_clave);
    }

    public boolean m_Borra(String a_clave) {
        return m_Borrar(a_clave);
    }

    // ------------------------------------------------------------------ consultas

    /** Ejecuta la consulta dada; sin SQL lee la tabla entera del DAO. Llena titulos, datos y, si se pide, los BNs. */
    public boolean m_Metadata_(int a_tipoSQL, String a_sql, boolean a_llenarBNs) {
        return m_consultar(a_sql == null || a_sql.isBlank() ? "SELECT * FROM " + v_tableName : a_sql, a_llenarBNs);
    }

    public boolean m_Metadata_(int a_tipoSQL, String a_sql, boolean a_llenarBNs, boolean a_otro) {
        return m_Metadata_(a_tipoSQL, a_sql, a_llenarBNs);
    }

    /** Lista con filtros ya armados por c_JSon_to_Cad_Where. */
    public boolean m_Lista_Filtrada(String a_campos, String a_where, String a_groupBy, String a_orderBy) {
        return m_Metadata_(1, "SELECT " + a_campos + " FROM " + v_tableName + " " + a_where + " " + a_groupBy + " " + a_orderBy, false);
    }

    /** SELECT con parametros para servicios y reportes: llena v_titsCampos y v_arrData. */
    public boolean m_Consultar_SQL(String a_sql, Object... a_params) {
        return m_consultar(a_sql, false, a_params);
    }

    /** SELECT con parametros: llena v_titsCampos, v_arrData y (si a_llenarBNs) la lista de BNs; v_BN es el primero.
     *  Corre en una transaccion de solo lectura (el SQL de metadata llega del cliente); el pool la deshace al devolverla. */
    protected boolean m_consultar(String a_sql, boolean a_llenarBNs, Object... a_params) {
        m_limpiar();
        try (Connection cn = miTenantProvider.get()) {
            cn.setAutoCommit(false);
            cn.setReadOnly(true);
            m_leer(cn, a_sql, a_llenarBNs, a_params);
            return true;
        } catch (Exception e) {
            m_error("Error al consultar " + v_tableName + ": ", e);
            return false;
        }
    }

    /** Lo que hace m_consultar, con la conexion dada y sin limpiar antes. */
    protected void m_leer(Connection cn, String a_sql, boolean a_llenarBNs, Object... a_params) throws Exception {
        try (PreparedStatement ps = m_preparar(cn, a_sql, a_params);
             ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            int n = md.getColumnCount();
            v_titsCampos = new String[n];
            for (int i = 0; i < n; i++) {
                v_titsCampos[i] = md.getColumnLabel(i + 1);
            }
            boolean llenarBNs = a_llenarBNs && v_claseBN != null;
            List<String[]> rens = new ArrayList<>();
            while (rs.next()) {
                String[] ren = new String[n];
                Map<String, Object> mapa = llenarBNs ? new LinkedHashMap<>() : null;
                for (int i = 0; i < n; i++) {
                    Object valor = m_valorLegible(rs.getObject(i + 1));
                    ren[i] = valor == null ? "" : valor instanceof byte[] b ? Base64.getEncoder().encodeToString(b)
                            : valor instanceof java.math.BigDecimal d ? d.toPlainString() : String.valueOf(valor);
                    if (llenarBNs) {
                        mapa.put(v_titsCampos[i], valor);
                    }
                }
                rens.add(ren);
                if (llenarBNs) {
                    v_listaBNs.add(c_JSon_to_X.v_mapper.convertValue(mapa, v_claseBN));
                }
            }
            v_arrData = rens.toArray(new String[0][]);
            if (!v_listaBNs.isEmpty()) {
                v_BN = v_BN_cab = v_listaBNs.get(0);
            }
        }
    }

    /** Abre los registros cuya columna vale lo dado; false si no hay ninguno. */
    protected boolean m_abrirPor(String a_columna, Object a_valor) {
        if (!m_consultar("SELECT * FROM " + v_tableName + " WHERE " + a_columna + " = ?", true, m_claveDe(a_columna, a_valor))) {
            return false;
        }
        if (v_arrData.length == 0) {
            v_msg1 = v_msg = "No existe el registro: ";
            return false;
        }
        return true;
    }

    /** Registros activos (1), inactivos (0) o todos (otro valor) segun la columna dada, por clave. */
    protected boolean m_listaPorEstatus(String a_columna, int a_estatus) {
        String sql = "SELECT * FROM " + v_tableName;
        return a_estatus == 0 || a_estatus == 1
                ? m_consultar(sql + " WHERE " + a_columna + " = ? ORDER BY " + v_clave, false, a_estatus == 1)
                : m_consultar(sql + " ORDER BY " + v_clave, false);
    }

    /** Lee BNs de otra clase (el detalle de un documento) con la conexion dada. */
    protected static <X> List<X> m_consultarBNs(Connection cn, String a_sql, Class<X> a_clase, Object... a_params) throws SQLException {
        List<X> lista = new ArrayList<>();
        for (Map<String, Object> ren : m_filas(cn, a_sql, false, a_params)) {
            lista.add(c_JSon_to_X.v_mapper.convertValue(ren, a_clase));
        }
        return lista;
    }

    /** Renglones como mapas, llaves en minusculas. */
    public static List<Map<String, Object>> m_mapas(Connection cn, String a_sql, Object... a_params) throws SQLException {
        return m_filas(cn, a_sql, true, a_params);
    }

    private static List<Map<String, Object>> m_filas(Connection cn, String a_sql, boolean a_minusculas, Object... a_params) throws SQLException {
        List<Map<String, Object>> lista = new ArrayList<>();
        try (PreparedStatement ps = m_preparar(cn, a_sql, a_params); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> ren = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    String k = md.getColumnLabel(i);
                    ren.put(a_minusculas ? k.toLowerCase() : k, m_valorLegible(rs.getObject(i)));
                }
                lista.add(ren);
            }
        }
        return lista;
    }

    /** Primer valor numerico de la consulta (p. ej. MAX(folio)); 0 si no hay o es null. */
    public static long m_numero(Connection cn, String a_sql, Object... a_params) throws SQLException {
        try (PreparedStatement ps = m_preparar(cn, a_sql, a_params); ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getLong(1) : 0;
        }
    }

    /** Texto del valor de la llave (sin distinguir mayusculas); "" si no esta o es null. */
    public static String m_txt(Map<String, Object> a_ren, String a_llave) {
        Object v = m_valor(a_ren, a_llave);
        return v == null ? "" : v.toString().trim();
    }

    /** Valor numerico de la llave (sin distinguir mayusculas); 0 si no esta o no es numero. */
    public static double m_num(Map<String, Object> a_ren, String a_llave) {
        return m_valor(a_ren, a_llave) instanceof Number n ? n.doubleValue() : 0;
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

    // ------------------------------------------------------------------ claves y BNs

    /** La clave como numero si el texto lo es, si no como texto. */
    public static Object m_clave(String a_clave) {
        String k = a_clave == null ? "" : a_clave.trim();
        return k.matches("-?\\d{1,18}") ? (Object) Long.valueOf(k) : k;
    }

    /** Texto de una clave como numero (m_clave), salvo que el campo del BN con ese nombre sea texto. */
    protected Object m_claveDe(String a_columna, Object a_valor) {
        if (!(a_valor instanceof String s)) {
            return a_valor;
        }
        Optional<Field> f = v_claseBN == null ? Optional.empty() : m_campos(v_claseBN).stream().filter(c -> c.getName().equalsIgnoreCase(a_columna)).findFirst();
        return f.isPresent() && f.get().getType() == String.class ? s : m_clave(s);
    }

    /** Campos de la clase y sus padres (sin los estaticos), accesibles. */
    protected static List<Field> m_campos(Class<?> a_clase) {
        List<Field> campos = new ArrayList<>();
        for (Class<?> c = a_clase; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    campos.add(f);
                }
            }
        }
        return campos;
    }

    /** El BN como mapa campo -> valor: los campos extra del JSON y cada campo con su valor tal cual. */
    public static Map<String, Object> m_aMapa(Object a_bn) {
        Map<String, Object> m = c_JSon_to_X.v_mapper.convertValue(a_bn, new TypeReference<LinkedHashMap<String, Object>>() {
        });
        try {
            for (Field f : m_campos(a_bn.getClass())) {
                m.put(f.getName(), f.get(a_bn));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return m;
    }

    /** Valor de un campo del mapa sin distinguir mayusculas. */
    public static Object m_valor(Map<String, Object> a_mapa, String a_campo) {
        for (Map.Entry<String, Object> e : a_mapa.entrySet()) {
            if (e.getKey().equalsIgnoreCase(a_campo)) {
                return e.getValue();
            }
        }
        return null;
    }

    /** Pone valores en el BN por nombre de campo (sin distinguir mayusculas): m_poner(bn, "serie", "A", ...); omite los campos null. */
    public static void m_poner(Object a_bn, Object... a_camposValores) throws Exception {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i + 1 < a_camposValores.length; i += 2) {
            if (a_camposValores[i] != null) {
                m.put((String) a_camposValores[i], a_camposValores[i + 1]);
            }
        }
        c_JSon_to_X.v_mapper.updateValue(a_bn, m);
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

    /** Con a_cn los pasos van dentro de esa transaccion (la confirma quien la abrio); sin ella, en una propia. */
    protected boolean m_transaccion(Connection a_cn, c_PasoSQL a_paso) {
        if (a_cn == null) {
            return m_transaccion(a_paso);
        }
        v_msg1 = v_msg2 = v_msg = "";
        try {
            a_paso.m_ejecutar(a_cn);
            return true;
        } catch (Exception e) {
            m_error("Error al grabar en " + v_tableName + ": ", e);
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

    /** false (con el mensaje) si el BN es null o la oper no es 1 (alta) ni 2 (modificar). */
    protected boolean m_operValida(int a_oper, Object a_bn) {
        v_msg1 = v_msg = a_bn == null ? "Err-DAO: el BN es null" : a_oper == 1 || a_oper == 2 ? "" : "Err-DAO: Oper no reconocida " + a_oper;
        return v_msg1.isEmpty();
    }

    /** Antes de grabar el BN (la cabecera, en un documento): fechas de creacion, validaciones; en la transaccion, antes de la clave nueva. */
    protected void m_antesDeGrabar(Connection cn, int a_oper, T a_bn) throws Exception {
    }

    protected boolean m_grabarBN(int a_oper, T a_bn, String a_clave, String... a_omitir) {
        return m_grabarBN(a_oper, a_bn, a_clave, CLAVE_DEL_BN, a_omitir);
    }

    /** oper 1 inserta (clave segun a_modo, queda en el BN); oper 2 actualiza por su columna clave (error si no existe). */
    protected boolean m_grabarBN(int a_oper, T a_bn, String a_clave, int a_modo, String... a_omitir) {
        if (!m_operValida(a_oper, a_bn)) {
            return false;
        }
        boolean res = m_transaccion(cn -> {
            m_antesDeGrabar(cn, a_oper, a_bn);
            if (a_oper == 1 && a_modo == CLAVE_MAX) {
                m_folioNuevo(cn, v_tableName, a_bn, a_clave, null, null);
            }
            if (m_grabarEn(cn, v_tableName, a_bn, a_oper, a_clave, a_modo == CLAVE_AUTO, a_omitir) == 0) {
                throw new SQLException("No existe el registro a modificar");
            }
        });
        if (res) {
            v_BN = v_BN_cab = a_bn;
            v_msg1 = v_msg = a_oper == 1 ? "Registro creado" : "Registro modificado";
        }
        return res;
    }

    /** Borra los registros cuya columna vale lo dado; false si no habia ninguno. */
    protected boolean m_borrarPor(String a_columna, Object a_valor) {
        Object valor = m_claveDe(a_columna, a_valor);
        boolean res = m_transaccion(cn -> {
            if (m_ejecutar(cn, "DELETE FROM " + v_tableName + " WHERE " + a_columna + " = ?", valor) == 0) {
                throw new SQLException("No existe el registro: " + a_valor);
            }
        });
        if (res) {
            v_msg1 = v_msg = "Registro borrado";
        }
        return res;
    }

    /**
     * Si la clave del BN viene en 0 pone la siguiente: MAX + 1 (de la serie, si a_colSerie no es null). Antes bloquea la tabla
     * (PostgreSQL) o sus renglones de la serie (MySQL, H2) hasta el fin de la transaccion: otra que pida folio espera y lee el grabado.
     */
    protected static void m_folioNuevo(Connection cn, String a_tabla, Object a_bn, String a_col, String a_colSerie, Object a_serie) throws Exception {
        Object k = m_valor(m_aMapa(a_bn), a_col);
        if (k == null || k instanceof Number n && n.longValue() <= 0) {
            String donde = a_colSerie == null ? "" : " WHERE " + a_colSerie + " = ?";
            Object[] params = a_colSerie == null ? new Object[0] : new Object[] {a_serie};
            if (cn.getMetaData().getDatabaseProductName().equals("PostgreSQL")) {
                m_ejecutar(cn, "LOCK TABLE " + a_tabla + " IN SHARE ROW EXCLUSIVE MODE");
            } else {
                try (PreparedStatement ps = m_preparar(cn, "SELECT " + a_col + " FROM " + a_tabla + donde + " FOR UPDATE", params); ResultSet rs = ps.executeQuery()) {
                }
            }
            m_poner(a_bn, a_col, m_numero(cn, "SELECT MAX(" + a_col + ") FROM " + a_tabla + donde, params) + 1);
        }
    }

    protected static int m_ejecutar(Connection cn, String a_sql, Object... a_params) throws SQLException {
        try (PreparedStatement ps = m_preparar(cn, a_sql, a_params)) {
            return ps.executeUpdate();
        }
    }

    protected static int m_insertarBN(Connection cn, String a_tabla, Object a_bn, String... a_omitir) throws Exception {
        return m_grabarEn(cn, a_tabla, a_bn, 1, "", false, a_omitir);
    }

    /** Igual, con las columnas de la tabla ya leidas (m_columnas): para insertar varios renglones en un ciclo. */
    protected static int m_insertarBN(Connection cn, String a_tabla, Map<String, Integer> a_cols, Object a_bn, String... a_omitir) throws Exception {
        return m_grabarEn(cn, a_tabla, a_cols, a_bn, 1, "", false, a_omitir);
    }

    protected static int m_actualizarBN(Connection cn, String a_tabla, Object a_bn, String a_clave, String... a_omitir) throws Exception {
        return m_grabarEn(cn, a_tabla, a_bn, 2, a_clave, false, a_omitir);
    }

    /**
     * Graba el BN en la tabla: oper 1 inserta (con a_autoNum la primera clave la genera la base y se pone en el BN),
     * oper 2 actualiza por las columnas clave (p.ej. "remision,serie"). Solo van los campos que son columnas,
     * menos a_omitir; en el alta no van los null; al modificar no van fecha_creacion ni hora_creacion (se conservan);
     * el texto vacio en columnas no texto va como NULL.
     * Devuelve los registros tocados.
     */
    protected static int m_grabarEn(Connection cn, String a_tabla, Object a_bn, int a_oper, String a_colsClave, boolean a_autoNum, String... a_omitir) throws Exception {
        return m_grabarEn(cn, a_tabla, m_columnas(cn, a_tabla), a_bn, a_oper, a_colsClave, a_autoNum, a_omitir);
    }

    /** Igual, con las columnas de la tabla ya leidas (m_columnas): para grabar varios renglones en un ciclo. */
    protected static int m_grabarEn(Connection cn, String a_tabla, Map<String, Integer> a_cols, Object a_bn, int a_oper, String a_colsClave, boolean a_autoNum,
            String... a_omitir) throws Exception {
        Map<String, Object> vals = m_aMapa(a_bn);
        String[] claves = a_colsClave.split("\\s*,\\s*");
        boolean generar = a_oper == 1 && a_autoNum;
        List<String> nombres = new ArrayList<>();
        List<Object> params = new ArrayList<>();
        for (Map.Entry<String, Object> e : vals.entrySet()) {
            String k = e.getKey();
            Integer tipo = a_cols.get(k.toUpperCase());
            Object v = e.getValue();
            if (tipo == null || v instanceof Collection || v instanceof Map || Arrays.stream(a_omitir).anyMatch(k::equalsIgnoreCase)
                    || (a_oper == 1 ? v == null || generar && k.equalsIgnoreCase(claves[0]) : Arrays.stream(claves).anyMatch(k::equalsIgnoreCase) || k.matches("(?i)(fecha|hora)_creacion"))) {
                continue;
            }
            nombres.add(k);
            params.add(v instanceof String s && s.isEmpty() && !m_esTexto(tipo) ? null : v);
        }
        String sql;
        if (a_oper == 1) {
            sql = "INSERT INTO " + a_tabla + " (" + String.join(", ", nombres) + ") VALUES (" + String.join(", ", Collections.nCopies(nombres.size(), "?")) + ")";
        } else {
            sql = "UPDATE " + a_tabla + " SET " + String.join(" = ?, ", nombres) + " = ? WHERE " + String.join(" = ? AND ", claves) + " = ?";
            for (String k : claves) {
                params.add(m_valor(vals, k));
            }
        }
        try (PreparedStatement ps = cn.prepareStatement(sql, generar ? Statement.RETURN_GENERATED_KEYS : Statement.NO_GENERATED_KEYS)) {
            for (int i = 0; i < params.size(); i++) {
                ps.setObject(i + 1, params.get(i));
            }
            int n = ps.executeUpdate();
            if (generar) {
                try (ResultSet rk = ps.getGeneratedKeys()) {
                    if (rk.next()) {
                        // MySQL y H2 dan solo la clave; PostgreSQL, el renglon entero
                        m_poner(a_bn, claves[0], rk.getMetaData().getColumnCount() == 1 ? rk.getLong(1) : rk.getLong(claves[0]));
                    }
                }
            }
            return n;
        }
    }

    /** Columnas de la tabla (en mayusculas) y su tipo SQL. */
    protected static Map<String, Integer> m_columnas(Connection cn, String a_tabla) throws SQLException {
        Map<String, Integer> cols = new HashMap<>();
        try (Statement st = cn.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM " + a_tabla + " WHERE 1=0")) {
            ResultSetMetaData md = rs.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                cols.put(md.getColumnLabel(i).toUpperCase(), md.getColumnType(i));
            }
        }
        return cols;
    }

    private static boolean m_esTexto(int a_tipo) {
        return a_tipo == Types.VARCHAR || a_tipo == Types.CHAR || a_tipo == Types.LONGVARCHAR || a_tipo == Types.NVARCHAR
                || a_tipo == Types.NCHAR || a_tipo == Types.LONGNVARCHAR || a_tipo == Types.CLOB || a_tipo == Types.NCLOB;
    }

    private static PreparedStatement m_preparar(Connection cn, String a_sql, Object... a_params) throws SQLException {
        PreparedStatement ps = cn.prepareStatement(a_sql);
        for (int i = 0; i < a_params.length; i++) {
            ps.setObject(i + 1, a_params[i]);
        }
        return ps;
    }

    /** Agrega "AND cond ?" con el valor (sin espacios al borde) como parametro, si el valor no esta vacio. */
    public static void m_filtro(StringBuilder a_sql, List<Object> a_params, String a_cond, String a_valor) {
        if (!m_vacio(a_valor)) {
            a_sql.append(" AND ").append(a_cond).append(" ?");
            a_params.add(a_valor.trim());
        }
    }

    /** null o solo espacios. */
    public static boolean m_vacio(String a_cad) {
        return a_cad == null || a_cad.isBlank();
    }
}
