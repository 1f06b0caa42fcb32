/*
 * Serves five POST endpoints under fi/movscaja, all delegating to one injected EJB_FI_CA_MovsCaja:
 * the class path itself for the master call, plus /lista, /saldo, /corte and /metadata. The master
 * call returns a map and the rest return strings, and only /lista checks its reply for an error
 * prefix before choosing the response builder.
 */
package REST.FI;

import EJB.FI.EJB_FI_CA_MovsCaja;

import REST.TI.TokenAuth.c_Auth_25_miSecuredAnotation;

import jakarta.ejb.EJB;
import jakarta.enterprise.context.RequestScoped;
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
@Path( "fi/movscaja" )
@RequestScoped
public class REST_FI_74_movsDeCaja {
  @Context
  private UriInfo context;

  @EJB
  EJB_FI_CA_MovsCaja ejb_movsCaja;
  
  /**
   * Creates a new instance of REST_FI_74_movsDeCaja
   */
  public REST_FI_74_movsDeCaja() {
  }

  
  String v_msg = "";
  
  
  @POST  
  @Path("")  
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  @c_Auth_25_miSecuredAnotation  
  public Response m_movCaja_Master( String arg_jSon_body  ) {
    Map<String, Object> resp_map =  ejb_movsCaja.m_movCaja_MASTER_EJB( arg_jSon_body );
    return c_restUtils_HN.m_Response_Ok( resp_map  ).build();
  }

  
  @POST  
  @Path("/lista")  
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  @c_Auth_25_miSecuredAnotation  
  public Response m_lista( String arg_jSon_body  ) {
    String  resp = ejb_movsCaja.m_Lista( arg_jSon_body );
    // Lowercasing first means "Err", "ERR" and "error" all match; for example "Error al listar"
    // goes out through m_Response_Error, while "[]" goes out as ok.
    if ( resp.toLowerCase().startsWith( "err"  ) ) {
       return c_restUtils_HN.m_Response_Error( resp  ).build();           
    }
    return c_restUtils_HN.m_Response_Ok( resp  ).build();
    
  }
  
  
    
  @POST  
  @Path("/saldo")  
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  @c_Auth_25_miSecuredAnotation
  public Response m_saldo( String arg_jSon_body ) {
    // Saldo and corte replies are returned unchecked, so any error text would still go through the
    // ok builder.
    String  resp = ejb_movsCaja.m_Saldo( arg_jSon_body );
    return c_restUtils_HN.m_Response_Ok( resp ).build();
    
  }

  @POST  
  @Path("/corte")  
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  @c_Auth_25_miSecuredAnotation
  public Response m_corte( String arg_jSon_body ) {
    String  resp = ejb_movsCaja.m_Corte( arg_jSon_body );
    return c_restUtils_HN.m_Response_Ok( resp ).build();
    
  }

  
  
  @POST  
  @Path("/metadata")  
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  @c_Auth_25_miSecuredAnotation  
  public Response m_metadata( String arg_jSon_body  ) {
    String  resp =  ejb_movsCaja.m_metadata_sql_Inyectado( arg_jSon_body  );
    return c_restUtils_HN.m_Response_Ok( resp ).build();
  }

  
  
}
