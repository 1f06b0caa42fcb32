/*
 * Checks the job-position and department catalogs, whose keys (clave_puesto, id_depto) come from
 * the caller rather than from a counter. Each test creates two records, edits one, opens it,
 * lists, runs a raw query through metadata with sql_tipo 1 and deletes, on its own tenant, so list
 * sizes reflect only its own steps.
 */
package REST.RH.RegMae;

import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Puestos y departamentos (alta, cambio, consulta, baja, lista y SQL). */
class REST_PuestosYDeptosTest {

    @Test
    void puestos_se_crean_editan_abren_listan_y_borran() throws Exception {
        String[] auth = m_headersAuth("13003");
        // The folio returned is the supplied clave_puesto, here 10.
        assertEquals("10", m_pedirJSON("/rh/puestos", "{\"oper\":1,\"docto\":{\"clave_puesto\":10,\"puesto\":\"Cajero\"}}", auth).getString("folio"));
        assertTrue(m_pedirJSON("/rh/puestos", "{\"oper\":1,\"docto\":{\"clave_puesto\":11,\"puesto\":\"Chofer\"}}", auth).getBoolean("resp"));
        // A second creation with key 11 is refused, so keys are unique.
        assertFalse(m_pedirJSON("/rh/puestos", "{\"oper\":1,\"docto\":{\"clave_puesto\":11,\"puesto\":\"Repetido\"}}", auth).getBoolean("resp"));
        assertTrue(m_pedirJSON("/rh/puestos", "{\"oper\":2,\"docto\":{\"clave_puesto\":11,\"puesto\":\"Repartidor\"}}", auth).getBoolean("resp"));
        assertEquals("Repartidor", m_pedirJSON("/rh/puestos", "{\"oper\":4,\"docto\":{\"clave_puesto\":11}}", auth).getJSONObject("docto_json").getString("puesto"));
        // Two positions exist because the duplicate was not stored.
        assertEquals(2, m_pedirJSON("/rh/puestos/lista", "{}", auth).getJSONArray("cuerpo_datos").length());
        assertEquals(1, m_pedirJSON("/rh/puestos/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT * FROM dbrh_regmaestro.t_puestos WHERE clave_puesto = 10\"}",
                auth).getJSONArray("cuerpo_datos").length());
        assertTrue(m_pedirJSON("/rh/puestos", "{\"oper\":8,\"docto\":{\"clave_puesto\":10}}", auth).getBoolean("resp"));
        // After deleting position 10, opening it fails.
        assertFalse(m_pedirJSON("/rh/puestos", "{\"oper\":4,\"docto\":{\"clave_puesto\":10}}", auth).getBoolean("resp"));
    }

    @Test
    void departamentos_se_crean_editan_abren_listan_y_borran() throws Exception {
        String[] auth = m_headersAuth("13004");
        assertEquals("3", m_pedirJSON("/rh/deptos", "{\"oper\":1,\"docto\":{\"id_depto\":3,\"departamento\":\"Ventas\"}}", auth).getString("folio"));
        // Department 4 points to department 3 through id_sec, which the metadata query below
        // relies on.
        assertTrue(m_pedirJSON("/rh/deptos", "{\"oper\":1,\"docto\":{\"id_depto\":4,\"id_sec\":3,\"departamento\":\"Almacen\"}}", auth).getBoolean("resp"));
        assertTrue(m_pedirJSON("/rh/deptos", "{\"oper\":2,\"docto\":{\"id_depto\":4,\"id_sec\":3,\"departamento\":\"Bodega\"}}", auth).getBoolean("resp"));
        assertEquals("Bodega", m_pedirJSON("/rh/deptos", "{\"oper\":4,\"docto\":{\"id_depto\":4}}", auth).getJSONObject("docto_json").getString("departamento"));
        assertEquals(2, m_pedirJSON("/rh/deptos/lista", "{}", auth).getJSONArray("cuerpo_datos").length());
        // Only department 4 has id_sec 3, so one row comes back.
        assertEquals(1, m_pedirJSON("/rh/deptos/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT * FROM dbrh_regmaestro.t_departamentos WHERE id_sec = 3\"}",
                auth).getJSONArray("cuerpo_datos").length());
        assertTrue(m_pedirJSON("/rh/deptos", "{\"oper\":8,\"docto\":{\"id_depto\":3}}", auth).getBoolean("resp"));   // la baja lee id_depto del docto
        assertFalse(m_pedirJSON("/rh/deptos", "{\"oper\":8,\"docto\":{\"id_depto\":3}}", auth).getBoolean("resp"));   // ya no existe
        // The delete of 3 left only department 4.
        assertEquals(1, m_pedirJSON("/rh/deptos/lista", "{}", auth).getJSONArray("cuerpo_datos").length());
    }
}
