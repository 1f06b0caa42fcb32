/*
 * Exposes authenticated JSON POST endpoints under "lg" for traslado documents. One forwards the
 * body to the EJB's master method and returns its map. The other returns the string from
 * m_listaArray_CAB_metadata. Both always answer through m_Response_Ok, whatever the EJB returns.
 */
package REST.LG;

import EJB.LG.EJB_doctoDeTraslado;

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

@Path("lg")
public class c_LG_Traslados_Rest{
    @Context
    private UriInfo miContext;

    @EJB
    EJB_doctoDeTraslado ejb_traslado;
    
    @POST @Path("/traslado") 
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_trasladoDocto_MASTER_REST(String arg_jSon_body){
        // The raw body is passed whole; this class reads nothing from it.
        Map<String,Object>  resp_map = ejb_traslado.m_doctoTraslado_MASTER_EJB(arg_jSon_body);

        return c_restUtils_HN.m_Response_Ok( resp_map ).build();
    }    
    
    @POST @Path("/traslado/lista") 
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_remision_lista_array(String arg_jSon_body){
        // Unlike the lista endpoints in the mm resources, no "err" prefix check happens here, so
        // an error string from the EJB still goes out through m_Response_Ok.
        String resp = ejb_traslado.m_listaArray_CAB_metadata(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok( resp ).build();
    }
}
