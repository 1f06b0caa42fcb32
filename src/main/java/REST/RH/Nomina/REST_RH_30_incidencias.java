/*
 * Handles payroll incident records at rh/inciden through EJB_RH_30_Incidencias. The bare path
 * forwards the raw JSON body to the master method and returns its map through the OK helper.
 * /lista returns the EJB's string instead and switches to an error response when that string
 * starts with "err" in any letter case.
 */
package REST.RH.Nomina;

import EJB.RH.Nomina.EJB_RH_30_Incidencias;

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

@Path("rh/inciden")
public class REST_RH_30_incidencias 
{
    @Context
    private UriInfo context;

    
    @EJB
    EJB_RH_30_Incidencias ejb_inciden;
    
    public String v_msg = "";

    @POST
    @Path("")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_incidenRH_MASTER_REST(String arg_jSon_body) 
    {
        // An empty @Path means this answers POSTs sent to rh/inciden itself.
        Map<String, Object> resp_map = ejb_inciden.m_incidenciasRH_MASTER_EJB(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp_map).build();
    }
    

    @POST
    @Path("/lista")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_lista2(String arg_jSon_body) 
    {
        String resp = ejb_inciden.m_Lista(arg_jSon_body);
        // toLowerCase makes the test case-insensitive: "ERROR..." becomes "error..." and goes out
        // as an error, while a result such as "[]" goes out as OK.
        if(resp.toLowerCase().startsWith("err"))
        { return c_restUtils_HN.m_Response_Error(resp).build();  }
        else      
        { return c_restUtils_HN.m_Response_Ok(resp).build();  }
    }    
    
    
    
}
