/*
 * Seeds quotation 5 of series A and several sales documents that name an origin. It then asks
 * /gral/doctossigs which documents follow that quotation and checks the exact rows.
 */
package REST.GEN;

import static A_Inicio.c_ServidorPrueba.m_ejecutar;
import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** /gral/doctossigs lista los documentos de ventas cuyo origen es el documento dado. */
class c_General_RestTest {

    @Test
    void documentos_siguientes_de_una_cotizacion() throws Exception {
        String[] auth = m_headersAuth("7904");
        // Pedido 11 points at '15' and factura 30 has origin type PEDIDO, so neither may appear;
        // remision 20 lists '4,5' and must still match.
        m_ejecutar("7904", "INSERT INTO dbsd_ventas.t_cotizaciones_cab (cotizacion, serie, Fecha) VALUES (5, 'A', '2025-03-01')",
                "INSERT INTO dbsd_ventas.t_pedidos_cab (pedido, serie, Fecha, Estatus, cliente_nombre, DoctoIntOrigen, DoctoIntOrigen_No)"
                + " VALUES (10, 'A', '2025-03-02', 'ABIERTO', 'Cliente Uno', 'COTIZACION', 'A5'), (11, 'A', '2025-03-02', 'ABIERTO', 'Otro', 'COTIZACION', '15')",
                "INSERT INTO dbsd_ventas.t_remisiones_cab (remision, serie, Fecha, DoctoIntOrigen, DoctoIntOrigen_No) VALUES (20, 'B', '2025-03-03', 'COTIZACION', '4,5')",
                "INSERT INTO dbsd_ventas.t_facturas_cab (factura, serie, Fecha, DoctoIntOrigen, DoctoIntOrigen_No) VALUES (30, 'F', '2025-03-04', 'PEDIDO', 'A5')");
        JSONObject r = m_pedirJSON("/gral/doctossigs", "{\"docto\":{\"docto_origen\":\"cotizacion\",\"folio\":\"5\",\"serie\":\"A\"}}", auth);
        // Each row is type, serie, folio, fecha, estatus and client name. The remision has neither
        // of the last two, so both come back as empty strings.
        assertEquals("[[\"PEDIDO\",\"A\",\"10\",\"2025-03-02\",\"ABIERTO\",\"Cliente Uno\"],[\"REMISION\",\"B\",\"20\",\"2025-03-03\",\"\",\"\"]]",
                r.getJSONArray("arr_datos").toString(), r.toString());
        // A quotation with no following documents gives resp false rather than an empty array.
        assertFalse(m_pedirJSON("/gral/doctossigs", "{\"docto\":{\"docto_origen\":\"cotizacion\",\"folio\":\"6\",\"serie\":\"A\"}}", auth).getBoolean("resp"));
    }
}
