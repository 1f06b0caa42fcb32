/*
 * Sends one email through the SendGrid v3 mail/send HTTP endpoint. m_send parses a JSON string
 * into a map and requires non-blank from, to, subject and content. It builds a payload with one
 * HTML content part and one personalization holding a single recipient, then posts it
 * synchronously. The result is a c_resp_BN whose first argument is true only for a 2xx status.
 * Failures carry "err1" for a non-2xx status, "err2" for JSON building errors and "err3" for any
 * other exception, while validation failures carry an empty code.
 */
package EJB.TI;

import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;

import jakarta.ejb.Stateless;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import restutils.c_resp_BN;

@Stateless
public class c_SendGrid_mail_ejb {

    /**
     * Sent as the Bearer token in the Authorization header of each request.
     */
    String miKey_sendGrid = "YOUR_SENDGRID_API_KEY";

    /**
     * Intenta enviar el correo electronico y retorna el resultado
     *
     * @return c_resp_BN retorna bool true/false
     */
    public c_resp_BN m_send(String arg_jSon_body) {

        HashMap<String, Object> map_json = c_JSon_to_X.m_JSon_to_HashMap(arg_jSon_body);

        String cad_from_ = c_Map.m_getString("from",   map_json);
        String cad_to_ = c_Map.m_getString("to",       map_json);
        String cad_subject = c_Map.m_getString("subject",  map_json);
        String cad_content = c_Map.m_getString("content",  map_json);
        
        System.out.println("*************** " +  cad_from_ + "  -to:   " +  cad_to_ + " subjectgg:" + cad_subject);
        
        // The checks run in the order from, to, subject, content, and the first blank field
        // decides the message, so a body missing both from and to reports only the sender.
        if ( cad_from_.trim().equals("") ) {
            return new c_resp_BN(false, "Error: debe definir correo Enviador", "", "");
        }
        if ( cad_to_.trim().equals("") ) {
            return new c_resp_BN(false, "Error: debe definir correo Destino", "", "");
        }
        if ( cad_subject.trim().equals("") ) {
            return new c_resp_BN(false, "Error: debe definir Subject", "", "");
        }
        if ( cad_content.trim().equals("") ) {
            return new c_resp_BN(false, "Error: debe definir content", "", "");
        }
        
        try {

            // Crear payload
            JSONObject mensaje = new JSONObject();

            mensaje.put("from", new JSONObject().put("email", cad_from_));
            mensaje.put("subject", cad_subject);

            String cad_cuerpo = cad_content;

            // The body is always typed text/html, so plain text content is still delivered as
            // HTML.
            mensaje.put("content", new JSONArray().put(new JSONObject().put("type", "text/html").put("value", cad_cuerpo)));


            JSONObject personalization = new JSONObject();
            // The whole "to" string becomes one email value, so a comma-separated list is not
            // split into several recipients.
            personalization.put("to", new JSONArray().put(new JSONObject().put("email", cad_to_)));

            mensaje.put("personalizations", new JSONArray().put(personalization));

            // Crear y enviar request
            HttpClient client = HttpClient.newHttpClient();
            HttpRequest request = HttpRequest.newBuilder()
                    .uri(new URI("https://api.sendgrid.com/v3/mail/send"))
                    .header("Authorization", "Bearer " + miKey_sendGrid)
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(mensaje.toString()))
                    .build();

            // The send blocks until the response arrives; interruption and I/O errors fall to the
            // generic catch and return "err3".
            HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());

            int v_codigo_respuesta = response.statusCode();

            // Procesar respuesta: cualquier codigo 2xx indica envio correcto
            if ( v_codigo_respuesta >= 200 && v_codigo_respuesta < 300) {
                return new c_resp_BN(true, "Ok", "", "");
            } else {
                return new c_resp_BN(false, "Err " + v_codigo_respuesta + response.toString(), "err1", "");
            }

        } catch (JSONException e) {
            return new c_resp_BN(false, e.toString(), "err2", "");
        } catch (Exception e) {
            System.out.println("Error:    " + e.toString());
            return new c_resp_BN(false, e.toString(), "err3", "");
        }
    }

}
