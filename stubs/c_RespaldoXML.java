/*
 * STAND-IN (stubs/): the outside backend that keeps a backup of each CFDI XML (it stores them in cloud storage) can't
 * be had here. This small server takes its place on this machine, for a start and for the tests:
 *   POST <any path ending in>/rec/cfdi/aws_subir_xml   body {"oper":3,"docto":{"rfc_emisor","uuid","fecha","xml"}}
 *        -> writes the XML to <folder>/<rfc_emisor>/<uuid>.xml and answers 200 {"resp":true}; 400 when uuid or xml is empty.
 * Run: java stubs/c_RespaldoXML.java <port> <folder>   (the WAR finds it through -DMAINES_BACKEND_URL=http://127.0.0.1:<port>)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class c_RespaldoXML {

    public static void main(String[] args) throws IOException {
        Path carpeta = Path.of(args[1]);
        HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        srv.createContext("/", ex -> {
            String cuerpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String rfc = m_valor(cuerpo, "rfc_emisor"), uuid = m_valor(cuerpo, "uuid"), xml = m_valor(cuerpo, "xml");
            if (!ex.getRequestURI().getPath().endsWith("/rec/cfdi/aws_subir_xml")) {
                m_responder(ex, 404, "{\"resp\":false,\"msg\":\"Ruta desconocida\"}");
            } else if (uuid.isBlank() || xml.isBlank() || !(rfc + uuid).matches("[A-Za-z0-9&-]*")) {
                m_responder(ex, 400, "{\"resp\":false,\"msg\":\"Faltan uuid o xml\"}");
            } else {
                Files.createDirectories(carpeta.resolve(rfc));
                Files.writeString(carpeta.resolve(rfc).resolve(uuid + ".xml"), xml, StandardCharsets.UTF_8);
                m_responder(ex, 200, "{\"resp\":true}");
            }
        });
        srv.start();
        System.out.println("Respaldo de XML (stand-in) en http://127.0.0.1:" + args[0]);
    }

    /** Valor de texto de la llave en el JSON (sin anidar: las llaves de docto son unicas), con sus escapes resueltos. */
    static String m_valor(String json, String llave) {
        int i = json.indexOf("\"" + llave + "\"");
        if (i < 0) {
            return "";
        }
        i = json.indexOf('"', json.indexOf(':', i) + 1);
        StringBuilder sb = new StringBuilder();
        for (i++; i < json.length() && json.charAt(i) != '"'; i++) {
            char c = json.charAt(i);
            if (c == '\\') {
                char e = json.charAt(++i);
                switch (e) {
                    case 'n' -> sb.append('\n');
                    case 'r' -> sb.append('\r');
                    case 't' -> sb.append('\t');
                    case 'u' -> {
                        sb.append((char) Integer.parseInt(json.substring(i + 1, i + 5), 16));
                        i += 4;
                    }
                    default -> sb.append(e);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    static void m_responder(HttpExchange ex, int status, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }
}
