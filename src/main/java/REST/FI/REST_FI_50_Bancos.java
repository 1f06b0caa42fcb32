/*
 * Serves two families of POST endpoints under fi/bancos, one per injected EJB: /ctabanco routes go
 * to EJB_FI_50_CuentasBancarias and /movbancario routes go to EJB_FI_55_EstadosCuentaBancos. Each
 * family has a master call that returns a map, plus a metadata call and a list call that return
 * strings. The body is forwarded unparsed, and every reply is wrapped with m_Response_Ok with no
 * error-prefix check.
 */
package REST.FI;

import EJB.FI.EJB_FI_50_CuentasBancarias;
import EJB.FI.EJB_FI_55_EstadosCuentaBancos;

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
@Path( "fi/bancos" )
public class REST_FI_50_Bancos {

  @Context
  private UriInfo miContext;
  @EJB
  EJB_FI_50_CuentasBancarias ejb_ctaBancaria;

  @EJB
  EJB_FI_55_EstadosCuentaBancos ejb_EdosDeCuentaBancos;

  
  /**
   * POST fi/bancos/ctabanco, where the master call's result map is serialized as the JSON
   * response.
   */
  @POST  @Path("/ctabanco") @Consumes(MediaType.APPLICATION_JSON) @Produces(MediaType.APPLICATION_JSON)
  @c_Auth_25_miSecuredAnotation
  public Response m_reciboDePago_MASTER_REST(String paramJson  ) {
    Map<String, Object> resp_map = ejb_ctaBancaria.m_cuentaBancaria_MASTER_EJB(  paramJson );
    return c_restUtils_HN.m_Response_Ok(resp_map  ).build();
  }

  
  @POST  @Path("/ctabanco/metadata") @Consumes(MediaType.APPLICATION_JSON) @Produces(MediaType.APPLICATION_JSON)
  @c_Auth_25_miSecuredAnotation
  public Response m_metadata( String arg_jSon_body ) {
    String  resp = ejb_ctaBancaria.m_Metadata( arg_jSon_body );
    return c_restUtils_HN.m_Response_Ok( resp  ).build();
  }

  
  /**
   * Filters arrive as the JSON body, and the EJB's list string is returned as it is, even if it
   * reports an error.
   */
  @POST  @Path("/ctabanco/lista") @Consumes(MediaType.APPLICATION_JSON) @Produces(MediaType.APPLICATION_JSON)
  @c_Auth_25_miSecuredAnotation
  public Response m_lista( String arg_jSon_bodyFiltros   ) {
    String  resp = ejb_ctaBancaria.m_lista( arg_jSon_bodyFiltros );
    return c_restUtils_HN.m_Response_Ok( resp  ).build();
    
  }

  
  /**
   * POST fi/bancos/movbancario is the statement counterpart of /ctabanco and is backed by the
   * second EJB.
   */
  @POST  @Path("/movbancario") @Consumes(MediaType.APPLICATION_JSON) @Produces(MediaType.APPLICATION_JSON)
  @c_Auth_25_miSecuredAnotation
  public Response m_EstadosDeCuentaBancos_MASTER_REST( String paramJson  ) {
    Map<String, Object> resp_map = ejb_EdosDeCuentaBancos.m_EdosDeCtasBancos_MASTER_EJB(  paramJson );
    return c_restUtils_HN.m_Response_Ok(resp_map  ).build();
  }

  
  /**
   * Metadata for statements comes from ejb_EdosDeCuentaBancos, not from the account EJB.
   */
  @POST  @Path("/movbancario/metadata") @Consumes(MediaType.APPLICATION_JSON) @Produces(MediaType.APPLICATION_JSON)
  @c_Auth_25_miSecuredAnotation
  public Response m__EstadosDeCuentaBancos_metadata( String arg_jSon_body ) {
    String  resp = ejb_EdosDeCuentaBancos.m_Metadata( arg_jSon_body );
    return c_restUtils_HN.m_Response_Ok( resp  ).build();
  }

  
  /**
   * Follows the same pattern as the account list: filter JSON goes in and an unchecked string
   * comes out.
   */
  @POST  @Path("/movbancario/lista") @Consumes(MediaType.APPLICATION_JSON) @Produces(MediaType.APPLICATION_JSON)
  @c_Auth_25_miSecuredAnotation
  public Response m__EstadosDeCuentaBancos_lista( String arg_jSon_bodyFiltros   ) {
    String  resp = ejb_EdosDeCuentaBancos.m_lista( arg_jSon_bodyFiltros );
    return c_restUtils_HN.m_Response_Ok( resp  ).build();
    
  }

  

}
