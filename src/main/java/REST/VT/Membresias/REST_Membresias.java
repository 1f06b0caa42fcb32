/*
 * Routes three authenticated POST endpoints under vtas/membresias to EJB_VT_Memb_20_Membresias.
 * Each forwards the request body string untouched and returns the EJB result through
 * c_restUtils_HN.m_Response_Ok. This class shares the vtas root with other resources, so any new
 * sub-path must not collide with theirs, such as crm/oport.
 */
package REST.VT.Membresias;

import EJB.VT.Membresias.EJB_VT_Memb_20_Membresias;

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

@Path("vtas")
public class REST_Membresias {

    @Context
    private UriInfo miContext;

    @EJB
    EJB_VT_Memb_20_Membresias ejb_membresias;

    @POST
    @Path("/membresias")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_Masteer_Membresias(String arg_jSon_body) { 
        // m_Pedido_MASTER_EJB produces a map, and this method wraps it without looking at its
        // contents, so whatever the EJB reports is sent back in the same success wrapper.
        Map<String,Object> resp_map = ejb_membresias.m_Pedido_MASTER_EJB(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp_map).build();      
    }

    @POST
    @Path("/membresias/lista")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_membresias_lista(String arg_jSon_body) {
        // The body is forwarded as the filter input for m_Lista, which returns the finished
        // string.
        String resp = ejb_membresias.m_Lista(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp).build();  
    }

    @POST
    @Path("/membresias/metadata")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_mebresias_metadata(String arg_jSon_body) {
        // Metadata comes back as a ready string and is returned as is.
        String resp = ejb_membresias.m_metadata_sql_Inyectado(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp).build();  
    }
}
