/*
 * Answers a request for a REST path that no resource matches with HTTP 404 and a JSON error body
 * naming that path; being bound to NotFoundException, this mapper is chosen over the Throwable
 * mapper for it.
 */
package DBUtils;

import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;
import jakarta.ws.rs.ext.ExceptionMapper;
import jakarta.ws.rs.ext.Provider;

import restutils.c_buid_Respuesta_Json;

/** URL REST inexistente: 404 con JSON que lo dice. */
@Provider
public class c_NotFoundURL_RestRequerida implements ExceptionMapper<NotFoundException> {

    @Context
    UriInfo uriInfo;

    @Override
    public Response toResponse(NotFoundException e) {
        // Without an injected UriInfo the path shows as empty.
        String ruta = uriInfo == null ? "" : uriInfo.getPath();
        String json = new c_buid_Respuesta_Json().m_resp_JSON_ERROR("URL no encontrada: " + ruta, "La URL REST requerida no existe");
        return Response.status(Response.Status.NOT_FOUND).entity(json).type(MediaType.APPLICATION_JSON).build();
    }
}
