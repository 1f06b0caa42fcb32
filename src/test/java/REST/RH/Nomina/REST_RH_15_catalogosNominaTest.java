/*
 * Reads the nomina concept catalog from tenant 14001 in one call and checks its column titles, its
 * row count, its first row and the position of D002. Each row is an array in the order of
 * vector_tits.
 */
package REST.RH.Nomina;

import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Catalogo SAT de percepciones, deducciones y otros pagos (POST /rh/nomina/cat/catalogo). */
class REST_RH_15_catalogosNominaTest {

    @Test
    void catalogo_de_conceptos_de_nomina() throws Exception {
        String[] auth = m_headersAuth("14001");
        JSONObject r = m_pedirJSON("/rh/nomina/cat/catalogo", "{\"id_catalogo\":\"cat_percep_deducc\",\"filtros\":[]}", auth);
        assertEquals("[\"id_concepto\",\"tipo\",\"id_sat\",\"concepto\"]", r.getJSONArray("vector_tits").toString());
        JSONArray datos = r.getJSONArray("arr_datos");
        assertEquals(70, datos.length());
        assertEquals("[\"P001\",\"PERCEPCION\",\"001\",\"Sueldos, Salarios Rayas y Jornales\"]", datos.getJSONArray(0).toString());
        assertEquals("D002", datos.getJSONArray(42).getString(0));   // ISR
        // An unknown id_catalogo returns resp false.
        assertFalse(m_pedirJSON("/rh/nomina/cat/catalogo", "{\"id_catalogo\":\"otro\",\"filtros\":[]}", auth).getBoolean("resp"));
    }
}
