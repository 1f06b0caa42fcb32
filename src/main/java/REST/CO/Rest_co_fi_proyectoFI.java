package REST.CO;

import EJB.CO.EJB_proyectoFI;

import REST.TI.TokenAuth.c_Auth_25_miSecuredAnotation;

import jakarta.ejb.EJB;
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
 * Endpoints under co/fi. Each forwards the raw JSON body to EJB_proyectoFI and wraps the result as
 * ok.
 */
@Path("co/fi")
public class Rest_co_fi_proyectoFI {

    @Context
    private UriInfo miContext;
    
    @EJB
    EJB_proyectoFI  ejb_proyeFI;
    
    /**
     * NOTE : POST Request
     * Cualquier metodo que quieras checar los tokens agregales una URL al metodo.
     * @param arg_jSon_body
     * @return 
     */
    @POST
    @Path("")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_proyectoFI_MASTER_REST( String arg_jSon_body) {
        // The sub-path is empty, so POST on co/fi itself reaches this method. The bean returns a
        // map here, and strings for /lista and /metadata.
        Map<String, Object> resp_map = ejb_proyeFI.m_proyectoFI_MASTER_EJB(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp_map).build();
    }
    
    /**
     * NOTE : POST Request
     * Cualquier metodo que quieras checar los tokens agregales una URL al metodo.
     * @param arg_jSon_bodyFiltros
     * @return 
     */
    @POST
    @Path("/lista")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_lista( String arg_jSon_bodyFiltros) {
        // Any string from m_Lista goes back as ok, with no check for error text.
        String resp = ejb_proyeFI.m_Lista( arg_jSon_bodyFiltros);
        return c_restUtils_HN.m_Response_Ok(resp).build();
    }

    /**
     * NOTE : POST Request
     * Cualquier metodo que quieras checar los tokens agregales una URL al metodo.
     * @param arg_jSon_body
     * @return Response
     */
    @POST
    @Path("/metadata")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_metadata( String arg_jSon_body) {
        String resp = ejb_proyeFI.m_metadata(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp).build();
    }

}
