/*
 * Exposes request-scoped, authenticated JSON POST endpoints under mm/famprods, backed by
 * EJB_FamiliaProds. The master endpoint returns the EJB's map. The lista endpoint returns the
 * EJB's string and picks an error or an ok response by looking at its prefix.
 */
package REST.MM;

import EJB.MM.EJB_FamiliaProds;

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

@Path("mm") @RequestScoped
public class REST_familiasProds {

    @Context
    private UriInfo context;

    @EJB
    EJB_FamiliaProds ejb_famProds;
    String v_msg="";
    
    public REST_familiasProds() {
    }

    @POST @Path("/famprods")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_producto_MASTER_REST(String arg_jSon_body){
        // The raw body is passed whole, and the map comes back to the caller without any check in
        // this class.
        Map<String,Object>  resp_map = ejb_famProds.m_FamiliaProds_MASTER_EJB(arg_jSon_body);

        return c_restUtils_HN.m_Response_Ok( resp_map ).build();
    }

    @POST @Path("/famprods/lista")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_lista2(String arg_jSon_body){
        String resp = ejb_famProds.m_FamProds_Lista(arg_jSon_body);

        // A result that starts with "err" in any letter case, such as "Error: ..." or "ERR...",
        // goes to m_Response_Error. Anything else, including an empty string, goes to
        // m_Response_Ok. A null result would throw here.
        if(resp.toLowerCase().startsWith("err")){
            return c_restUtils_HN.m_Response_Error( resp ).build();
        } else{
            return c_restUtils_HN.m_Response_Ok( resp ).build();
        }    

    }

}
