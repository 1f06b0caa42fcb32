/*
 * Integration tests that post bulk-import requests to /db/importardatos for several entity types
 * and then read the tenant's H2 database directly to check what was stored. Each request body is
 * built by string concatenation. In the response, arr_datos holds one row per failed input row, or
 * a single "true" row when every row went in. Tenants 6041 and 6042 keep the two tests apart.
 * Within the first test, the later product steps depend on rows that earlier steps inserted.
 */
package REST.TI;

import static A_Inicio.c_ServidorPrueba.m_conexionH2;
import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.sql.Connection;
import java.sql.ResultSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Importacion masiva (/db/importardatos); la respuesta lista solo los renglones fallidos (resp, mensaje, cad_json). */
class REST_BaseDatosTest {

    /**
     * a_datos is inserted raw, so it must already be JSON text: a list, or a quoted string in the
     * rejection case. a_extra is appended right after it and must be empty or start with a comma,
     * e.g. ",\"almacen\":\"AL1\"".
     */
    private static JSONObject m_importar(String[] a_auth, String a_entidad, String a_datos, String a_extra) throws Exception {
        return m_pedirJSON("/db/importardatos", "{\"entidad_importada\":\"" + a_entidad + "\",\"datos_importar\":" + a_datos + a_extra + "}", a_auth);
    }

