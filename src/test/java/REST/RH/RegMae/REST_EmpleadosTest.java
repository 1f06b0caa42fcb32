/*
 * Tests the employee master endpoints in two scenarios, each on a fresh tenant. The first walks
 * key suggestion, creation, edit, open, column-limited list, raw SQL and delete, with oper 7001
 * returning the suggested next ClaveEmpleado as folio. The second posts employees inline to
 * calc_params_emple, which answers per employee in arr_datos for the calculation named by
 * id_reporte.
 */
package REST.RH.RegMae;

import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Empleados (alta, cambio, consulta, baja, clave sugerida), lista, SQL y valores derivados (POST /rh/emple...). */
class REST_EmpleadosTest {

    @Test
    void empleado_se_crea_sugiere_clave_edita_abre_lista_y_borra() throws Exception {
        String[] auth = m_headersAuth("13001");
        // On an empty table the suggested key is 1.
        assertEquals("1", m_pedirJSON("/rh/emple", "{\"oper\":7001}", auth).getString("folio"));
        JSONObject r = m_pedirJSON("/rh/emple", "{\"oper\":1,\"docto\":{\"nombreEmpleado\":\"Ana\",\"apellidoPaterno\":\"Lopez\",\"salarioDiario\":300}}", auth);
        assertTrue(r.getBoolean("resp"), r.toString());
        assertEquals("1", r.getString("folio"));   // sin clave: la siguiente libre
        assertTrue(m_pedirJSON("/rh/emple", "{\"oper\":1,\"docto\":{\"ClaveEmpleado\":5,\"nombreEmpleado\":\"Beto\",\"puesto\":\"Chofer\"}}", auth).getBoolean("resp"));
        // With keys 1 and 5 taken the suggestion is 6, one past the highest key rather than the
        // first gap.
        assertEquals("6", m_pedirJSON("/rh/emple", "{\"oper\":7001}", auth).getString("folio"));
        assertTrue(m_pedirJSON("/rh/emple", "{\"oper\":2,\"docto\":{\"ClaveEmpleado\":5,\"nombreEmpleado\":\"Beto\",\"puesto\":\"Gerente\"}}", auth).getBoolean("resp"));
        assertEquals("Gerente", m_pedirJSON("/rh/emple", "{\"oper\":4,\"docto\":{\"ClaveEmpleado\":5}}", auth).getJSONObject("docto_json").getString("puesto"));
        assertFalse(m_pedirJSON("/rh/emple", "{\"oper\":2,\"docto\":{\"nombreEmpleado\":\"Sin clave\"}}", auth).getBoolean("resp"));   // error: cambio sin clave

        // listacon7 returns only the requested columns; both employees appear.
        JSONArray lista = m_pedirJSON("/rh/emple/listacon7", "{\"campos\":\"ClaveEmpleado, puesto\"}", auth).getJSONArray("cuerpo_datos");
        assertEquals(2, lista.length());
        JSONArray sql = m_pedirJSON("/rh/emple/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT nombreEmpleado FROM dbrh_regmaestro.t_maestroempleados WHERE ClaveEmpleado = 5\"}",
                auth).getJSONArray("cuerpo_datos");
        // Column names come back upper-cased, hence NOMBREEMPLEADO.
        assertEquals("Beto", sql.getJSONObject(0).getString("NOMBREEMPLEADO"));

        assertTrue(m_pedirJSON("/rh/emple", "{\"oper\":8,\"docto\":{\"ClaveEmpleado\":5}}", auth).getBoolean("resp"));
        assertFalse(m_pedirJSON("/rh/emple", "{\"oper\":4,\"docto\":{\"ClaveEmpleado\":5}}", auth).getBoolean("resp"));
        // Deleting key 0 fails, as no employee carries it.
        assertFalse(m_pedirJSON("/rh/emple", "{\"oper\":8,\"docto\":{\"ClaveEmpleado\":0}}", auth).getBoolean("resp"));
    }

    @Test
    void antiguedad_vacaciones_y_sdi_por_empleado() throws Exception {
        String[] auth = m_headersAuth("13002");
        // Three years and one day before today, so seniority is a completed 3 years whatever the
        // current date.
        String ingreso = LocalDate.now().minusYears(3).minusDays(1).toString();
        String cuerpo = "{\"id_reporte\":\"%s\",\"indicaciones\":{\"grabar_db\":false},\"empleados\":[{\"ClaveEmpleado\":1,\"fecha_iniRelacLab\":\""
                + ingreso + "\",\"salarioDiario\":365},{\"ClaveEmpleado\":2,\"salarioDiario\":100}]}";
        JSONObject r = m_pedirJSON("/rh/emple/calc_params_emple", String.format(cuerpo, "calc_antiguedad"), auth);
        // Each row pairs the key with its result as strings; employee 2 lacks the start date and
        // gets an error text in its own row while the request as a whole succeeds.
        assertEquals("[[\"1\",\"3\"],[\"2\",\"Err: falta fecha_iniRelacLab\"]]", r.getJSONArray("arr_datos").toString());
        // Three completed years of seniority yield 16 vacation days.
        assertEquals("16", m_pedirJSON("/rh/emple/calc_params_emple", String.format(cuerpo, "calc_dias_vacaciones"), auth).getJSONArray("arr_datos").getJSONArray(0).getString(1));
        // Dropping the indicaciones object gives the same answer, so it is optional.
        String sinIndicaciones = String.format(cuerpo, "calc_dias_vacaciones").replace("\"indicaciones\":{\"grabar_db\":false},", "");
        assertEquals("16", m_pedirJSON("/rh/emple/calc_params_emple", sinIndicaciones, auth).getJSONArray("arr_datos").getJSONArray(0).getString(1));
        // 365 * (1 + (15 + 16 * 0.25) / 365) = 384
        assertEquals("384.00", m_pedirJSON("/rh/emple/calc_params_emple", String.format(cuerpo, "calc_salario_DI"), auth).getJSONArray("arr_datos").getJSONArray(0).getString(1));
        // An unknown id_reporte makes the whole call fail.
        assertFalse(m_pedirJSON("/rh/emple/calc_params_emple", String.format(cuerpo, "calc_otro"), auth).getBoolean("resp"));
    }
}
