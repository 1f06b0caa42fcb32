/*
 * Serves payroll templates under rh/nominaplantilla through EJB_RH_20_nominaPlantilla. Each of the
 * three authenticated POST endpoints passes the raw JSON body straight to one EJB method. The bare
 * path goes to the master method, which returns a map, while /lista and /metasq call methods that
 * return strings. Every result is wrapped as an OK response without being inspected.
 */
package REST.RH.Nomina;

import EJB.RH.Nomina.EJB_RH_20_nominaPlantilla;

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

/**
 * @Describtion  Servicios para registro de Nominas
 */

@Path("rh/nominaplantilla")
public class REST_RH_20_nominaPlantilla 
{
    @Context
    private UriInfo context;

    
    @EJB
    EJB_RH_20_nominaPlantilla ejb_nominaPlant;


    @POST
    @Path("")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_nominaPlant_MASTER_REST(String arg_jSon_body) 
    {
        Map<String, Object> resp_map = ejb_nominaPlant.m_nominaPlantillas_MASTER_EJB(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp_map).build();
    }
    

    @POST
    @Path("/lista")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_lista2(String arg_jSon_body) 
    {
        String resp = ejb_nominaPlant.m_nominaPlantilla_Lista(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp).build();
    }    
    
    @POST
    @Path("/metasq")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_metadata(String arg_jSon_body) 
    {
        // The metadata string is passed on as is; it gets no error-prefix check like the one the
        // list endpoints in other resources use.
        String resp = ejb_nominaPlant.m_metadata_SQL(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp).build();
    }


}
