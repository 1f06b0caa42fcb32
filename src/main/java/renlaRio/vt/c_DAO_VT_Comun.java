package renlaRio.vt;

import com.fasterxml.jackson.core.type.TypeReference;
import com.valvotor.util.JSon.c_JSon_to_X;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/**
 * Base de los DAOs de ventas y catalogos: graba solo los campos del BN que la tabla tiene
 * (incluidos los campos extra de los BNs sin tabla definida en el codigo) y numera folios.
 */
public abstract class c_DAO_VT_Comun<T> extends c_DAO_Comun<T> {

    protected c_DAO_VT_Comun(c_Interfaz_providerConexionDB_ParaDAOs a_provider, Class<T> a_claseBN, String a_tableName) {
        super(a_provider, a_claseBN, a_tableName);
    }

    /** El BN como mapa campo -> valor (los mismos nombres que usa el JSON). */
    protected static Map<String, Object> m_aMapa(Object a_bn) {
        return c_JSon_to_X.v_mapper.convertValue(a_bn, new TypeReference<LinkedHashMap<String, Object>>() {
        });
    }

    /** Pone valores en el BN por nombre de campo (sin distinguir mayusculas): m_poner(bn, "serie", "A", ...). */
    protected static void m_poner(Object a_bn, Object... a_camposValores) throws Exception {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i + 1 < a_camposValores.length; i += 2) {
            m.put((String) a_camposValores[i], a_camposValores[i + 1]);
        }
        c_JSon_to_X.v_mapper.updateValue(a_bn, m);
    }

    protected static Object m_valor(Map<String, Object> a_mapa, String a_campo) {
        return a_mapa.entrySet().stream().filter(e -> e.getKey().equalsIgnoreCase(a_campo)).map(Map.Entry::getValue).findFirst().orElse(null);
    }

    /** La clave como numero si lo es, si no como texto. */
    protected static Object m_clave(String a_clave) {
        String k = a_clave == null ? "" : a_clave.trim();
        return k.matches("-?\\d{1,18}") ? (Object) Long.valueOf(k) : k;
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

    /** Siguiente folio: el mayor + 1 (de la serie dada, si no es null). */
    protected static long m_sigFolio(Connection cn, String a_tabla, String a_colFolio, String a_serie) throws SQLException {
        String sql = "SELECT COALESCE(MAX(" + a_colFolio + "), 0) + 1 FROM " + a_tabla + (a_serie == null ? "" : " WHERE serie = ?");
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            if (a_serie != null) {
                ps.setString(1, a_serie);
            }
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getLong(1) : 1;
            }
        }
    }

    /**
     * Graba el BN en la tabla: oper 1 inserta (con a_autoNum y la primera clave en 0 la genera la base
     * y se pone en el BN), oper 2 actualiza por las columnas clave (p.ej. "remision,serie").
     * Solo van los campos que son columnas; el texto vacio en columnas no texto va como NULL.
     */
    protected static void m_grabarEn(Connection cn, String a_tabla, Object a_bn, int a_oper, String a_colsClave, boolean a_autoNum) throws Exception {
        Map<String, Integer> cols = m_columnas(cn, a_tabla);
        Map<String, Object> vals = m_aMapa(a_bn);
        String[] claves = a_colsClave.split(",");
        Object clave = m_valor(vals, claves[0]);
        boolean generar = a_oper == 1 && a_autoNum && (clave == null || clave instanceof Number n && n.longValue() == 0);
        List<String> nombres = new ArrayList<>();
        List<Object> params = new ArrayList<>();
        for (Map.Entry<String, Object> e : vals.entrySet()) {
            Integer tipo = cols.get(e.getKey().toUpperCase());
            Object v = e.getValue();
            boolean esClave = java.util.Arrays.stream(claves).anyMatch(e.getKey()::equalsIgnoreCase);
            if (tipo == null || v instanceof Collection || v instanceof Map || (esClave && (a_oper != 1 || generar && e.getKey().equalsIgnoreCase(claves[0])))
                    || (a_oper == 1 && v == null)) {
                continue;
            }
            nombres.add(e.getKey());
            params.add(v instanceof String s && s.isEmpty() && !m_esTexto(tipo) ? null : v);
        }
        String sql;
        if (a_oper == 1) {
            sql = "INSERT INTO " + a_tabla + " (" + String.join(", ", nombres) + ") VALUES ("
                    + String.join(", ", java.util.Collections.nCopies(nombres.size(), "?")) + ")";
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
            if (ps.executeUpdate() == 0) {
                throw new SQLException("No existe el registro a modificar: " + clave);
            }
            if (generar) {
                try (ResultSet rk = ps.getGeneratedKeys()) {
                    if (rk.next()) {
                        m_poner(a_bn, claves[0], rk.getLong(1));
                    }
                }
            }
        }
    }

    private static boolean m_esTexto(int a_tipo) {
        return a_tipo == Types.VARCHAR || a_tipo == Types.CHAR || a_tipo == Types.LONGVARCHAR || a_tipo == Types.NVARCHAR
                || a_tipo == Types.NCHAR || a_tipo == Types.LONGNVARCHAR || a_tipo == Types.CLOB || a_tipo == Types.NCLOB;
    }

    /** Graba el BN en la tabla del DAO en su propia transaccion; con a_folioNuevo y la clave en 0 usa el siguiente folio. */
    protected boolean m_grabar(int a_oper, Object a_bn, String a_colClave, boolean a_autoNum, boolean a_folioNuevo) {
        if (a_bn == null || (a_oper != 1 && a_oper != 2)) {
            v_msg1 = v_msg = a_bn == null ? "Err-DAO: el BN es null" : "Err-DAO: Oper no reconocida " + a_oper;
            return false;
        }
        boolean res = m_transaccion(cn -> {
            Object k = m_valor(m_aMapa(a_bn), a_colClave);
            if (a_oper == 1 && a_folioNuevo && (k == null || k instanceof Number n && n.longValue() == 0)) {
                m_poner(a_bn, a_colClave, m_sigFolio(cn, v_tableName, a_colClave, null));
            }
            m_grabarEn(cn, v_tableName, a_bn, a_oper, a_colClave, a_autoNum);
        });
        if (res) {
            v_BN = v_BN_cab = v_claseBN.isInstance(a_bn) ? v_claseBN.cast(a_bn) : null;
            v_msg1 = v_msg = a_oper == 1 ? "Registro creado" : "Registro modificado";
        }
        return res;
    }

    /** Borra por clave; false si no existe. */
    protected boolean m_borrar(String a_colClave, String a_clave) {
        boolean res = m_borrarPor(a_colClave, m_clave(a_clave));
        if (res) {
            v_msg1 = v_msg = "Registro borrado";
        }
        return res;
    }
}
