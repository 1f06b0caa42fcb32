/*
 * Serves POST co/co_autom, where the raw JSON body goes to EJB_CO_Autom_Master.m_poliza_MASTER_EJB
 * and the map it returns is sent back through m_Response_Ok.
 */
package REST.CO.ContabAutomatica;

import EJB.CO.Contab_Autom.EJB_CO_Autom_Master;

import REST.TI.TokenAuth.c_Auth_25_miSecuredAnotation;

import jakarta.ejb.EJB;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.Map;

import restutils.c_restUtils_HN;

@Path( "co" )
public class REST_CO_IP_contabilizaAutomaticamente {

  @EJB
  EJB_CO_Autom_Master ejb_polizaCrear;

  @POST  @Path("/co_autom") @Consumes(MediaType.APPLICATION_JSON) @Produces(MediaType.APPLICATION_JSON)
  @c_Auth_25_miSecuredAnotation
  public Response m_contabilizarAutomaticamente_MASTER_REST(String paramJson) {
    // There is no error branch here, so whatever the map holds, success or failure details, is
    // sent with the ok builder.
    Map<String, Object> resp_map = ejb_polizaCrear.m_poliza_MASTER_EJB( paramJson  );
    
    return c_restUtils_HN.m_Response_Ok(resp_map).build();
  }

}
