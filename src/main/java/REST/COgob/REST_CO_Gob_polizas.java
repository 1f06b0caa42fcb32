/*
 * Groups three POST endpoints under cogob, all delegating to one injected EJB_gob_Poliza: /poliza
 * sends the body to the master method and returns its map, /poliza/metadata returns the metadata
 * string, and /poliza/lista returns the list string. Only the list endpoint inspects the reply for
 * an error prefix; the other two always use m_Response_Ok.
 */
package REST.COgob;

import EJB.COgob.EJB_gob_Poliza;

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

@Path( "cogob" )
public class REST_CO_Gob_polizas {
  @Context
  private UriInfo miContext;

  @EJB
  EJB_gob_Poliza ejb_poliza;

  @POST @Path("/poliza") @Consumes(MediaType.APPLICATION_JSON) @Produces(MediaType.APPLICATION_JSON)
  @c_Auth_25_miSecuredAnotation
  public Response m_poliza_MASTER_REST(String paramJson) {
    // The body is passed on unparsed, so the EJB alone decides how to read it.
    Map<String, Object> resp_map = ejb_poliza.m_poliza_MASTER_EJB( paramJson  );
    return c_restUtils_HN.m_Response_Ok(resp_map).build();
  }


  @POST  @Path("/poliza/metadata") @Consumes(MediaType.APPLICATION_JSON) @Produces(MediaType.APPLICATION_JSON)
  @c_Auth_25_miSecuredAnotation
  public Response m_metadata( String arg_jSon_body ) {
    String  resp = ejb_poliza.m_metadata_sql_Inyectado( arg_jSon_body );
    return c_restUtils_HN.m_Response_Ok( resp  ).build();
  }


  @POST  @Path("/poliza/lista") @Consumes(MediaType.APPLICATION_JSON) @Produces(MediaType.APPLICATION_JSON)
  @c_Auth_25_miSecuredAnotation  
  public Response m_lista( String arg_jSon_body  ) {
    String  resp = ejb_poliza.m_Lista( arg_jSon_body );
    // A reply starting with "err" in any case, such as "ERR: filtro", is sent through
    // m_Response_Error.
    if ( resp.toLowerCase().startsWith( "err"  ) ) {
       return c_restUtils_HN.m_Response_Error( resp  ).build();           
    }
    return c_restUtils_HN.m_Response_Ok( resp  ).build();
  }
  
  
  
}
