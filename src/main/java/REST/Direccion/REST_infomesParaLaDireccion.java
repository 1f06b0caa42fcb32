/*
 * Exposes POST direccion/informes, which hands the raw JSON body to
 * EJB_informesParaLaDireccion.m_MASTER_Reportes and returns its string through m_Response_Ok.
 */
package REST.Direccion;

import EJB.DIRECCION.EJB_informesParaLaDireccion;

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

/**
 * REST Web Service
 */
@Path( "direccion" )
public class REST_infomesParaLaDireccion {

    @EJB
    EJB_informesParaLaDireccion ejb_vt_reportes;
    
    @Context
    private UriInfo miContext;

    @POST  @Path("/informes") @Consumes(MediaType.APPLICATION_JSON) @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_Reportes_Master_Ventas( String paramJson   ) {
      // The reply is not inspected, so error text from the EJB still goes out through the ok
      // builder, unlike the "err" prefix check in the co and cogob list endpoints.
      String resp = ejb_vt_reportes.m_MASTER_Reportes( paramJson  );   
      return c_restUtils_HN.m_Response_Ok( resp  ).build();
          
    }

}
