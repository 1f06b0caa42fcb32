/*
 * Sends messages and message deletions to the Telegram Bot API through one shared HttpClient, with
 * each request body built as a map that Jackson writes as JSON. m_boton, m_botonUbicacion and
 * m_filas assemble reply keyboards that m_enviar attaches, while m_enviarSinTeclado removes any
 * keyboard. Every call goes through m_llamar, which reads the token and base URL from
 * c_Telegram_Config each time and blocks until the reply arrives. It only logs problems, so
 * callers never learn whether a send succeeded.
 */
package REST.RH.Telegram;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cliente minimo de la Bot API de Telegram (sendMessage y deleteMessage).
 * Las llamadas son sincronas.
 */
public final class c_Telegram_Api {

    /**
     * The 10-second limit covers connecting only; each request gets its own 15-second limit in
     * m_llamar.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10))
            .build();

    private static final ObjectMapper JSON = new ObjectMapper();

    private c_Telegram_Api() {
    }

    /** Manda un mensaje con teclado de botones (keyboard persistente). */
    public static void m_enviar(long a_chatId, String a_texto, List<List<Map<String, Object>>> a_teclado) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("chat_id", a_chatId);
        body.put("text", a_texto);

        // A null keyboard sends no reply_markup at all, leaving the chat's current keyboard
        // untouched.
        if (a_teclado != null) {
            Map<String, Object> markup = new LinkedHashMap<>();
            markup.put("keyboard", a_teclado);
            markup.put("resize_keyboard", true);
            markup.put("is_persistent", true);
            body.put("reply_markup", markup);
        }
        m_llamar("sendMessage", body);
    }

    /** Texto simple (para pedir numero de empresa, usuario, password). */
    public static void m_enviarSinTeclado(long a_chatId, String a_texto) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("chat_id", a_chatId);
        body.put("text", a_texto);
        // Hides the previous menu while the user types company, user or password.
        body.put("reply_markup", Map.of("remove_keyboard", true));
        m_llamar("sendMessage", body);
    }

    /**
     * Borra un mensaje del usuario (el del password).
     * Si no se pudo, solo se anota el error.
     */
    public static void m_borrarMensaje(long a_chatId, long a_messageId) {
        m_llamar("deleteMessage", Map.of("chat_id", a_chatId, "message_id", a_messageId));
    }

    public static Map<String, Object> m_boton(String a_texto) {
        return Map.of("text", a_texto);
    }

    public static Map<String, Object> m_botonUbicacion(String a_texto) {
        // When pressed, Telegram sends the user's location instead of this text, so the webhook
        // sees a location message.
        return Map.of("text", a_texto, "request_location", true);
    }

    /** Parte una lista plana de botones en filas de {@code a_porFila}. */
    public static List<List<Map<String, Object>>> m_filas(List<Map<String, Object>> a_botones, int a_porFila) {
        List<List<Map<String, Object>>> filas = new ArrayList<>();
        // For example, 8 buttons at 2 per row give sublists 0-2, 2-4, 4-6 and 6-8; with 5 buttons
        // the last row holds one. Each row is copied because subList is only a view of the source
        // list.
        for (int i = 0; i < a_botones.size(); i += a_porFila) {
            filas.add(new ArrayList<>(
                    a_botones.subList(i, Math.min(i + a_porFila, a_botones.size()))));
        }
        return filas;
    }

    private static void m_llamar(String a_metodo, Map<String, Object> a_body) {
        String token = c_Telegram_Config.m_token();
        // An empty token means the bot is off: nothing is sent and the caller sees no error.
        if (token.isEmpty()) {
            System.err.println("Telegram: falta configurar maines.telegram.token");
            return;
        }
        try {
            HttpRequest req = HttpRequest.newBuilder(
                            URI.create(c_Telegram_Config.m_urlApi() + "/bot" + token + "/" + a_metodo))
                    .timeout(Duration.ofSeconds(15))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(JSON.writeValueAsString(a_body)))
                    .build();
            HttpResponse<String> resp = HTTP.send(req, HttpResponse.BodyHandlers.ofString());
            // Only the status code is checked; the body is logged for non-200 replies and ignored
            // otherwise.
            if (resp.statusCode() != 200) {
                System.err.println("Telegram " + a_metodo + " respondio " + resp.statusCode() + ": " + resp.body());
            }
        } catch (Exception e) {
            // No se propaga: una falla de red del bot no debe tumbar el webhook.
            System.err.println("Telegram " + a_metodo + " fallo: " + e.getMessage());
        }
    }

}
