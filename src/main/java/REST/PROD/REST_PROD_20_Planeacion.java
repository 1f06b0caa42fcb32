/*
 * Routes production-recipe requests under prod/plan to EJB_PROD_20_recetaProd, passing each raw
 * JSON body through unchanged. The master endpoint returns the EJB's map as the payload. The list
 * endpoint turns error-looking strings into an error response, and the metadata endpoint always
 * answers through the OK helper. The class is request scoped, so the container builds a fresh
 * instance for each request.
 */
package REST.PROD;

import EJB.PROD.EJB_PROD_20_recetaProd;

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

@Path("prod/plan")
@RequestScoped
public class REST_PROD_20_Planeacion
{
    @Context
    private UriInfo context;

    @EJB
    EJB_PROD_20_recetaProd  ejb_recetaProduc;
    
    String v_msg = "";
    

    @POST
    @Path("/recetaprod")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_recetaProduccion_Master(String arg_jSon_body) 
    {
        Map<String, Object> resp_map = ejb_recetaProduc.m_recetaProduc_MASTER_EJB(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp_map).build();
    }


    @POST
    @Path("/recetaprod/lista")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_lista(String arg_jSon_body) 
    {
        String resp = ejb_recetaProduc.m_lista(arg_jSon_body);
        // The prefix test is case-insensitive: results such as "Error..." or "ERR..." go out
        // through m_Response_Error, and anything else, including an empty string, goes out through
        // m_Response_Ok.
        if(resp.toLowerCase().startsWith("err"))
        { return c_restUtils_HN.m_Response_Error(resp).build();  }
        else      
        { return c_restUtils_HN.m_Response_Ok(resp).build();  }
    }

    @POST
    @Path("/recetaprod/metadata")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_metadata(String arg_jSon_body) 
    {
        // Unlike m_lista, this method makes no error check, so whatever string the EJB returns is
        // wrapped as an OK response.
        String resp = ejb_recetaProduc.m_metadata_sql_Inyectado(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp).build();
    }

}
