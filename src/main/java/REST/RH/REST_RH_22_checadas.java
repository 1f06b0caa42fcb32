/*
 * Time-clock punch endpoints under rh/checadas, all authenticated POSTs that pass the raw JSON
 * body to EJB_RH_22_Checadas. The bare path goes to the master method. /checar, /checar_celular
 * and /checar_password each call a different punch method, and its result is wrapped as OK without
 * inspection. Only /lista tells errors apart, by an "err" prefix on the returned string.
 */
package REST.RH;

import EJB.RH.EJB_RH_22_Checadas;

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

@Path("rh/checadas")
public class REST_RH_22_checadas 
{
    @EJB
    EJB_RH_22_Checadas ejb_checadas;


    @POST
    @Path("")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_checadas_MASTER_REST(String arg_jSon_body) 
    {
        Map<String, Object> resp_map = ejb_checadas.m_checadas_MASTER_EJB(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp_map).build();
    }


    @POST
    @Path("/checar")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_checar(String arg_jSon_body) 
    {
        // The EJB result goes directly into m_Response_Ok. This layer reads neither body nor
        // result, so the punch variant is chosen only by the path the client posts to.
        return c_restUtils_HN.m_Response_Ok(ejb_checadas.m_Checar_UsuarioSesion(arg_jSon_body)).build();
    }

    @POST
    @Path("/checar_celular")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_checar_celular(String arg_jSon_body) 
    {
        // Same pattern as /checar, but routed to m_Checar_Celular; any outcome the EJB reports
        // still travels in an OK wrapper.
        return c_restUtils_HN.m_Response_Ok(ejb_checadas.m_Checar_Celular(arg_jSon_body)).build();
    }

    @POST
    @Path("/checar_password")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_checar_password(String arg_jSon_body) 
    {
        // Routed to m_Checar_ConPassword with the same body-in, OK-wrapper-out handling as the
        // other punch endpoints.
        return c_restUtils_HN.m_Response_Ok(ejb_checadas.m_Checar_ConPassword(arg_jSon_body)).build();
    }


    @POST
    @Path("/lista")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_lista(String arg_jSon_body) 
    {
        String resp = ejb_checadas.m_Lista(arg_jSon_body);
        // A case-insensitive "err" prefix selects the error helper; every other string, including
        // an empty one, is returned as OK.
        if(resp.toLowerCase().startsWith("err"))
        { return c_restUtils_HN.m_Response_Error(resp).build();  }
        else      
        { return c_restUtils_HN.m_Response_Ok(resp).build();  }
    }
    

}
