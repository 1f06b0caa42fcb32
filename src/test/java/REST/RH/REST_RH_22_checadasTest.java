/*
 * Covers time-clock punches three ways: plain CRUD on /rh/checadas, the check-in endpoints that
 * act for the logged user, and the batch upload from the facial clock device. Each test uses its
 * own tenant code, and the check-in test first links the seed user to an employee with direct SQL.
 * Responses are read through m_pedirJSON, except where the HTTP status itself is asserted and
 * m_pedir returns the raw response.
 */
package REST.RH;

import static A_Inicio.c_ServidorPrueba.m_ejecutar;
import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_pedir;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.OffsetDateTime;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Checadas (CRUD y lista), checar ahora (sesion, celular, password) y el checador facial. */
class REST_RH_22_checadasTest {

    @Test
    void checadas_se_graban_abren_listan_y_borran() throws Exception {
        String[] auth = m_headersAuth("13006");
        JSONObject r = m_pedirJSON("/rh/checadas", "{\"oper\":1,\"docto\":{\"id_empleado\":1,\"empleado\":\"Ana\",\"fecha_checada\":\"2026-01-05\",\"hora_checada\":\"09:01:00\",\"tipo_checada\":\"ENTRADA\"}}", auth);
        assertTrue(r.getBoolean("resp"), r.toString());
        // The server assigns the folio; it is kept as a string and spliced unquoted into later
        // bodies, so it must be numeric text.
        String folio = r.getString("folio");
        assertTrue(m_pedirJSON("/rh/checadas", "{\"oper\":1,\"docto\":{\"id_empleado\":2,\"fecha_checada\":\"2026-01-05\",\"hora_checada\":\"09:05:00\",\"tipo_checada\":\"ENTRADA\"}}", auth).getBoolean("resp"));
        // Editing moves the first punch from 09:01:00 to 09:00:00, which the open below reads
        // back.
        assertTrue(m_pedirJSON("/rh/checadas", "{\"oper\":2,\"docto\":{\"folio\":" + folio + ",\"id_empleado\":1,\"empleado\":\"Ana\",\"fecha_checada\":\"2026-01-05\",\"hora_checada\":\"09:00:00\",\"tipo_checada\":\"ENTRADA\"}}", auth).getBoolean("resp"));
        assertEquals("09:00:00", m_pedirJSON("/rh/checadas", "{\"oper\":4,\"docto\":{\"folio\":" + folio + "}}", auth).getJSONObject("docto_json").getString("hora_checada"));
        // A numeric filter on id_empleado with only valorIni 2 matches the second punch alone.
        JSONArray lista = m_pedirJSON("/rh/checadas/lista", "{\"filtros\":[{\"campo\":\"id_empleado\",\"tipo\":\"numero\",\"valorIni\":\"2\"}]}", auth).getJSONArray("cuerpo_datos");
        assertEquals(1, lista.length());
        assertTrue(m_pedirJSON("/rh/checadas", "{\"oper\":8,\"docto\":{\"folio\":" + folio + "}}", auth).getBoolean("resp"));
        // After the delete, opening the same folio fails.
        assertFalse(m_pedirJSON("/rh/checadas", "{\"oper\":4,\"docto\":{\"folio\":" + folio + "}}", auth).getBoolean("resp"));
    }

