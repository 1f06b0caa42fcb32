/*
 * Thin JAX-RS layer under config that forwards raw JSON bodies to EJB_ConfigSys3 and returns the
 * results through c_restUtils_HN. It also has one GET that reports installation data from
 * EJB_buscaINI_MainesOnPremise. Every POST carries c_Auth_25_miSecuredAnotation and the GET does
 * not. The class holds no state beyond the injected beans, so each request stands alone.
 */
package REST.TI;

import EJB.TI.EJB_ConfigSys3;
import EJB.TI.EJB_buscaINI_MainesOnPremise;

import REST.TI.TokenAuth.c_Auth_25_miSecuredAnotation;

import jakarta.ejb.EJB;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import java.util.Map;

import restutils.c_restUtils_HN;

@Path("config")
public class REST_ConfigSys3 
{
    @Context
    private UriInfo context;
    
    @EJB    
    EJB_ConfigSys3 ejb_configSys3;

    /** Endpoint PUBLICO (no requiere token) que reporta al front los datos
     *  de la instalacion On-Premise que entrega EJB_buscaINI_MainesOnPremise. */
    @GET
    @Path("/mainesonpremisebuscaini")
    @Produces(MediaType.APPLICATION_JSON)
    public Response m_getInstalacion()
    {
        // The injected field is declared further down, but injection is done before any request,
        // so where it sits in the class does not matter. The map is serialized directly by JAX-RS
        // here rather than through c_restUtils_HN.
        Map<String, Object> resultado = ejb_buscaIINI_onPremise.m_getConfigInstalacion();
        return Response.ok( resultado ).build();
    }

    @EJB    
    EJB_buscaINI_MainesOnPremise ejb_buscaIINI_onPremise;

    // ============================================================================
    // 
    // /config/grabar
    // 
    
    @POST
    @Path("/grabar")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation    
    public Response m_ConfigSys3_Grabar ( String arg_jSon_body )
    {
        String resp = ejb_configSys3.m_grabar_Json_configSys3( arg_jSon_body );
        
        return c_restUtils_HN.m_Response_Ok( resp ).build();
    }

    
    // ============================================================================
    // 
    // /config/updatefields
    // 
    
    @POST
    @Path("/updatefields")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation    
    public Response m_ConfigSys3_UpdateFieldsSelectivos ( String arg_jSon_body )
    {
        // Has the same shape as /grabar but goes to m_UpdateFieldsSelectivos_Json_configSys3, so
        // the body format each path accepts is set by its own EJB method.
        String resp = ejb_configSys3.m_UpdateFieldsSelectivos_Json_configSys3( arg_jSon_body );
        
        return c_restUtils_HN.m_Response_Ok( resp ).build();
    }
    
    
    // ============================================================================
    // 
    // /config
    // Funciones: CONSULTA y AGREGAR / MODIFICAR
    
    @POST
    @Path("")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
        
    public Response m_config_MASTER_REST ( String arg_jSon_body    )
    {
        // Consulta and agregar/modificar share this one path, so the operation that runs depends
        // on what m_Config3_MASTER_EJB reads from the body. The returned map is wrapped unchanged.
        Map<String, Object>  resp_map = ejb_configSys3.m_Config3_MASTER_EJB( arg_jSon_body );
        
        return c_restUtils_HN.m_Response_Ok( resp_map ).build();
    }
    
    
    
    // ============================================================================
    // 
    // /config/lista
    //

    @POST
    @Path("/lista")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation           
    public Response m_lista2( String arg_jSon_body )
    {
        String resp = ejb_configSys3.m_registrosConfig_Lista( arg_jSon_body );

        // Only this endpoint inspects the reply. A string starting with "err" in any case, such as
        // "Error: ..." or "ERR", becomes an error response, and anything else becomes an OK
        // response.
        if ( resp.toLowerCase().startsWith("err") )
            return c_restUtils_HN.m_Response_Error( resp ).build();
        
        return c_restUtils_HN.m_Response_Ok( resp ).build();
    }
    
    
    
    
}
