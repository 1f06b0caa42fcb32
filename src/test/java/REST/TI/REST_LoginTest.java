/*
 * Checks that password recovery writes a mail request holding the user, password and address, and
 * that a second request within five minutes still answers with success but writes nothing. The
 * mailbox file under target/payara-prueba holds one JSON object per line. Only lines for tenant
 * 7702 are kept, so entries from other tenants don't affect the count.
 */
package REST.TI;

import static A_Inicio.c_ServidorPrueba.K_PASS_SEMILLA;
import static A_Inicio.c_ServidorPrueba.K_TENANT_HEADER;
import static A_Inicio.c_ServidorPrueba.m_ejecutar;
import static A_Inicio.c_ServidorPrueba.m_login;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static A_Inicio.c_ServidorPrueba.m_tenantH2;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import EJB.TI_Login.EJB_LoginUser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Recuperar clave manda la peticion de correo al servicio de correo (el buzon del stand-in), una vez cada 5 min. */
class REST_LoginTest {

    @Test
    void recuperar_password_envia_usuario_clave_y_correo_una_vez_cada_5_minutos() throws Exception {
        m_tenantH2("7702");
        m_login("7702", "maines", K_PASS_SEMILLA);   // crea la base del tenant
        // The seeded user gets an email address so the mail entry has one to carry.
        m_ejecutar("7702", "UPDATE dbit_regmaestro.t_users SET email = 'admin@ejemplo.mx' WHERE usuario = 'maines'");
        // Both calls must return resp true with the same message, so the five-minute limit never
        // shows in the response.
        for (int i = 0; i < 2; i++) {
            JSONObject r = m_pedirJSON("/usuarios/recuperar_password", "{\"usuario\":\"maines\"}", K_TENANT_HEADER, "7702");
            assertTrue(r.getBoolean("resp"));
            assertEquals(EJB_LoginUser.K_MSG_RECUPERAR, r.getString("msg1"));
        }
        List<JSONObject> correos = Files.readAllLines(Path.of("target", "payara-prueba", "buzon.txt")).stream().map(JSONObject::new)
                .filter(c -> c.getString("no_cliente").equals("7702")).toList();
        assertEquals(1, correos.size(), "la segunda peticion cae en la espera de 5 minutos");
        assertEquals("maines", correos.get(0).getString("usuario"));
        // The mail entry carries the password equal to the seed password used at login.
        assertEquals(K_PASS_SEMILLA, correos.get(0).getString("password"));
        assertEquals("admin@ejemplo.mx", correos.get(0).getString("email"));
    }
}
