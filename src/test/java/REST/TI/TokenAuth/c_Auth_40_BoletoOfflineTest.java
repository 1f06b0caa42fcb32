/*
 * Checks that login, when given a device thumbprint, returns an offline ticket signed with ES256.
 * The test verifies the signature with the public key from the test server. It checks that the
 * header kid is derived from that key, and checks the audience, tenant, device binding, profile
 * and a seven-day lifetime. A thumbprint that is not well formed must give no ticket, while login
 * itself still answers.
 */
package REST.TI.TokenAuth;

import static A_Inicio.c_ServidorPrueba.K_PASS_SEMILLA;
import static A_Inicio.c_ServidorPrueba.K_TENANT_HEADER;
import static A_Inicio.c_ServidorPrueba.m_basic;
import static A_Inicio.c_ServidorPrueba.m_llavePublicaOffline;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static A_Inicio.c_ServidorPrueba.m_tenantH2;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Con la llave MAINES_CEL_OFFLINE_PRIVATE_KEY_B64 el login trae el boleto offline ES256 ligado al dispositivo. */
class c_Auth_40_BoletoOfflineTest {

    private static JSONObject m_login(String a_cuerpo) throws Exception {
        return m_pedirJSON("/usuarios/login", a_cuerpo, K_TENANT_HEADER, "7704", "authorization", m_basic("maines", K_PASS_SEMILLA));
    }

    private static JSONObject m_parte(String a_b64) {
        return new JSONObject(new String(Base64.getUrlDecoder().decode(a_b64), StandardCharsets.UTF_8));
    }

    @Test
    void login_con_huella_del_dispositivo_trae_boleto_es256_verificable_con_la_llave_publica() throws Exception {
        m_tenantH2("7704");
        // 32 bytes in URL-safe Base64 without padding give 43 characters, the length of a SHA-256
        // thumbprint. The A-to-k swap only makes the value non-trivial.
        String jkt = Base64.getUrlEncoder().withoutPadding().encodeToString(new byte[32]).replace('A', 'k');   // 43 caracteres
        String[] jwt = m_login("{\"dispositivo_jkt\":\"" + jkt + "\"}").getString("boleto_offline").split("\\.");
        PublicKey pub = m_llavePublicaOffline();
        // JWS ES256 carries the raw r||s pair (64 bytes), not DER, so the P1363 form of the ECDSA
        // verifier is needed.
        Signature s = Signature.getInstance("SHA256withECDSAinP1363Format");
        s.initVerify(pub);
        s.update((jwt[0] + "." + jwt[1]).getBytes(StandardCharsets.US_ASCII));
        assertTrue(s.verify(Base64.getUrlDecoder().decode(jwt[2])), "firma ES256");
        JSONObject cab = m_parte(jwt[0]), c = m_parte(jwt[1]);
        assertEquals("ES256", cab.getString("alg"));
        // The kid must equal what c_Auth_40_BoletoOffline.m_kid computes from the X.509 encoding
        // of the same public key.
        assertEquals(c_Auth_40_BoletoOffline.m_kid(pub.getEncoded()), cab.getString("kid"));
        assertEquals("maines-offline", c.getString("aud"));
        assertEquals("7704", c.getString("tid"));
        assertEquals(jkt, c.getJSONObject("cnf").getString("jkt"));
        assertEquals("admin", c.getJSONObject("dat").getString("perfil"));
        // The lifetime is checked as a difference, so the current time is irrelevant: 7 × 86400 =
        // 604800 seconds.
        assertEquals(7 * 86400, c.getLong("exp") - c.getLong("iat"));
        // "corta" is far shorter than 43 characters, so the server must leave boleto_offline null
        // instead of signing.
        assertTrue(m_login("{\"dispositivo_jkt\":\"corta\"}").isNull("boleto_offline"), "huella invalida: sin boleto");
    }
}
