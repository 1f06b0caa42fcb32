/*
 * Serves POST fi/ordenpagoprov and fi/ordenpagoprov/metadata through one injected
 * EJB_ordenDePago_Prov: the root path returns the map from m_reciboDePago_MASTER_EJB, the metadata
 * path returns the string from m_metadata, and both go out through m_Response_Ok.
 */
package REST.FI;

import EJB.FI.EJB_ordenDePago_Prov;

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
 * REST Web Service
 */
@Path( "fi/ordenpagoprov" )
public class REST_ordenDePago_Prov {
    @Context
    private UriInfo miContext;

    @EJB
    EJB_ordenDePago_Prov ejb_ordenDePago_prov;
    
    // A P I
    
    @POST  @Path("") @Consumes(MediaType.APPLICATION_JSON) @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation    
    public Response m_reciboDePago_MASTER_REST(String paramJson  ) {
      // A POST to fi/ordenpagoprov itself lands here because the method path is empty, and the map
      // is serialized as it is with no error branch.
      Map<String, Object> resp_map = ejb_ordenDePago_prov.m_reciboDePago_MASTER_EJB(  paramJson );
      return c_restUtils_HN.m_Response_Ok(resp_map  ).build();
    }

    @POST  @Path("/metadata") @Consumes(MediaType.APPLICATION_JSON) @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation    
    public Response m_metadata( String arg_jSon_body ) {
      // The reply is not checked for an error prefix.
      String  resp = ejb_ordenDePago_prov.m_metadata( arg_jSon_body );
      return c_restUtils_HN.m_Response_Ok( resp  ).build();
    }

    
    
}
