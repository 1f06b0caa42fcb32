/*
 * Exposes payroll-receipt operations under rh/nomina/recnom. Each one is an authenticated POST
 * that forwards the raw JSON body to EJB_RH_25_reciboNomina and wraps the result as an OK
 * response. The master and stamping endpoints return maps, while the bulk-create, list, metadata
 * and calculation endpoints return strings. No endpoint here checks the result for an error
 * prefix, so callers must read the payload to learn the outcome.
 */
package REST.RH.Nomina;

import EJB.RH.Nomina.EJB_RH_25_reciboNomina;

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

@Path("rh/nomina")
public class REST_RH_25_reciboNomina
{
    @Context
    private UriInfo miContext;

    @EJB
    EJB_RH_25_reciboNomina ejb_reciboNomina;


    @POST
    @Path("/recnom")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation 
    public Response m_reciboNomina_MASTER_REST(String arg_jSon_body) 
    {
        // The map from the EJB becomes the response payload as is; this layer adds or removes no
        // keys.
        Map<String, Object> resp_map = ejb_reciboNomina.m_reciboNomina_MASTER_EJB(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp_map).build();
    }


    @POST
    @Path("/recnom/crearmasivo")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_reciboNomina_Crear_Masivamente_REST(String arg_jSon_body) 
    {
        // Bulk creation takes all its input from the body, and the EJB's string result is returned
        // unchanged.
        String resp = ejb_reciboNomina.m_crear_Masivamente(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp).build();
    }

    

    @POST
    @Path("/recnom/timbrar")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_reciboNomina_CFDI_Timbrar(String arg_jSon_body)
    {
        // Like the master endpoint, this one returns the EJB's map as the payload rather than a
        // string.
        Map<String, Object> resp_map = ejb_reciboNomina.m_CFDI_soloTimbrar(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp_map).build();
    }

    
    
    
    @POST
    @Path("/recnom/lista")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_factura_lista(String arg_jSon_body) 
    {
        // Both /lista and /metadata call m_metadata_sql_Inyectado with the body they receive, so
        // the same body gives the same result on either path.
        String resp = ejb_reciboNomina.m_metadata_sql_Inyectado(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp).build();
    } 
    
    

    @POST
    @Path("/recnom/metadata")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_metadata(String arg_jSon_body) 
    {
        String resp = ejb_reciboNomina.m_metadata_sql_Inyectado(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp).build();
    }


    @POST
    @Path("/recnom/calc")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_calcularNomina(String arg_jSon_body) 
    {
        // The calculation result comes back from the EJB as a string and is wrapped without any
        // inspection.
        String resp = ejb_reciboNomina.m_CalcularNomina(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp).build();
    }

}
