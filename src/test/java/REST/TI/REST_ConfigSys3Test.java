/*
 * Covers the installation-info endpoint, the `t_config_sys3` variable endpoints and the tenant
 * cache reload, each test on its own tenant. Variables are written through `/config` with an oper,
 * or in bulk through `/config/grabar` and `/config/updatefields`. They are read back with oper 4
 * through `m_abrir`. The last test writes straight to the database and compares what login reports
 * before and after `/ti/tenant_reload`.
 */
package REST.TI;

import static A_Inicio.c_ServidorPrueba.m_ejecutar;
import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_pedir;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Datos de la instalacion, variables de configuracion (t_config_sys3) y recarga del cache del tenant. */
class REST_ConfigSys3Test {

    /**
     * Opens one variable by name with oper 4. The response holds the row under `docto_json`, or
     * `resp` false when the variable does not exist.
     */
    private static JSONObject m_abrir(String[] a_auth, String a_variable) throws Exception {
        return m_pedirJSON("/config", "{\"oper\":4,\"docto\":{\"variable\":\"" + a_variable + "\"}}", a_auth);
    }

    @Test
    void sin_maines_ini_la_instalacion_es_nube() throws Exception {
        // The request sends no body and no headers. With no installation file present, it reports
        // cloud mode and a valid configuration.
        JSONObject r = m_pedirJSON("/config/mainesonpremisebuscaini", null);   // sin header de tenant
        assertFalse(r.getBoolean("onPremise"));
        assertTrue(r.getBoolean("configValida"));
        assertEquals("NUBE", r.getString("modo"));
        assertEquals(0, r.getJSONArray("empresas").length());
    }

    @Test
    void variable_se_crea_abre_modifica_y_borra() throws Exception {
        String[] auth = m_headersAuth("6001");
        // This is a template whose `%d` fills `valor_int_1` and whose `%s` fills `valor_string_1`.
        // Create (oper 1) uses 5/"uno", and edit (oper 2) replaces them with 7/"dos".
        String docto = "{\"variable\":\"K_PRUEBA_TI\",\"modulo\":\"ti\",\"valor_int_1\":%d,\"valor_string_1\":\"%s\"}";
        JSONObject r = m_pedirJSON("/config", "{\"oper\":1,\"docto\":" + String.format(docto, 5, "uno") + "}", auth);
        assertTrue(r.getBoolean("resp"), r.toString());
        // For this endpoint the returned folio is the variable name itself.
        assertEquals("K_PRUEBA_TI", r.getString("folio"));
        assertTrue(m_pedirJSON("/config", "{\"oper\":2,\"docto\":" + String.format(docto, 7, "dos") + "}", auth).getBoolean("resp"));
        JSONObject abierto = m_abrir(auth, "K_PRUEBA_TI").getJSONObject("docto_json");
        assertEquals(7, abierto.getInt("valor_int_1"));
        assertEquals("dos", abierto.getString("valor_string_1"));
        // Oper 8 deletes the variable, so the open that follows answers `resp` false.
        assertTrue(m_pedirJSON("/config", "{\"oper\":8,\"docto\":{\"variable\":\"K_PRUEBA_TI\"}}", auth).getBoolean("resp"));
        assertFalse(m_abrir(auth, "K_PRUEBA_TI").getBoolean("resp"));
        assertFalse(m_pedirJSON("/config", "{\"oper\":3,\"docto\":{}}", auth).getBoolean("resp"));   // oper desconocida
    }

