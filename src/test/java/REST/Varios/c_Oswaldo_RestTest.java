/*
 * Calls the two objetivosvotacion endpoints with only a tenant header and no token, and expects
 * status 200 with the literal body resp from both.
 */
package REST.Varios;

import static A_Inicio.c_ServidorPrueba.K_TENANT_HEADER;
import static A_Inicio.c_ServidorPrueba.m_pedir;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** VAR-1: los dos endpoints osw responden lo que tienen escrito, sin token. */
class c_Oswaldo_RestTest {

    @Test
    void objetivos_de_votacion_responden_resp() throws Exception {
        for (String ruta : new String[]{"/osw/objetivosvotacion/lista", "/osw/objetivosvotacion/metadata"}) {
            // The tenant goes as a header name and value pair, not the header set from
            // m_headersAuth.
            var r = m_pedir(ruta, "{\"filtros\":[]}", K_TENANT_HEADER, "16020");
            assertEquals(200, r.statusCode());
            assertEquals("resp", r.body());
        }
    }
}