    @Test
    void checar_ahora_por_sesion_celular_y_password() throws Exception {
        String[] auth = m_headersAuth("13007");
        // el usuario semilla queda ligado al empleado 7 (t_users.No_Empleado)
        m_ejecutar("13007", "UPDATE dbit_regmaestro.t_users SET No_Empleado = 7 WHERE usuario = 'maines'");
        JSONObject r = m_pedirJSON("/rh/checadas/checar", "{\"id_empleado\":7,\"empleado\":\"Ana\",\"tipo_checada\":\"ENTRADA\"}", auth);
        assertTrue(r.getBoolean("resp"), r.toString());
        // msg1 carries the server-side date and time of the punch, checked only for the yyyy-MM-dd
        // HH:mm:ss shape because its value depends on the clock.
        assertTrue(r.getString("msg1").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"), r.toString());   // fecha y hora de la checada
        JSONObject cel = m_pedirJSON("/rh/checadas/checar_celular", "{\"id_empleado\":7,\"tipo_checada\":\"SALIDA\",\"latitud\":19.43,\"longitud\":-99.13,\"precision_gps\":12}", auth);
        // The mobile check-in stores the GPS latitude on the punch, readable through the ordinary
        // open by folio.
        assertEquals(19.43, m_pedirJSON("/rh/checadas", "{\"oper\":4,\"docto\":{\"folio\":" + cel.getString("folio") + "}}", auth).getJSONObject("docto_json").getDouble("latitud"));
        assertTrue(m_pedirJSON("/rh/checadas/checar_password", "{\"id_empleado\":7,\"password\":\"" + A_Inicio.c_ServidorPrueba.K_PASS_SEMILLA + "\",\"tipo_checada\":\"SALE_A_COMIDA\"}", auth).getBoolean("resp"));
        // A wrong password records nothing.
        assertFalse(m_pedirJSON("/rh/checadas/checar_password", "{\"id_empleado\":7,\"password\":\"otra\",\"tipo_checada\":\"SALIDA\"}", auth).getBoolean("resp"));
        assertFalse(m_pedirJSON("/rh/checadas/checar", "{\"id_empleado\":7}", auth).getBoolean("resp"));   // falta tipo_checada
        // Three punches exist: session, mobile and the correct password; the two failed calls
        // added none.
        assertEquals(3, m_pedirJSON("/rh/checadas/lista", "{}", auth).getJSONArray("cuerpo_datos").length());
    }

    @Test
    void checador_facial_graba_un_lote_y_no_repite() throws Exception {
        String[] auth = m_headersAuth("13008");
        // Only employees 1 and 2 exist in the master table, which is what makes employee 9 fail in
        // the batch.
        m_ejecutar("13008", "INSERT INTO dbrh_regmaestro.t_maestroempleados (ClaveEmpleado, nombreEmpleado) VALUES (1, 'Ana'), (2, 'Beto')");
        String ahora = OffsetDateTime.now().withNano(0).toString();   // con zona: el servidor la lleva a su hora local
        // Four punches: employees 1 and 2 of this tenant, unknown employee 9, and one tagged with
        // another company code, 999.
        String lote = "{\"hora_tablet\":\"" + ahora + "\",\"checadas\":[{\"empresa\":\"13008\",\"fecha_hora\":\"2026-01-05 09:00:00\",\"no_empleado\":1},"
                + "{\"empresa\":\"13008\",\"fecha_hora\":\"2026-01-05 09:02:00\",\"no_empleado\":2},{\"empresa\":\"13008\",\"fecha_hora\":\"2026-01-05 09:03:00\",\"no_empleado\":9},"
                + "{\"empresa\":\"999\",\"fecha_hora\":\"2026-01-05 09:04:00\",\"no_empleado\":1}]}";
        var resp = m_pedir("/rh/checador/enviar", lote, auth);
        assertEquals(200, resp.statusCode(), resp.body());
        JSONArray res = new JSONObject(resp.body()).getJSONArray("resultados");
        // Results come back in input order; the last two fail for the unknown employee and the
        // foreign company.
        assertEquals("OK OK ERROR ERROR", m_resultados(res));
        // Resending the identical batch marks the already stored punches DUPLICADA instead of
        // storing them twice, while the failures stay ERROR.
        assertEquals("DUPLICADA DUPLICADA ERROR ERROR", m_resultados(m_pedirJSON("/rh/checador/enviar", lote, auth).getJSONArray("resultados")));
        // An empty checadas array is refused with HTTP 400.
        assertEquals(400, m_pedir("/rh/checador/enviar", "{\"hora_tablet\":\"" + ahora + "\",\"checadas\":[]}", auth).statusCode());
    }

    /**
     * Joins the resultado field of each element with single spaces and no leading space, so a
     * whole batch compares as one string such as "OK OK ERROR ERROR".
     */
    private static String m_resultados(JSONArray a_res) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a_res.length(); i++) {
            sb.append(i == 0 ? "" : " ").append(a_res.getJSONObject(i).getString("resultado"));
        }
        return sb.toString();
    }
}