    @Test
    void grabar_reemplaza_filas_y_updatefields_solo_cambia_los_campos_dados() throws Exception {
        String[] auth = m_headersAuth("6002");
        // Saves two rows in one call. With `fg_reload_cache` true, the response echoes the flag in
        // `msg2`.
        JSONObject r = m_pedirJSON("/config/grabar", "{\"fg_reload_cache\":true,\"campos\":["
                + "{\"variable\":\"K_A\",\"modulo\":\"ti\",\"valor_int_1\":3,\"valor_string_1\":\"o'brien\",\"valor_string_4\":\"x\"},"
                + "{\"variable\":\"K_B\",\"modulo\":\"mm\",\"valor_double_1\":1.5,\"valor_boolean_1\":false}]}", auth);
        assertTrue(r.getBoolean("resp"), r.toString());
        assertEquals("Reload Cache: true", r.getString("msg2"));
        JSONObject a = m_abrir(auth, "K_A").getJSONObject("docto_json");
        // A value containing an apostrophe must round-trip unchanged.
        assertEquals("o'brien", a.getString("valor_string_1"));
        // `getBoolean` would throw if the field were missing, so this checks that a stored false
        // comes back as false.
        assertFalse(m_abrir(auth, "K_B").getJSONObject("docto_json").getBoolean("valor_boolean_1"));

        // updatefields: solo valor_int_1 y valor_string_2; lo demas queda
        assertTrue(m_pedirJSON("/config/updatefields", "{\"campos\":[{\"variable\":\"K_A\",\"valor_int_1\":9,\"valor_string_2\":\"nuevo\"}]}", auth).getBoolean("resp"));
        // After `updatefields` changes only two fields, fields not sent keep their earlier values
        // (`valor_string_1`, `modulo`, `valor_string_4`).
        a = m_abrir(auth, "K_A").getJSONObject("docto_json");
        assertEquals(9, a.getInt("valor_int_1"));
        assertEquals("nuevo", a.getString("valor_string_2"));
        assertEquals("o'brien", a.getString("valor_string_1"));
        assertEquals("ti", a.getString("modulo"));
        assertEquals("x", a.getString("valor_string_4"));

        // An empty `campos` array is refused.
        assertFalse(m_pedirJSON("/config/grabar", "{\"campos\":[]}", auth).getBoolean("resp"));
        // When `campos` is missing altogether, both bulk endpoints answer with the same message.
        assertEquals("Error lista Campos/Variables recibido esta vacio", m_pedirJSON("/config/grabar", "{}", auth).getString("msg1"));
        assertEquals("Error lista Campos/Variables recibido esta vacio", m_pedirJSON("/config/updatefields", "{}", auth).getString("msg1"));
    }

    @Test
    void lista_filtra_y_ordena_y_sin_filas_es_error() throws Exception {
        String[] auth = m_headersAuth("6003");
        // K_L2 is saved before K_L1, so only the sort can put K_L1 first.
        m_pedirJSON("/config/grabar", "{\"campos\":[{\"variable\":\"K_L2\",\"modulo\":\"zz\"},{\"variable\":\"K_L1\",\"modulo\":\"zz\"}]}", auth);
        JSONArray filas = m_pedirJSON("/config/lista", "{\"campos\":\"variable, modulo\",\"filtros\":[{\"campo\":\"modulo\",\"valorIni\":\"zz\",\"comod_izq\":\"false\",\"comod_der\":\"false\"}],"
                + "\"order_by\":\"variable\"}", auth).getJSONArray("cuerpo_datos");
        assertEquals(2, filas.length(), filas.toString());
        assertEquals("K_L1", filas.getJSONObject(0).getString("VARIABLE"));
        // A filter that matches no rows answers `resp` false rather than an empty list.
        assertFalse(m_pedirJSON("/config/lista", "{\"filtros\":[{\"campo\":\"modulo\",\"valorIni\":\"nada\"}]}", auth).getBoolean("resp"));
    }

    /** El login entrega la configuracion del cache; un cambio directo en la base solo se ve tras /ti/tenant_reload. */
    @Test
    void tenant_reload_invalida_el_cache_de_configuracion() throws Exception {
        String[] auth = m_headersAuth("6004");
        // This H2 `MERGE … KEY (variable)` writes straight into the tenant's table, bypassing the
        // API and its cache.
        m_ejecutar("6004", "MERGE INTO dbit_config.t_config_sys3 (variable, valor_string_1, valor_string_2) KEY (variable) VALUES ('K_CorreoMail', 'smtp.nuevo', 'yo@nuevo')");
        // Login still returns the cached configuration, so the new host does not show yet (empty
        // string).
        assertEquals("", m_hostCorreo(auth));
        // Only the first header pair is sent, meaning the tenant without the session, so the
        // reload is refused.
        assertEquals(401, m_pedir("/ti/tenant_reload/6004", null, auth[0], auth[1]).statusCode());   // sin sesion
        var r = m_pedir("/ti/tenant_reload/6004", null, auth);
        assertEquals(200, r.statusCode());
        assertEquals("Tenant 6004 recargado", r.body());
        // After the reload, the next login reads the row written by the direct insert.
        assertEquals("smtp.nuevo", m_hostCorreo(auth));
    }

    /**
     * Logs in as `maines` with the seed password on the tenant in `a_auth[1]`, then takes the host
     * from `docto_json.empresa.email_enviador`.
     */
    private static String m_hostCorreo(String[] a_auth) throws Exception {
        JSONObject login = new JSONObject(A_Inicio.c_ServidorPrueba.m_login(a_auth[1], "maines", A_Inicio.c_ServidorPrueba.K_PASS_SEMILLA).body());
        return login.getJSONObject("docto_json").getJSONObject("empresa").getJSONObject("email_enviador").getString("host");
    }
}
