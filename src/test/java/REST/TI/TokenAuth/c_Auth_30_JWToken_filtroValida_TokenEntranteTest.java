/*
 * Checks the filter that guards resources needing the login JWT, using POST /usuarios with the
 * open-user operation. Each test logs in on a freshly prepared H2 tenant and takes the token from
 * the login response. It then sends requests with a missing, malformed, wrongly prefixed or
 * tampered Authorization header, or with a token from another tenant. Only a Bearer token from the
 * same tenant gets 200.
 */
package REST.TI.TokenAuth;

import static A_Inicio.c_ServidorPrueba.K_PASS_SEMILLA;
import static A_Inicio.c_ServidorPrueba.K_TENANT_HEADER;
import static A_Inicio.c_ServidorPrueba.m_login;
import static A_Inicio.c_ServidorPrueba.m_pedir;
import static A_Inicio.c_ServidorPrueba.m_tenantH2;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Un recurso @c_Auth_25 (POST /usuarios, abrir usuario) pide el JWT del login, de la misma empresa. */
class c_Auth_30_JWToken_filtroValida_TokenEntranteTest {

    /**
     * Operation 4 opens the seed user's record, so a successful call returns that user's data.
     */
    private static final String K_ABRIR = "{\"oper\":4,\"docto\":{\"usuario\":\"maines\"}}";

    /**
     * The tenant is prepared before logging in, and the JWT comes from the msg2 field of the login
     * body.
     */
    private static String m_token(String a_tenant) throws Exception {
        m_tenantH2(a_tenant);
        return new JSONObject(m_login(a_tenant, "maines", K_PASS_SEMILLA).body()).getString("msg2");
    }

    @Test
    void sin_token_o_con_token_malo_da_401() throws Exception {
        String tok = m_token("7201");
        String[] partes = tok.split("\\.");
        // mismo token con otra empresa en el payload: la firma ya no cuadra
        String payload = new String(Base64.getUrlDecoder().decode(partes[1]), StandardCharsets.UTF_8).replace("7201", "7202");
        // The new payload is re-encoded as URL-safe Base64 without padding, but the original
        // signature is kept, so only the signature check can reject it.
        String alterado = partes[0] + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + "." + partes[2];
        assertEquals(401, m_pedir("/usuarios", K_ABRIR, K_TENANT_HEADER, "7201").statusCode());
        // Each case should be refused: a token whose parts are not valid, the bare token with no
        // scheme, and the token under the Basic scheme.
        for (String auth : new String[] {"Bearer x.y.z", tok, "Basic " + tok}) {
            assertEquals(401, m_pedir("/usuarios", K_ABRIR, K_TENANT_HEADER, "7201", "Authorization", auth).statusCode(), auth);
        }
        // The tenant header is 7202 to match the edited payload, so a tenant mismatch is ruled out
        // and the 401 comes from the signature.
        assertEquals(401, m_pedir("/usuarios", K_ABRIR, K_TENANT_HEADER, "7202", "Authorization", "Bearer " + alterado).statusCode());
    }

    @Test
    void token_de_otra_empresa_se_rechaza_y_el_propio_pasa() throws Exception {
        String tok = m_token("7203");
        // Tenant 7204 exists, so the 401 that follows comes from the token belonging to 7203 and
        // not from a missing tenant.
        m_tenantH2("7204");
        assertEquals(401, m_pedir("/usuarios", K_ABRIR, K_TENANT_HEADER, "7204", "Authorization", "Bearer " + tok).statusCode());
        var r = m_pedir("/usuarios", K_ABRIR, K_TENANT_HEADER, "7203", "Authorization", "Bearer " + tok);
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(new JSONObject(r.body()).getBoolean("resp"), r.body());
        assertEquals("admin", new JSONObject(r.body()).getJSONObject("docto_json").getString("PerfilUser"));
    }
}
