/*
 * Turns any exception that escapes a JAX-RS resource into the reply. A WebApplicationException
 * gets back the response it already carries. Anything else is printed to standard error with its
 * stack trace and answered with HTTP 500 and a JSON error body.
 */
package DBUtils;

import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.ExceptionMapper;
import jakarta.ws.rs.ext.Provider;

import restutils.c_buid_Respuesta_Json;

/**
 * Errores no atrapados: contesta JSON {resp:false, msg1, msg2} con 500.
 * Una WebApplicationException conserva su propia respuesta.
 */
@Provider
public class c_GlobalExceptionMapper implements ExceptionMapper<Throwable> {

    @Override
    public Response toResponse(Throwable e) {
        if (e instanceof WebApplicationException wae) {
            return wae.getResponse();
        }
        System.err.println("Error no atrapado: " + e);
        e.printStackTrace();
        // The second text is the class name plus the message, so an exception with no message
        // gives, for example, "NullPointerException: null".
        String json = new c_buid_Respuesta_Json().m_resp_JSON_ERROR("Error interno del servidor", e.getClass().getSimpleName() + ": " + e.getMessage());
        return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(json).type(MediaType.APPLICATION_JSON).build();
    }
}
