/*
 * Checks that /usuarios/token_descargas_xml returns a JWT for valid credentials in tenant 7703.
 * The test rebuilds the HMAC-SHA256 signature from the token's own header and payload with the app
 * key and compares it with the third part. It then reads the claims and checks that a wrong
 * password is refused. The tenant must be prepared with m_tenantH2 before the first request.
 */
package REST.TI.TokenAuth;

import static A_Inicio.c_ServidorPrueba.K_PASS_SEMILLA;
import static A_Inicio.c_ServidorPrueba.K_TENANT_HEADER;
import static A_Inicio.c_ServidorPrueba.m_basic;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static A_Inicio.c_ServidorPrueba.m_tenantH2;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** /usuarios/token_descargas_xml valida usuario y clave en la empresa y da el JWT de la app de descargas de XMLs. */
class c_Auth_20_JWToken_generarTokenTest {

    /**
     * Sends an empty JSON body, with tenant 7703 in the tenant header and HTTP Basic credentials
     * for the seed user built from a_pass.
     */
    private static JSONObject m_token(String a_pass) throws Exception {
        return m_pedirJSON("/usuarios/token_descargas_xml", "{}", K_TENANT_HEADER, "7703", "authorization", m_basic("maines", a_pass));
    }

    @Test
    void token_de_descargas_xml_va_firmado_con_la_llave_de_esa_app_y_sin_empresa() throws Exception {
        m_tenantH2("7703");
        JSONObject r = m_token(K_PASS_SEMILLA);
        assertTrue(r.getBoolean("resp"), r.toString());
        // msg1 holds the compact JWT, so splitting on the literal dot gives header, payload and
        // signature at indexes 0, 1 and 2.
        String[] jwt = r.getString("msg1").split("\\.");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(c_Auth_20_JWToken_generarToken.MI_SECRET_KEY_STRING_APP_DESCARGA_XMLS.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // The signature input is header.payload as ASCII, and JWS encodes the MAC as URL-safe
        // Base64 without padding, so the strings compare directly.
        String firma = Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal((jwt[0] + "." + jwt[1]).getBytes(StandardCharsets.US_ASCII)));
        assertEquals(firma, jwt[2]);
        JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(jwt[1]), StandardCharsets.UTF_8));
        assertEquals("maines", claims.getString("sub"));
        // The tenant claim must be absent, so one token serves the download app across companies.
        assertFalse(claims.has(c_Auth_20_JWToken_generarToken.K_CLAIM_TENANT));
        // Any password other than the seed one must return resp false.
        assertFalse(m_token("otra").getBoolean("resp"));
    }
}
