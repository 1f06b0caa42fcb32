/*
 * STAND-IN (stubs/): the Telegram Bot API is an outside service that can't be had here.
 * This small server takes its place on this machine, for a start and for the tests:
 *   POST /bot<token>/<method>   (sendMessage, deleteMessage, ...)
 *        -> appends one line "<method> <JSON body>" to the messages file, and answers {"ok":true,"result":true}.
 * The program points at it with the setting maines.telegram.api_url (env MAINES_TELEGRAM_API_URL).
 * Run: java stubs/c_TelegramBotApi.java <port> <messages file>
 */

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

public class c_TelegramBotApi {

    public static void main(String[] args) throws IOException {
        int puerto = Integer.parseInt(args[0]);
        Path mensajes = Path.of(args[1]);
        HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        srv.createContext("/", ex -> {
            String metodo = ex.getRequestURI().getPath().replaceFirst("^/bot[^/]*/", "");
            String cuerpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replace('\n', ' ');
            synchronized (c_TelegramBotApi.class) {
                Files.writeString(mensajes, metodo + " " + cuerpo + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            // Every call gets this same answer, whatever the token or parameters, while the real
            // Telegram Bot API returns the sent Message object for sendMessage and answers ok
            // false with 401 for a bad token or 400 for bad parameters.
            byte[] b = "{\"ok\":true,\"result\":true}".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        srv.start();
        System.out.println("Telegram Bot API (stand-in) en http://127.0.0.1:" + puerto);
    }
}
