/*
 * Serves POST fi/recpagocte and fi/recpagocte/metadata, both backed by one injected
 * EJB_reciboDePago_Cte; the first returns the EJB's result map and the second its metadata string,
 * each wrapped with m_Response_Ok.
 */
package REST.FI;

import EJB.FI.EJB_reciboDePago_Cte;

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
@Path( "fi/recpagocte" )
public class REST_ReciboDePago_Cte {
  @Context
  private UriInfo miContext;
  @EJB
  EJB_reciboDePago_Cte ejb_reciboPago;
  
  
  /**
   * With an empty method path, a POST to fi/recpagocte itself reaches this method, and the map is
   * sent without an error check.
   */
  @POST  @Path("") @Consumes(MediaType.APPLICATION_JSON) @Produces(MediaType.APPLICATION_JSON)
  @c_Auth_25_miSecuredAnotation  
  public Response m_reciboDePago_MASTER_REST(String paramJson  ) {
    Map<String, Object> resp_map = ejb_reciboPago.m_reciboDePago_MASTER_EJB(  paramJson );
    return c_restUtils_HN.m_Response_Ok(resp_map  ).build();
  }

  /**
   * POST fi/recpagocte/metadata, whose reply string is not checked for an error prefix.
   */
  @POST  @Path("/metadata") @Consumes(MediaType.APPLICATION_JSON) @Produces(MediaType.APPLICATION_JSON)
  @c_Auth_25_miSecuredAnotation  
  public Response m_metadata( String arg_jSon_body ) {
    String  resp = ejb_reciboPago.m_metadata( arg_jSon_body );
    return c_restUtils_HN.m_Response_Ok( resp  ).build();
  }

  
}
