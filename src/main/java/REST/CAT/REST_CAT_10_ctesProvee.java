package REST.CAT;

import EJB.CAT.EJB_CAT_ctesProveedores;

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
 * Catalog endpoints under cat/cteProve. Each method passes the raw JSON body to the bean unchanged
 * and wraps the bean's result as an ok response.
 */
@Path("cat/cteProve")
public class REST_CAT_10_ctesProvee {

    @Context
    private UriInfo miContext;

    @EJB
    EJB_CAT_ctesProveedores   ejb_interloc;
    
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
    public Response m_ciente_MASTER_REST( String arg_jSon_body) {
        // The sub-path is empty, so this answers POST on cat/cteProve itself. The bean returns a
        // map here, while /lista and /metadata get strings.
        Map<String, Object> resp_map = ejb_interloc.m_ClienteOproveedor_MASTER_EJB(arg_jSon_body);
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
        // The bean's string is sent as ok as it is, with no check for error text.
        String resp = ejb_interloc.m_Lista( arg_jSon_bodyFiltros);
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
    public Response m_clientes_metadata( String arg_jSon_body) {
        String resp = ejb_interloc.m_metadata(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp).build();
    }

}
