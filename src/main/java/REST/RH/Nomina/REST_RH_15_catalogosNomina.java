/*
 * Exposes the payroll catalogue service at rh/nomina/cat/catalogo as a single authenticated POST.
 * It forwards the raw JSON body to the master method of EJB_RH_15_catalogosNomina and returns that
 * method's string as an OK response. The body is the only input the EJB receives from this layer.
 */
package REST.RH.Nomina;

import EJB.RH.Nomina.EJB_RH_15_catalogosNomina;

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
 * @Describtion  Servicios para registro de Nominas
 */

@Path("rh/nomina/cat")
public class REST_RH_15_catalogosNomina
{
    @Context
    private UriInfo context;

    @EJB
    EJB_RH_15_catalogosNomina ejb_nomina_cats;




    @POST
    @Path("/catalogo")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_lista_percepciones(String arg_jSon_body) 
    {
        // Unlike the list endpoints elsewhere, this method has no error-prefix check, so any
        // returned string is sent through m_Response_Ok.
        String resp = ejb_nomina_cats.m_MASTER_Catalogos_Nomina(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp).build();    
    }



}
