/*
 * Work-shift endpoints at rh/turnos, both authenticated POSTs backed by EJB_RH_16_TurnosTrabajo.
 * The bare path returns the master method's map as an OK payload. /lista returns the EJB's string,
 * which is sent as an error response when it begins with "err" ignoring case, and as OK otherwise.
 */
package REST.RH;

import EJB.RH.EJB_RH_16_TurnosTrabajo;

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

@Path("rh/turnos")
public class REST_RH_16_turnosTrabajo
{
    @EJB
    EJB_RH_16_TurnosTrabajo ejb_turnos;

    @POST
    @Path("")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_turnos_MASTER_REST(String arg_jSon_body) 
    {
        Map<String, Object> resp_map = ejb_turnos.m_turnos_MASTER_EJB(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp_map).build();
    }
    

    @POST
    @Path("/lista")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_lista(String arg_jSon_body) 
    {
        String resp = ejb_turnos.m_Lista(arg_jSon_body);
        // Lower-casing first means "ERR", "Err" and "err" all select m_Response_Error.
        if(resp.toLowerCase().startsWith("err"))
        { return c_restUtils_HN.m_Response_Error(resp).build();  }
        else      
        { return c_restUtils_HN.m_Response_Ok(resp).build();  }
    }
    


}
