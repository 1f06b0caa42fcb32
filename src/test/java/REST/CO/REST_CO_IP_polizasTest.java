/*
 * Covers the accounting REST resources under /co through m_post: journal entries, cost centers, FI
 * projects, own COG and CRI codes, and the file-based catalogs, with their lists and SQL queries.
 * m_poliza builds the entry body, which REST_CO_ReportesTest also uses to record its data. Each
 * test works on its own tenant and runs its operations in order, so folios asserted later come
 * from creations earlier in the same test.
 */
package REST.CO;

import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_post;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Polizas, centros de costo, proyectos FI, COG/CRI propios, catalogos contables y lista de XMLs. */
public class REST_CO_IP_polizasTest {

    /** Poliza con sus partidas [cuenta, subcuenta, cargo, abono, columna extra (p. ej. "cliente":7)]. */
    public static String m_poliza(int a_oper, int a_poliza, String a_fecha, String a_clase, String[]... a_partidas) {
        // Each partida array becomes one detail line; p[2] and p[3] are pasted in as raw JSON, so
        // they must be numeric text.
        JSONArray det = new JSONArray();
        for (String[] p : a_partidas) {
            JSONObject d = new JSONObject("{\"cuenta_contable\":\"" + p[0] + "\",\"subcuenta\":\"" + p[1] + "\",\"interlocutor\":\"GEN\",\"cargo\":" + p[2]
                    + ",\"abono\":" + p[3] + "}");
            // An optional fifth element holds extra key-value pairs without braces; when it is
            // absent an empty object results.
            JSONObject extra = new JSONObject("{" + (p.length > 4 ? p[4] : "") + "}");
            // Extra keys are put after the defaults, so they replace them, as when a test blanks
            // interlocutor.
            extra.keySet().forEach(k -> d.put(k, extra.get(k)));
            det.put(d);
        }
        // tipo_poliza is always 3, and the concept is built from the date, which lets the list
        // check find an entry by its concept.
        JSONObject docto = new JSONObject().put("tipo_poliza", 3).put("fecha_contab", a_fecha).put("concepto", "Poliza " + a_fecha)
                .put("clase", a_clase).put("lista_det", det);
        // A zero number leaves poliza out, which is what creation uses so that the server assigns
        // the folio; changes pass the existing number.
        if (a_poliza > 0) {
            docto.put("poliza", a_poliza);
        }
        return new JSONObject().put("oper", a_oper).put("docto", docto).toString();
    }

    @Test
    void poliza_se_crea_modifica_abre_lista_y_borra() throws Exception {
        String[] auth = m_headersAuth("15001");
        JSONObject r = m_post(auth, "/co/poliza", m_poliza(1, 0, "2024-03-01", "", new String[]{"102.01", "1", "1000", "0"}, new String[]{"401.01", "1", "0", "1000"}));
        assertTrue(r.getBoolean("resp"), r.toString());
        // A fresh tenant starts numbering at 1, and the next entry gets 2.
        assertEquals("1", r.getString("folio"));
        assertEquals("2", m_post(auth, "/co/poliza", m_poliza(1, 0, "2024-03-02", "", new String[]{"601.84", "1", "5", "0"}, new String[]{"102.01", "1", "0", "5"})).getString("folio"));
        // Changing entry 1 replaces its date and its two lines with three; the open below checks
        // both.
        r = m_post(auth, "/co/poliza", m_poliza(2, 1, "2024-03-05", "", new String[]{"102.01", "1", "900", "0"}, new String[]{"401.01", "1", "0", "800"},
                new String[]{"209.01", "1", "0", "100"}));
        assertTrue(r.getBoolean("resp"), r.toString());

        JSONObject abierta = m_post(auth, "/co/poliza", "{\"oper\":4,\"docto\":{\"poliza\":1}}").getJSONObject("docto_json");
        assertEquals("2024-03-05", abierta.getString("fecha_contab"));
        assertEquals(3, abierta.getJSONArray("lista_det").length());

        // A numeric range from 2 to 2 selects only the second entry, and columns come back with
        // upper-case keys.
        JSONArray lista = m_post(auth, "/co/poliza/lista", "{\"campos\":\"poliza, concepto\",\"filtros\":[{\"campo\":\"poliza\",\"tipo\":\"numero\",\"valorIni\":\"2\",\"valorFin\":\"2\"}]}")
                .getJSONArray("cuerpo_datos");
        assertEquals(1, lista.length());
        assertEquals("Poliza 2024-03-02", lista.getJSONObject(0).getString("CONCEPTO"));
        // With the filter on account 401.01 only entry 1 matches, since entry 2 has no line on
        // that account.
        r = m_post(auth, "/co/poliza/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT id_poliza FROM dbco_polizas.t_polizas_det var-maines-where\","
                + "\"filtros\":[{\"campo\":\"cuenta_contable\",\"valorIni\":\"401.01\",\"comod_izq\":\"false\",\"comod_der\":\"false\"}]}");
        // optJSONArray plus an empty string turns a missing array into the text null, so the
        // comparison fails with a readable value instead of throwing.
        assertEquals("[{\"ID_POLIZA\":\"1\"}]", r.optJSONArray("cuerpo_datos") + "", r.toString());

        // Partida sin interlocutor: la base la rechaza y la poliza no se graba.
        r = m_post(auth, "/co/poliza", m_poliza(1, 0, "2024-03-03", "", new String[]{"102.01", "1", "10", "0", "\"interlocutor\":\" \""}));
        assertFalse(r.getBoolean("resp"), r.toString());
        // Deleting entry 2 succeeds, and opening it afterwards fails.
        assertTrue(m_post(auth, "/co/poliza", "{\"oper\":8,\"docto\":{\"poliza\":2}}").getBoolean("resp"));
        assertFalse(m_post(auth, "/co/poliza", "{\"oper\":4,\"docto\":{\"poliza\":2}}").getBoolean("resp"));
        // Entry 3 does not exist, because the rejected entry above was not saved.
        assertFalse(m_post(auth, "/co/poliza", "{\"oper\":4,\"docto\":{\"poliza\":3}}").getBoolean("resp"));
    }

