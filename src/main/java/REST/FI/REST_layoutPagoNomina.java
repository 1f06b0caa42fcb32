/*
 * Serves POST fi/layoutnominapago and its /metadata subpath, both delegating to one injected
 * EJB_layoutPagoNomina: the root path returns the map from m_reciboDePago_MASTER_EJB and /metadata
 * returns the string from m_metadata, each wrapped with m_Response_Ok.
 */
package REST.FI;

import EJB.FI.EJB_layoutPagoNomina;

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

/** REST Web Service*/
@Path( "fi/layoutnominapago" )
public class REST_layoutPagoNomina {
  @Context
  private UriInfo miContext;
  
  @EJB
  EJB_layoutPagoNomina ejb_layoutNomina;


  /**
   * The empty method path binds this method to fi/layoutnominapago itself, and the result map is
   * returned with no error check.
   */
  @POST  @Path("") @Consumes(MediaType.APPLICATION_JSON) @Produces(MediaType.APPLICATION_JSON)
  @c_Auth_25_miSecuredAnotation  
  public Response m_reciboDePago_MASTER_REST(String paramJson  ) {
    Map<String, Object> resp_map = ejb_layoutNomina.m_reciboDePago_MASTER_EJB(  paramJson );
    return c_restUtils_HN.m_Response_Ok(resp_map  ).build();
  }

  @POST  @Path("/metadata") @Consumes(MediaType.APPLICATION_JSON) @Produces(MediaType.APPLICATION_JSON)
  @c_Auth_25_miSecuredAnotation  
  public Response m_metadata( String arg_jSon_body ) {
    // The metadata string is passed through unchanged and unchecked.
    String  resp = ejb_layoutNomina.m_metadata( arg_jSon_body );
    return c_restUtils_HN.m_Response_Ok( resp  ).build();
  }

  
}
