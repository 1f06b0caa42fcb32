/*
 * Serves one POST endpoint, co/xmlalmacen/lista, which passes the raw JSON body to the injected
 * EJB's m_Lista and wraps the returned string as an error or an ok response.
 */
package REST.CO.AlmacenXMLs;

import EJB.CO.EJB_XMLs_AlmacenMetadata;

import REST.TI.TokenAuth.c_Auth_25_miSecuredAnotation;

import jakarta.ejb.EJB;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import restutils.c_restUtils_HN;

@Path( "co" )
public class REST_CO_IP_almacenMetadata_XMLs {

  @EJB
  EJB_XMLs_AlmacenMetadata  ejb_xls_contabilizados  ;

  @POST  @Path("/xmlalmacen/lista") @Consumes(MediaType.APPLICATION_JSON) @Produces(MediaType.APPLICATION_JSON)
  @c_Auth_25_miSecuredAnotation  
  public Response m_Lista_XMLs_del_Almacen_REST( String arg_jSon_body  ) {
    String  resp = ejb_xls_contabilizados.m_Lista( arg_jSon_body );
    // The prefix test ignores case, so "Error: x" lowercases to "error: x" and goes to
    // m_Response_Error, while a reply that only contains "err" further in still goes out as ok.
    if ( resp.toLowerCase().startsWith( "err"  ) ) {
       return c_restUtils_HN.m_Response_Error( resp  ).build();           
    }
    return c_restUtils_HN.m_Response_Ok( resp  ).build();
  }
  
  
  
}
