/*
 * Runs a bot conversation end to end through the webhook: /start, a malformed company code, the
 * correct code, the user name, the password, the punch type and finally a shared location. Each
 * update is posted with the secret-token header, and the bot's outgoing Bot API calls are captured
 * in a list that the test slices to this conversation. The outcome is checked both in those
 * replies and in the t_checadas_web row written for the tenant.
 */
package REST.RH.Telegram;

import static A_Inicio.c_ServidorPrueba.K_PASS_SEMILLA;
import static A_Inicio.c_ServidorPrueba.K_TELEGRAM_SECRETO;
import static A_Inicio.c_ServidorPrueba.m_conexionH2;
import static A_Inicio.c_ServidorPrueba.m_ejecutar;
import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_mensajesTelegram;
import static A_Inicio.c_ServidorPrueba.m_pedir;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** El bot de Telegram liga la cuenta a un empleado y checa con ubicacion; sus respuestas llegan al stand-in de la Bot API. */
class REST_RH_Telegram_webhookTest {

    /**
     * Header in which Telegram sends the webhook secret; a value other than K_TELEGRAM_SECRETO is
     * answered with 403.
     */
    private static final String K_SECRETO = "X-Telegram-Bot-Api-Secret-Token";

    /**
     * Posts one private-chat update from user and chat 555, using a_id as both update_id and
     * message_id, and returns the HTTP status; a_extra is raw JSON fields spliced into message,
     * such as text or location.
     */
    private static int m_mensaje(int a_id, String a_extra) throws Exception {
        String cuerpo = "{\"update_id\":" + a_id + ",\"message\":{\"message_id\":" + a_id + ",\"from\":{\"id\":555},\"chat\":{\"id\":555,\"type\":\"private\"}," + a_extra + "}}";
        return m_pedir("/rh/telegram/webhook", cuerpo, K_SECRETO, K_TELEGRAM_SECRETO).statusCode();
    }

    @Test
    void liga_la_cuenta_y_checa_con_ubicacion() throws Exception {
        // Called only so the tenant exists; the headers are not used because the webhook
        // authenticates with the secret.
        m_headersAuth("13010");
        m_ejecutar("13010", "UPDATE dbit_regmaestro.t_users SET No_Empleado = 4, Nombre_Empleado = 'Ana' WHERE usuario = 'maines'");
        // A wrong secret is rejected with 403.
        assertEquals(403, m_pedir("/rh/telegram/webhook", "{}", K_SECRETO, "otro").statusCode());
        // The captured message list grows across tests, so only entries after this size belong to
        // this conversation.
        int antes = m_mensajesTelegram().size();
        assertEquals(200, m_mensaje(1, "\"text\":\"/start\""));
        m_mensaje(2, "\"text\":\"13x\"");   // error: la empresa lleva solo digitos
        m_mensaje(3, "\"text\":\"13010\"");
        m_mensaje(4, "\"text\":\"maines\"");
        m_mensaje(5, "\"text\":\"" + K_PASS_SEMILLA + "\"");
        m_mensaje(6, "\"text\":\"Entrada\"");
        m_mensaje(7, "\"location\":{\"latitude\":19.5,\"longitude\":-99.2,\"horizontal_accuracy\":8}");

        List<String> enviados = m_mensajesTelegram().subList(antes, m_mensajesTelegram().size());
        // Seven updates produce eight outgoing calls, because the password message gets both a
        // delete and a welcome.
        assertEquals(8, enviados.size(), enviados.toString());
        assertTrue(enviados.get(1).contains("solo d"), enviados.get(1));
        assertTrue(enviados.get(4).startsWith("deleteMessage "), enviados.get(4));   // borra el mensaje de la clave
        // The deleted message id is 5, the update that carried the password.
        assertEquals(5, new JSONObject(enviados.get(4).substring("deleteMessage ".length())).getInt("message_id"));
        assertTrue(enviados.get(5).contains("Bienvenido, Ana"), enviados.get(5));
        // The last call is a sendMessage whose JSON payload follows the method name and a space.
        String texto = new JSONObject(enviados.get(7).substring("sendMessage ".length())).getString("text");
        try (Connection cn = m_conexionH2("13010");
             ResultSet rs = cn.createStatement().executeQuery("SELECT folio, id_empleado, tipo_checada, origen, latitud FROM dbrh_nomina.t_checadas_web")) {
            assertTrue(rs.next());
            assertTrue(texto.startsWith("✅ Entrada registrada\n") && texto.contains("Folio " + rs.getLong(1)) && texto.contains("Con ubicaci"), texto);
            // The punch belongs to employee 4, the one linked to the seed user, with origin
            // TELEGRAM and the shared latitude.
            assertEquals("4 ENTRADA TELEGRAM 19.5", rs.getInt(2) + " " + rs.getString(3) + " " + rs.getString(4) + " " + rs.getDouble(5));
        }
    }
}
