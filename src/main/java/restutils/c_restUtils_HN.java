/*
 * Static helpers that turn replies into JAX-RS response builders. All of them go through m_json,
 * so every response is JSON with a UTF-8 charset. Success helpers use status 200 even when the
 * body's resp is false, and m_Response_Error uses 400. Callers get a builder, so they can still
 * change the status or headers before build().
 */
package restutils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valvotor.util.JSon.c_JSon_to_X;

import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.ResponseBuilder;

import java.util.Map;

/** Respuestas HTTP JSON de los recursos REST. */
public class c_restUtils_HN {

    public static ResponseBuilder m_Response_Ok(Map<String, Object> a_mapa) {
        try {
            return m_json(Response.Status.OK, c_JSon_to_X.v_mapper.writeValueAsString(a_mapa));
        } catch (Exception e) {
            // A serialization failure reuses the error body, but its status is changed from 400 to
            // 500.
            return m_Response_Error("Error al formar la respuesta: " + e.getMessage()).status(Response.Status.INTERNAL_SERVER_ERROR);
        }
    }

    /** El texto ya es JSON: se envia tal cual. */
    public static ResponseBuilder m_Response_Ok(String a_json) {
        // The text is not checked; invalid JSON is still sent with a JSON content type.
        return m_json(Response.Status.OK, a_json);
    }

    /** {resp, msg1, msg2, docto_json}: docto_json va como JSON si lo es, "" si viene vacio. */
    public static ResponseBuilder m_Response_Ok(boolean a_resp, String a_msg1, String a_msg2, String a_docto_json) {
        ObjectNode raiz = c_JSon_to_X.v_mapper.createObjectNode();
        raiz.put("resp", a_resp);
        raiz.put("msg1", a_msg1);
        raiz.put("msg2", a_msg2);
        // docto_json goes in as a nested node when it parses and as text otherwise: "{\"a\":1}"
        // becomes an object, "abc" becomes the string "abc", and null or blank becomes "".
        raiz.set("docto_json", m_nodo(a_docto_json));
        return m_json(Response.Status.OK, raiz.toString());
    }

    /** Un error en texto: 400 con {resp:false, msg1}. */
    public static ResponseBuilder m_Response_Error(String a_msg) {
        ObjectNode raiz = c_JSon_to_X.v_mapper.createObjectNode();
        raiz.put("resp", false);
        raiz.put("msg1", a_msg);
        return m_json(Response.Status.BAD_REQUEST, raiz.toString());
    }

    private static JsonNode m_nodo(String a_json) {
        try {
            return a_json == null || a_json.isBlank() ? c_JSon_to_X.v_mapper.getNodeFactory().textNode("") : c_JSon_to_X.v_mapper.readTree(a_json);
        } catch (Exception e) {
            return c_JSon_to_X.v_mapper.getNodeFactory().textNode(a_json);
        }
    }

    private static ResponseBuilder m_json(Response.Status a_status, String a_json) {
        return Response.status(a_status).entity(a_json).type(MediaType.APPLICATION_JSON_TYPE.withCharset("UTF-8"));
    }
}
