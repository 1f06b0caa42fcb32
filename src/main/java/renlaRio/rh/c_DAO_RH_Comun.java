package renlaRio.rh;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/**
 * Base de los DAOs de RH: graba solo los campos del BN que la tabla tiene (varias tablas de RH
 * no estan definidas en el codigo) y toma el folio autonumerico que genera la base.
 */
public abstract class c_DAO_RH_Comun<T> extends c_DAO_Comun<T> {

    protected c_DAO_RH_Comun(c_Interfaz_providerConexionDB_ParaDAOs a_provider, Class<T> a_claseBN, String a_tableName) {
        super(a_provider, a_claseBN, a_tableName);
    }

    /** La clave como numero si lo es (columnas INT/BIGINT), si no como texto. */
    protected static Object m_clave(String a_clave) {
        String k = a_clave == null ? "" : a_clave.trim();
        return k.matches("-?\\d{1,18}") ? (Object) Long.valueOf(k) : k;
    }

    /** Graba el BN en su tabla (oper 1 inserta, 2 actualiza por a_colsClave, p.ej. "folio,serie").
     *  Con a_autoNum y la primera clave en 0, la base la genera y se pone en el BN. */
    protected static void m_grabarEn(Connection cn, String a_tabla, Object a_bn, int a_oper, String a_colsClave, boolean a_autoNum) throws Exception {
        // columnas reales de la tabla y su tipo
        Map<String, Integer> cols = new HashMap<>();
        try (Statement st = cn.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM " + a_tabla + " WHERE 1=0")) {
            ResultSetMetaData md = rs.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                cols.put(md.getColumnLabel(i).toUpperCase(), md.getColumnType(i));
            }
        }
        List<String> claves = List.of(a_colsClave.toUpperCase().split("\\s*,\\s*"));
        Field[] fClaves = new Field[claves.size()];
        List<Field> campos = new ArrayList<>();
        for (Field f : a_bn.getClass().getDeclaredFields()) {
            String col = f.getName().toUpperCase();
            if (Modifier.isStatic(f.getModifiers()) || List.class.isAssignableFrom(f.getType()) || !cols.containsKey(col)) {
                continue;
            }
            f.setAccessible(true);
            if (claves.contains(col)) {
                fClaves[claves.indexOf(col)] = f;
            } else {
                campos.add(f);
            }
        }
        if (java.util.Arrays.asList(fClaves).contains(null)) {
            throw new SQLException("La tabla " + a_tabla + " no tiene la clave " + a_colsClave);
        }
        Object clave = fClaves[0].get(a_bn);
        boolean generar = a_oper == 1 && a_autoNum && clave instanceof Number n && n.longValue() == 0;
        String sql;
        if (a_oper == 1) {
            for (int i = fClaves.length - 1; i >= (generar ? 1 : 0); i--) {
                campos.add(0, fClaves[i]);
            }
            sql = "INSERT INTO " + a_tabla + " (" + String.join(", ", m_nombres(campos)) + ") VALUES ("
                    + String.join(", ", java.util.Collections.nCopies(campos.size(), "?")) + ")";
        } else {
            sql = "UPDATE " + a_tabla + " SET " + String.join(" = ?, ", m_nombres(campos)) + " = ? WHERE "
                    + String.join(" = ? AND ", claves) + " = ?";
            campos.addAll(List.of(fClaves));
        }
        try (PreparedStatement ps = generar ? cn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS) : cn.prepareStatement(sql)) {
            for (int i = 0; i < campos.size(); i++) {
                Object v = campos.get(i).get(a_bn);
                // texto vacio en columna no texto (fecha, hora, numero): NULL
                if (v instanceof String s && s.isEmpty() && !m_esTexto(cols.get(campos.get(i).getName().toUpperCase()))) {
                    v = null;
                }
                ps.setObject(i + 1, v);
            }
            if (ps.executeUpdate() == 0) {
                throw new SQLException("No existe el registro a modificar: " + clave);
            }
            if (generar) {
                try (ResultSet rk = ps.getGeneratedKeys()) {
                    if (rk.next()) {
                        long k = rk.getLong(1);
                        if (fClaves[0].getType() == int.class) {
                            fClaves[0].setInt(a_bn, (int) k);
                        } else {
                            fClaves[0].setLong(a_bn, k);
                        }
                    }
                }
            }
        }
    }

    private static List<String> m_nombres(List<Field> a_campos) {
        return a_campos.stream().map(Field::getName).toList();
    }

    private static boolean m_esTexto(Integer a_tipo) {
        return a_tipo == null || a_tipo == Types.VARCHAR || a_tipo == Types.CHAR || a_tipo == Types.LONGVARCHAR || a_tipo == Types.NVARCHAR
                || a_tipo == Types.NCHAR || a_tipo == Types.LONGNVARCHAR || a_tipo == Types.CLOB || a_tipo == Types.NCLOB;
    }

    /** Graba el BN en la tabla del DAO, en su propia transaccion. */
    protected boolean m_grabar(int a_oper, Object a_bn, String a_colClave, boolean a_autoNum) {
        if (a_bn == null) {
            v_msg1 = v_msg = "Err-DAO: el BN es null";
            return false;
        }
        if (a_oper != 1 && a_oper != 2) {
            v_msg1 = v_msg = "Err-DAO: Oper no reconocida " + a_oper;
            return false;
        }
        boolean res = m_transaccion(cn -> m_grabarEn(cn, v_tableName, a_bn, a_oper, a_colClave, a_autoNum));
        if (res) {
            v_msg1 = v_msg = a_oper == 1 ? "Registro creado" : "Registro modificado";
        }
        return res;
    }

    /** Lista con filtros ya armados por c_JSon_to_Cad_Where. */
    public boolean m_Lista_Filtrada(String a_campos, String a_where, String a_groupBy, String a_orderBy) {
        return m_Metadata_(1, "SELECT " + a_campos + " FROM " + v_tableName + " " + a_where + " " + a_groupBy + " " + a_orderBy, false);
    }
}
