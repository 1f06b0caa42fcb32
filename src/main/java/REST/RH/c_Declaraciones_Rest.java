/*
 * Exposes four authenticated JSON POST endpoints under rh/dec that pass the raw request body
 * unchanged to the injected declarations bean and wrap the string it returns in a JSON response.
 * Only the list endpoint inspects that string to choose between an error and an ok response.
 */
package REST.RH;

import EJB.RH.EJB_Declaraciones;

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

@Path("rh/dec")
public class c_Declaraciones_Rest 
{
    @Context
    private UriInfo context;

    
    /**
     * Injected by the container; each endpoint delegates all its work to this bean.
     */
    @EJB
    EJB_Declaraciones ejb_dec;


    @POST
    @Path("/lista")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_lista(String arg_jSon_body) 
    {
        String resp = ejb_dec.m_declaraciones_Lista(arg_jSon_body);
        // The prefix test ignores case, so a result such as "ERROR: sin datos" lowercases to
        // "error: sin datos", matches "err" and becomes an error response.
        if(resp.toLowerCase().startsWith("err"))
        { return c_restUtils_HN.m_Response_Error(resp).build();  }
        else      
        { return c_restUtils_HN.m_Response_Ok(resp).build();  }
    }
    

    @POST
    @Path("/grabar")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_declaraciones_Grabar(String arg_jSon_body) 
    {
        // Unlike the list endpoint, the bean's text is wrapped with m_Response_Ok without checking
        // for an "err" prefix.
        return c_restUtils_HN.m_Response_Ok(ejb_dec.m_Declaciones_GRABAR(arg_jSon_body)).build();
    }
    

    @POST
    @Path("/borrar")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_declaraciones_BORRAR(String arg_jSon_body) 
    {
        return c_restUtils_HN.m_Response_Ok(ejb_dec.m_Declaciones_BORRAR(arg_jSon_body)).build();
    }
    
    @POST
    @Path("/estatusmodif")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_declaraciones_ModificarEstatus(String arg_jSon_body) 
    {
        return c_restUtils_HN.m_Response_Ok(ejb_dec.m_Declaciones_modificarEstatus(arg_jSon_body)).build();
    }
    

}
