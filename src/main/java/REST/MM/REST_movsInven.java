/*
 * Exposes request-scoped, authenticated JSON POST endpoints under mm/movsinven, backed by
 * EJB_MM_movsInven; each passes the raw body straight to one EJB method. The base path and
 * traspasocrear return the EJB's map. The lista endpoint checks the returned string for an error
 * prefix before choosing the response, while metadata returns its string unchecked.
 */
package REST.MM;

import EJB.MM.EJB_MM_movsInven;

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

@Path("mm/movsinven")
@RequestScoped
public class REST_movsInven {
    @Context
    private UriInfo context;

    @EJB
    EJB_MM_movsInven ejb_movsInven;
    String v_msg="";
    
    public REST_movsInven(){
    }

    /**
     * The empty path binds this method to mm/movsinven itself.
     */
    @POST @Path("")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_movInventario_Master(String arg_jSon_body){
        Map<String,Object>  resp_map = ejb_movsInven.m_movInventario_MASTER_EJB(arg_jSon_body);

        return c_restUtils_HN.m_Response_Ok( resp_map ).build();
    }    
    
    @POST @Path("/traspasocrear")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_TraspasoCrear(String arg_jSon_body){
        // This endpoint calls m_Traspaso_Crear instead of the master method, and returns its map
        // as is.
        Map<String,Object>  resp_map = ejb_movsInven.m_Traspaso_Crear(arg_jSon_body);

        return c_restUtils_HN.m_Response_Ok( resp_map ).build();
    }    

    @POST @Path("/lista")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_lista(String arg_jSon_body){
        String resp = ejb_movsInven.m_Lista(arg_jSon_body);

        // The prefix test is case-insensitive: "ERR..." or "error..." is sent with
        // m_Response_Error, and any other text with m_Response_Ok. A null string would throw
        // before either branch runs.
        if(resp.toLowerCase().startsWith("err")){
            return c_restUtils_HN.m_Response_Error( resp ).build();
        } else{
            return c_restUtils_HN.m_Response_Ok( resp ).build();
        }    

    }

    @POST @Path("/metadata")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_metadata(String arg_jSon_body){  
        // There is no error-prefix check here, so whatever string the EJB returns is wrapped as an
        // ok response.
        String resp = ejb_movsInven.m_metadata_sql_Inyectado(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok( resp ).build();
    }    

}
