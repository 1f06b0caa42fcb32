/*
 * Shared setup for the inventory, MRP and production tests. m_tenant writes warehouses and
 * products straight into the tenant's H2 database, and m_partida and m_movimiento build and post
 * movements. m_existencia reads stock back through the free-SQL endpoint. Tests call m_tenant
 * first, then pass its auth headers to the other helpers.
 */
package REST.MM;

import static A_Inicio.c_ServidorPrueba.m_conexionH2;
import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_post;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.json.JSONObject;

/** Datos de las pruebas de inventarios: un tenant H2 con almacenes A1, A2 y productos escritos directo en su base. */
public class c_DatosMM {

    /** Entra al tenant y agrega los productos dados como {clave, lotificable "1"/"0", mrp_maxmin_json o null}. */
    public static String[] m_tenant(String a_tenant, String[]... a_productos) throws Exception {
        String[] auth = m_headersAuth(a_tenant);
        // Warehouses A1 and A2 are inserted on every call, so a test calls m_tenant once per
        // tenant number.
        try (Connection cn = m_conexionH2(a_tenant)) {
            cn.createStatement().execute("INSERT INTO dbmm_regmaestro.t_almacenes (Clave_Almacen, Descrip_Almacen, Almacen_Activo, Sucursal)"
                    + " VALUES ('A1', 'Almacen 1', TRUE, 'S1'), ('A2', 'Almacen 2', TRUE, 'S2')");
            // Every product gets Costo_Promedio 5, the same unit cost that m_partida sends, which
            // is why policy amounts in the tests come out as quantity x 5.
            PreparedStatement ps = cn.prepareStatement("INSERT INTO dbmm_regmaestro.t_productos (Clave_Producto, Descrip_Producto, Tipo_Producto, UM_pri,"
                    + " Costo_Promedio, Clave_FamiliaProductos, lotificable, mrp_maxmin_json) VALUES (?, ?, 'PRO', 'PZA', 5, '10', ?, ?)");
            for (String[] p : a_productos) {
                ps.setString(1, p[0]);
                ps.setString(2, "Producto " + p[0]);
                // Only the exact string "1" makes a product lotificable. p[2] is stored as given,
                // and null leaves the product without max/min.
                ps.setBoolean(3, p[1].equals("1"));
                ps.setString(4, p[2]);
                ps.executeUpdate();
            }
        }
        return auth;
    }

    /** Partida de movimiento: producto, cantidad, almacen, clase. */
    public static String m_partida(String a_prod, double a_cant, String a_almacen, String a_clase) {
        // sucursal is always S1, whatever the warehouse. costo_total is 5 x a_cant, and tests that
        // change the cost replace the literal "costo_unitario":5, which leaves costo_total
        // untouched.
        return "{\"id_producto\":\"" + a_prod + "\",\"producto\":\"Producto " + a_prod + "\",\"tipo_producto\":\"PRO\",\"um\":\"PZA\",\"cantidad\":" + a_cant
                + ",\"costo_unitario\":5,\"costo_total\":" + 5 * a_cant + ",\"almacen\":\"" + a_almacen + "\",\"sucursal\":\"S1\",\"clase_mov\":\"" + a_clase + "\"}";
    }

    /** Crea un movimiento (oper 1) con fecha y partidas; devuelve su folio. */
    public static String m_movimiento(String[] a_auth, String a_fecha, String... a_partidas) throws Exception {
        JSONObject r = m_post(a_auth, "/mm/movsinven", "{\"oper\":1,\"docto\":{\"fecha\":\"" + a_fecha + "\",\"comentarios_cab\":\"prueba\",\"partidas\":["
                + String.join(",", a_partidas) + "]}}");
        if (!r.getBoolean("resp")) {
            // Fails the calling test with the full response, so the server's message shows in the
            // report.
            throw new AssertionError(r.toString());
        }
        // The folio comes back as text, and callers paste it unquoted into JSON as a number.
        return r.getString("folio");
    }

    /** Existencia (suma de las partidas) del producto en el almacen, con SQL libre por /mm/movsinven/metadata. */
    public static double m_existencia(String[] a_auth, String a_prod, String a_almacen) throws Exception {
        // COALESCE turns a product with no rows into 0 instead of null. The sum covers every
        // movement posted for that product and warehouse.
        JSONObject r = m_post(a_auth, "/mm/movsinven/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT COALESCE(SUM(cantidad),0) AS EXIST FROM"
                + " dbmm_movsinventario.t_movsinven_det WHERE id_producto = '" + a_prod + "' AND almacen = '" + a_almacen + "'\"}");
        return Double.parseDouble(r.getJSONArray("cuerpo_datos").getJSONObject(0).get("EXIST").toString());
    }
}