    @Test
    void centros_de_costo_y_proyectos_fi() throws Exception {
        String[] auth = m_headersAuth("15002");
        // Cost-center keys are given by the client, and the returned folio is that key.
        assertTrue(m_post(auth, "/co/ceco", "{\"oper\":1,\"docto\":{\"CeCo\":10,\"Descrip_CeCo\":\"Ventas\",\"Afectable\":true}}").getBoolean("resp"));
        assertEquals("20", m_post(auth, "/co/ceco", "{\"oper\":1,\"docto\":{\"CeCo\":20,\"Descrip_CeCo\":\"Taller\"}}").getString("folio"));
        // A second create with key 10 must fail.
        assertFalse(m_post(auth, "/co/ceco", "{\"oper\":1,\"docto\":{\"CeCo\":10,\"Descrip_CeCo\":\"Otra\"}}").getBoolean("resp"));   // clave repetida
        assertTrue(m_post(auth, "/co/ceco", "{\"oper\":2,\"docto\":{\"CeCo\":10,\"Descrip_CeCo\":\"Ventas norte\",\"Afectable\":true}}").getBoolean("resp"));
        // Open uses lower-case ceco as the key, while create and change send CeCo.
        assertEquals("Ventas norte", m_post(auth, "/co/ceco", "{\"oper\":4,\"docto\":{\"ceco\":10}}").getJSONObject("docto_json").getString("Descrip_CeCo"));
        assertEquals(2, m_post(auth, "/co/ceco/lista", "{}").getJSONArray("cuerpo_datos").length());
        assertEquals(1, m_post(auth, "/co/ceco/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT * FROM dbco_regmaestro.t_catalogoceco WHERE CeCo = 20\"}")
                .getJSONArray("cuerpo_datos").length());
        // Delete is not available for cost centers, and the reply says so in msg1.
        assertEquals("Not implemented", m_post(auth, "/co/ceco", "{\"oper\":8,\"docto\":{\"ceco\":10}}").getString("msg1"));

        // FI projects get their folio from the server, starting at 1 on this tenant.
        JSONObject r = m_post(auth, "/co/fi", "{\"oper\":1,\"docto\":{\"nombre\":\"Planta solar\",\"estatus\":true,\"fecha_ini\":\"2024-01-01\"}}");
        assertEquals("1", r.getString("folio"), r.toString());
        assertEquals("2", m_post(auth, "/co/fi", "{\"oper\":1,\"docto\":{\"nombre\":\"Bodega\"}}").getString("folio"));
        assertTrue(m_post(auth, "/co/fi", "{\"oper\":2,\"docto\":{\"folio\":1,\"nombre\":\"Planta solar II\"}}").getBoolean("resp"));
        r = m_post(auth, "/co/fi", "{\"oper\":2,\"docto\":{\"folio\":99,\"nombre\":\"Otro\"}}");
        assertFalse(r.getBoolean("resp"));
        // Changing a folio that does not exist fails with a message in msg2 rather than creating
        // it.
        assertTrue(r.getString("msg2").contains("No existe el registro"), r.toString());
        assertEquals("Planta solar II", m_post(auth, "/co/fi", "{\"oper\":4,\"docto\":{\"folio\":1}}").getJSONObject("docto_json").getString("nombre"));
        assertEquals(2, m_post(auth, "/co/fi/lista", "{\"campos\":\"folio, nombre\"}").getJSONArray("cuerpo_datos").length());
        assertEquals(1, m_post(auth, "/co/fi/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT * FROM dbco_regmaestro.t_proyectofi WHERE folio = 2\"}")
                .getJSONArray("cuerpo_datos").length());
        // Delete is not available for FI projects either.
        assertEquals("Not implemented", m_post(auth, "/co/fi", "{\"oper\":8,\"docto\":{\"folio\":1}}").getString("msg1"));
    }

