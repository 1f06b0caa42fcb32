/*
 * Serves POST fi/caja and its /metadata and /lista subpaths, all backed by one injected
 * EJB_FI_CA_Caja; the master call returns a map and the other two return strings, each wrapped
 * with m_Response_Ok.
 */
package REST.FI;

import EJB.FI.EJB_FI_CA_Caja;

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
@Path( "fi/caja" )
public class REST_FI_70_caja {
  @Context
  private UriInfo miContext;
  @EJB
  EJB_FI_CA_Caja ejb_caja;
  
  
  /**
   * An empty method path binds this method to the class path itself, so a POST to fi/caja lands
   * here while fi/caja/metadata and fi/caja/lista go to the other methods.
   */
  @POST  @Path("") @Consumes(MediaType.APPLICATION_JSON) @Produces(MediaType.APPLICATION_JSON)
  @c_Auth_25_miSecuredAnotation  
  public Response m_reciboDePago_MASTER_REST(String paramJson  ) {
    Map<String, Object> resp_map = ejb_caja.m_FI_Caja_MASTER_EJB(  paramJson );
    return c_restUtils_HN.m_Response_Ok(resp_map  ).build();
  }

  @POST  @Path("/metadata") @Consumes(MediaType.APPLICATION_JSON) @Produces(MediaType.APPLICATION_JSON)
  @c_Auth_25_miSecuredAnotation  
  public Response m_metadata( String arg_jSon_body ) {
    String  resp = ejb_caja.m_Metadata( arg_jSon_body );
    return c_restUtils_HN.m_Response_Ok( resp  ).build();
  }

  @POST  @Path("/lista") @Consumes(MediaType.APPLICATION_JSON) @Produces(MediaType.APPLICATION_JSON)
  @c_Auth_25_miSecuredAnotation  
  public Response m_lista( String arg_jSon_bodyFiltros   ) {
    // There is no error-prefix check here, unlike the movscaja list.
    String  resp = ejb_caja.m_lista( arg_jSon_bodyFiltros );
    return c_restUtils_HN.m_Response_Ok( resp  ).build();
    
  }
  
  
  
  
}