    /**
     * Opens a new connection to the tenant's H2 database on every call and returns the first
     * column of the first row as a string, or null when the query yields no row.
     * try-with-resources closes both the result set and the connection.
     */
    private static String m_valor(String a_tenant, String a_sql) throws Exception {
        try (Connection cn = m_conexionH2(a_tenant); ResultSet rs = cn.createStatement().executeQuery(a_sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    void productos_movimientos_bancarios_empleados_y_xmls_se_importan_y_se_listan_los_fallidos() throws Exception {
        String[] auth = m_headersAuth("6041");
        String prods = "[{\"Clave_Producto\":\"P-1\",\"Descrip_Producto\":\"Tornillo\",\"UM_pri\":\"PZA\"},"
                + "{\"Clave_Producto\":\"P-2\",\"Descrip_Producto\":\"Tuerca\",\"UM_pri\":\"PZA\"}]";
        // Two valid products go in, yet one row still comes back, and its first cell is the string
        // "true".
        JSONArray filas = m_importar(auth, "PRODUCTO", prods, "").getJSONArray("arr_datos");
        assertEquals(1, filas.length(), filas.toString());
        assertEquals("true", filas.getJSONArray(0).getString(0));
        assertEquals("Tuerca", m_valor("6041", "SELECT Descrip_Producto FROM dbmm_regmaestro.t_productos WHERE Clave_Producto='P-2'"));

        // sin reemplazar: P-1 ya existe; un renglon sin clave falla; P-3 entra
        String otros = "[{\"Clave_Producto\":\"P-1\",\"Descrip_Producto\":\"Otro\"},{\"Descrip_Producto\":\"Sin clave\"},{\"Clave_Producto\":\"P-3\",\"Descrip_Producto\":\"Arandela\"}]";
        filas = m_importar(auth, "PRODUCTO", otros, "").getJSONArray("arr_datos");
        // Failed rows come back in input order, so index 0 is the duplicate P-1 and index 1 the
        // keyless row. The successful P-3 produces no row and doesn't shift them.
        assertEquals(2, filas.length(), filas.toString());
        assertEquals("false", filas.getJSONArray(0).getString(0));
        assertEquals("Err: el producto ya existe: P-1", filas.getJSONArray(0).getString(1));
        assertEquals("Err: falta la clave del producto", filas.getJSONArray(1).getString(1));
        assertEquals("Arandela", m_valor("6041", "SELECT Descrip_Producto FROM dbmm_regmaestro.t_productos WHERE Clave_Producto='P-3'"));
        // reemplazando: P-1 se modifica
        assertEquals("true", m_importar(auth, "PRODUCTO", "[{\"Clave_Producto\":\"P-1\",\"Descrip_Producto\":\"Otro\"}]", ",\"indicaciones\":{\"reemplazar_existentes\":true}")
                .getJSONArray("arr_datos").getJSONArray(0).getString(0));
        // The replacing import overwrote the description that the earlier non-replacing import
        // refused to change.
        assertEquals("Otro", m_valor("6041", "SELECT Descrip_Producto FROM dbmm_regmaestro.t_productos WHERE Clave_Producto='P-1'"));

        String movs = "[{\"cuenta_bancaria\":\"BANCO-1\",\"fecha_mov\":\"2026-01-05\",\"deposito\":100.5},"
                + "{\"cuenta_bancaria\":\"BANCO-1\",\"fecha_mov\":\"2026-01-06\",\"retiro\":40}]";
        filas = m_importar(auth, "MOV_BANCARIO", movs, "").getJSONArray("arr_datos");
        assertEquals("true", filas.getJSONArray(0).getString(0), filas.toString());
        // The first row has no retiro and the second no deposito. The expected 100.5 - 40 = 60.5
        // only holds if each missing amount is stored as zero, because a null operand would drop
        // that row from the SUM.
        assertEquals("60.5", m_valor("6041", "SELECT CAST(SUM(deposito - retiro) AS DECIMAL(10,1)) FROM dbfi_finanzas.t_edosctabancarios WHERE cuenta_bancaria='BANCO-1'"));

        String emps = "[{\"nombreEmpleado\":\"Ana\",\"apellidoPaterno\":\"Paz\"},{\"nombreEmpleado\":\"Beto\",\"apellidoPaterno\":\"Luna\"}]";
        assertEquals("true", m_importar(auth, "EMPLEADO", emps, "").getJSONArray("arr_datos").getJSONArray(0).getString(0));
        // The input rows carry no ClaveEmpleado, so a distinct count of 2 shows each imported
        // employee received its own key.
        assertEquals("2", m_valor("6041", "SELECT COUNT(DISTINCT ClaveEmpleado) FROM dbrh_regmaestro.t_maestroempleados WHERE nombreEmpleado IN ('Ana', 'Beto')"));

        // el uuid es unico: el repetido y el vacio fallan, los demas entran con el autor de la sesion
        String xmls = "[{\"uuid\":\"U-1\",\"rfc_emisor\":\"AAA010101AAA\",\"total\":116},{\"uuid\":\"U-2\",\"total\":58},{\"uuid\":\"U-1\"},{\"total\":1}]";
        filas = m_importar(auth, "XML_METADATA", xmls, "").getJSONArray("arr_datos");
        // Of four rows, the repeated U-1 and the row without uuid fail, which leaves two; the
        // uuid-less row sits at index 1 because failures keep input order.
        assertEquals(2, filas.length(), filas.toString());
        assertEquals("Err: falta el uuid", filas.getJSONArray(1).getString(1));
        // HAVING COUNT(*) = 2 returns no row, so m_valor gives null, unless exactly two rows exist
        // for U-1 and U-2; this proves the repeated U-1 was not inserted. MIN(autor) then checks
        // the author taken from the session.
        assertEquals("maines", m_valor("6041", "SELECT MIN(autor) FROM dbco_polizas.t_xmls_metadata WHERE uuid IN ('U-1', 'U-2') HAVING COUNT(*) = 2"));

        // Here resp at the top level is false, meaning the whole request is rejected rather than
        // reported row by row.
        assertFalse(m_importar(auth, "CLIENTE", "[]", "").getBoolean("resp"));   // entidad desconocida
        assertFalse(m_importar(auth, "PRODUCTO", "\"no es lista\"", "").getBoolean("resp"));
    }

    @Test
    void inventario_inicial_entra_al_almacen_en_un_movimiento() throws Exception {
        String[] auth = m_headersAuth("6042");
        String filas = "[{\"id_producto\":\"101\",\"cantidad\":5,\"costo_unitario\":2.5},{\"id_producto\":\"101\",\"cantidad\":3,\"costo_unitario\":2.5}]";
        // The almacen field sits outside the row list and applies to every row; both rows are for
        // product 101 at the same unit cost.
        JSONArray r = m_importar(auth, "MOV_INVENTARIO", filas, ",\"almacen\":\"AL1\"").getJSONArray("arr_datos");
        assertEquals("true", r.getJSONArray(0).getString(0), r.toString());
        // Quantities 5 + 3 give 8, costs 5*2.5 + 3*2.5 give 20, and COUNT(DISTINCT c.folio) = 1
        // proves both rows share a single movement header. The expected text carries six decimals
        // because that is how the concatenated sums come back.
        assertEquals("8.000000|20.000000|1", m_valor("6042", "SELECT SUM(d.cantidad) || '|' || SUM(d.costo_total) || '|' || COUNT(DISTINCT c.folio) FROM dbmm_movsinventario.t_movsinven_det d"
                + " JOIN dbmm_movsinventario.t_movsinven_cab c ON c.folio = d.id_folio WHERE d.almacen = 'AL1' AND c.doctoInterno_nombre = 'INVENTARIO INICIAL'"));
        // The same rows sent without almacen produce a failure row at index 0, and nothing is
        // added to the warehouse.
        r = m_importar(auth, "MOV_INVENTARIO", filas, "").getJSONArray("arr_datos");   // sin almacen no entra nada
        assertEquals("false", r.getJSONArray(0).getString(0), r.toString());
    }
}