    @Test
    void cog_y_cri_propios() throws Exception {
        String[] auth = m_headersAuth("15003");
        // The folio of an own code is the code itself.
        assertEquals("2111", m_post(auth, "/co/cog_custom", "{\"oper\":1,\"docto\":{\"tipo_catalogo\":\"COG\",\"codigo\":\"2111\",\"descripcion\":\"Papeleria\"}}").getString("folio"));
        assertTrue(m_post(auth, "/co/cog_custom", "{\"oper\":1,\"docto\":{\"tipo_catalogo\":\"CRI\",\"codigo\":\"4301\",\"descripcion\":\"Derechos de agua\"}}").getBoolean("resp"));
        // The same type and code again is a duplicate and fails.
        assertFalse(m_post(auth, "/co/cog_custom", "{\"oper\":1,\"docto\":{\"tipo_catalogo\":\"COG\",\"codigo\":\"2111\",\"descripcion\":\"Otra\"}}").getBoolean("resp"));
        assertTrue(m_post(auth, "/co/cog_custom", "{\"oper\":2,\"docto\":{\"tipo_catalogo\":\"COG\",\"codigo\":\"2111\",\"descripcion\":\"Papeleria y utiles\"}}").getBoolean("resp"));
        assertEquals("Papeleria y utiles", m_post(auth, "/co/cog_custom", "{\"oper\":4,\"docto\":{\"tipo_catalogo\":\"COG\",\"codigo\":\"2111\"}}")
                .getJSONObject("docto_json").getString("descripcion"));
        // Both codes, one COG and one CRI, are listed together.
        assertEquals(2, m_post(auth, "/co/cog_custom/lista", "{}").getJSONArray("cuerpo_datos").length());
        assertEquals(1, m_post(auth, "/co/cog_custom/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT * FROM dbco_regmaestro.t_cog_cri WHERE tipo_catalogo = 'CRI'\"}")
                .getJSONArray("cuerpo_datos").length());
        // The CRI code is deleted, and opening it afterwards fails.
        assertEquals("Concepto eliminado", m_post(auth, "/co/cog_custom", "{\"oper\":8,\"docto\":{\"tipo_catalogo\":\"CRI\",\"codigo\":\"4301\"}}").getString("msg2"));
        assertFalse(m_post(auth, "/co/cog_custom", "{\"oper\":4,\"docto\":{\"tipo_catalogo\":\"CRI\",\"codigo\":\"4301\"}}").getBoolean("resp"));
    }

    @Test
    void catalogos_contables_de_los_archivos() throws Exception {
        String[] auth = m_headersAuth("15004");
        JSONObject plan = m_post(auth, "/co/cat/catalogo", "{\"id_catalogo\":\"plan_cuentas\"}");
        // The plan of accounts comes back with the headers nivel, cuenta and descripcion and one
        // row per account.
        assertEquals("[\"nivel\",\"cuenta\",\"descripcion\"]", plan.getJSONArray("vector_tits").toString());
        assertTrue(plan.getJSONArray("arr_datos").toString().contains("[\"2\",\"105.01\",\"Clientes nacionales\"]"), plan.toString());
        JSONArray cog = m_post(auth, "/co/cat/catalogo", "{\"id_catalogo\":\"cog\"}").getJSONArray("arr_datos");
        // Only affectable items are returned, so code 1000 must be absent while more than five
        // rows remain.
        assertTrue(cog.length() > 5 && !cog.toString().contains("\"1000\""), "solo las partidas afectables: " + cog);
        JSONArray cogMat = m_post(auth, "/co/cat/catalogo", "{\"id_catalogo\":\"cog_con_matrices\"}").getJSONArray("arr_datos");
        // With matrices, each row gets four more columns after code, description and flag, seven
        // in all, which the CRI variant below also checks.
        assertEquals("[\"1130\",\"Sueldos base al personal permanente\",\"true\",\"5.1.1.1\",\"2.1.1.1\",\"2.1.1.1\",\"1.1.1.2\"]", cogMat.getJSONArray(0).toString());
        assertTrue(m_post(auth, "/co/cat/catalogo", "{\"id_catalogo\":\"cri\"}").getJSONArray("arr_datos").toString().contains("[\"81\",\"Participaciones\"]"));
        assertEquals(7, m_post(auth, "/co/cat/catalogo", "{\"id_catalogo\":\"cri_con_matrices\"}").getJSONArray("arr_datos").getJSONArray(0).length());
        // An unknown catalog id is refused.
        assertFalse(m_post(auth, "/co/cat/catalogo", "{\"id_catalogo\":\"ctas_raras\"}").getBoolean("resp"));
    }
}
