/*
 * Exposes lot operations over HTTP. Each POST under mm/lote takes the raw JSON body as a string,
 * passes it unchanged to the injected EJB_Lotes and wraps the result with the c_restUtils_HN
 * response builders. Endpoints whose EJB method returns a Map always answer through m_Response_Ok.
 * Those that get a String first check it for an error prefix, then pick m_Response_Error or
 * m_Response_Ok. No parsing or validation happens here, and every endpoint carries the
 * c_Auth_25_miSecuredAnotation annotation.
 */
package REST.MM.MovsInventario;

import EJB.MM.EJB_Lotes;

import REST.TI.TokenAuth.c_Auth_25_miSecuredAnotation;

import jakarta.ejb.EJB;
import jakarta.enterprise.context.RequestScoped;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import java.util.Map;

import restutils.c_restUtils_HN;

/**
 * The root path mm is shared with the serial-number and product resources, so each sub-path here
 * must not repeat one of theirs.
 */
@Path("mm")
@RequestScoped
public class REST_MM_Lotes {

    @Context
    private UriInfo context;
    @EJB EJB_Lotes ejb_Lotes;
    /**
     * Instance fields live for a single request only, because the class is request scoped.
     */
    String v_msg = "";

    @POST
    @Path("/lote")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    @c_Auth_25_miSecuredAnotation
    public Response m_MASTER_REST(String arg_jSon_body) {
        // The Map goes to m_Response_Ok without inspection, so any failure the EJB signals has to
        // travel inside the map itself.
        Map <String, Object> resp_map = ejb_Lotes.m_MASTER_EJB(arg_jSon_body); 
        return c_restUtils_HN.m_Response_Ok(resp_map).build();
    }
    @POST
    @Path("/lote/lista")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    @c_Auth_25_miSecuredAnotation
    public Response m_lista(String arg_jSon_body) {
        // Lowercasing makes the prefix check case-insensitive. A reply such as "Error: sin datos"
        // becomes "error: sin datos" and goes to m_Response_Error, while any other text, including
        // an empty string, goes to m_Response_Ok.
        String resp = ejb_Lotes.m_Lista(arg_jSon_body); 

        // The EJB reports failures as a text starting with "err"
        if (resp.toLowerCase().startsWith("err")) {
            return c_restUtils_HN.m_Response_Error(resp).build();
        } else {
            return c_restUtils_HN.m_Response_Ok(resp).build();
        }
    }

    @POST
    @Path("/lote/disponibles")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    @c_Auth_25_miSecuredAnotation
    public Response m_listaDisponibles(String arg_jSon_body) {
        String resp = ejb_Lotes.m_Lista_Disponibles(arg_jSon_body); 

        // Same prefix routing as m_lista, applied to the m_Lista_Disponibles text.
        if (resp.toLowerCase().startsWith("err")) {
            return c_restUtils_HN.m_Response_Error(resp).build();
        } else {
            return c_restUtils_HN.m_Response_Ok(resp).build();
        }
    }

    @POST
    @Path("/lote/disponibles_fefo")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    @c_Auth_25_miSecuredAnotation
    public Response m_disponiblesFEFO(String arg_jSon_body) {
        // Unlike /lote/disponibles, this result is a Map and is sent as success with no prefix
        // check.
        Map <String, Object> resp_map = ejb_Lotes.m_Disponibles_FEFO(arg_jSon_body); 
        return c_restUtils_HN.m_Response_Ok(resp_map).build();
    }
    
    @POST
    @Path("/lote/conciliacion")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    @c_Auth_25_miSecuredAnotation
    public Response m_conciliacion(String arg_jSon_body) {
        String resp = ejb_Lotes.m_Conciliacion(arg_jSon_body); 

        // Same case-insensitive "err" routing as the list endpoints.
        if (resp.toLowerCase().startsWith("err")) {
            return c_restUtils_HN.m_Response_Error(resp).build();
        } else {
            return c_restUtils_HN.m_Response_Ok(resp).build();
        }
    }
    
    @POST
    @Path("/lote/por-caducar")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    @c_Auth_25_miSecuredAnotation
    public Response m_listaPorCaducar(String arg_jSon_body) {
        String resp = ejb_Lotes.m_Lista_PorCaducar(arg_jSon_body); 

        // A reply starting "ERR", "Err" or "err" selects m_Response_Error; anything else is sent
        // as success.
        if (resp.toLowerCase().startsWith("err")) {
            return c_restUtils_HN.m_Response_Error(resp).build();
        } else {
            return c_restUtils_HN.m_Response_Ok(resp).build();
        }
    }
}
