/*
 * Exposes POST cogob/cat/catalogo, which forwards the raw JSON body to
 * m_MASTER_Catalogos_Contables and wraps the returned string with m_Response_Ok without checking
 * it for errors.
 */
package REST.COgob;

import EJB.COgob.EJB_COgob_15_catalogosContab;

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

import restutils.c_restUtils_HN;

@Path("/cogob/cat") 
public class REST_COgob_15_catalogosContab {
  @Context
  private UriInfo context;

  @EJB
  EJB_COgob_15_catalogosContab ejb_gob_catCtasContab;

  /**
   * The public no-argument constructor lets the runtime create the resource; field injection
   * happens after construction, so the EJB field is still null while this runs.
   */
  public REST_COgob_15_catalogosContab() {
  }

  @POST @Path("/catalogo") @Consumes(MediaType.APPLICATION_JSON) @Produces(MediaType.APPLICATION_JSON)
  @c_Auth_25_miSecuredAnotation
  public Response m_lista_matricesConversion_contab( String paramJson) {
    String resp = ejb_gob_catCtasContab.m_MASTER_Catalogos_Contables( paramJson  );
    return c_restUtils_HN.m_Response_Ok( resp  ).build();
  }

}
