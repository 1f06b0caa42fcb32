/*
 * STAND-IN (stubs/): the central client-list server is an outside service that can't be had here.
 * This small server takes its place on this machine, for a start and for the tests:
 *   POST /mainesClientesMaster/rec/ctes/buscar/{tenant}
 *        -> {"resp":true,"msg1":<the tenant's line in the tenants file>}, or 404 when the tenant is not listed.
 *   POST /mainesClientesMaster/rec/email/interno/recuperacion_password
 *        -> appends the request body as one line to the outbox file, and answers {"resp":true}.
 * Tenants file: one tenant a line, "<tenant> <JSON object>", e.g.
 *   1001 {"nombre":"Demo","maines_open":true,"mysql_ip":"h2","mysql_port":"0","motor_db":""}
 * It is read on every request, so a tenant can be added while it runs.
 * Run: java stubs/c_ListaCentralClientes.java <port> <tenants file> <outbox file>
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

public class c_ListaCentralClientes {

    public static void main(String[] args) throws IOException {
        int puerto = Integer.parseInt(args[0]);
        Path tenants = Path.of(args[1]);
        Path buzon = Path.of(args[2]);
        HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        srv.createContext("/mainesClientesMaster/rec/ctes/buscar/", ex -> {
            String tenant = URLDecoder.decode(ex.getRequestURI().getRawPath().replaceFirst(".*/buscar/", ""), StandardCharsets.UTF_8);
            for (String linea : Files.exists(tenants) ? Files.readAllLines(tenants) : java.util.List.<String>of()) {
                String[] partes = linea.trim().split("\\s+", 2);
                if (partes.length == 2 && partes[0].equals(tenant)) {
                    m_responder(ex, 200, "{\"resp\":true,\"msg1\":" + partes[1] + "}");
                    return;
                }
            }
            m_responder(ex, 404, "{\"resp\":false,\"msg1\":\"Cliente no encontrado\"}");
        });
        srv.createContext("/mainesClientesMaster/rec/email/interno/recuperacion_password", ex -> {
            String cuerpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replace('\n', ' ');
            Files.writeString(buzon, cuerpo + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            m_responder(ex, 200, "{\"resp\":true}");
        });
        srv.start();
        System.out.println("Lista central de clientes (stand-in) en http://127.0.0.1:" + puerto);
    }

    private static void m_responder(HttpExchange ex, int status, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }
}
