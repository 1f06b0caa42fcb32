package REST.CO;

import EJB.CO.EJB_CO_ReportesYEdosFin;
import EJB.CO.EJB_Poliza;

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
 * Shares the root path co with REST_CO_Reportes, so sub-paths here must not collide with
 * /reportes.
 */
@Path("co")
public class REST_CO_IP_polizas {

    @Context
    private UriInfo miContext;
    
    @EJB
    EJB_Poliza ejb_poliza;

    @EJB
    EJB_CO_ReportesYEdosFin  ejb_reportes;

    public REST_CO_IP_polizas() { }

    /**
     * NOTE : POST Request
     * Cualquier metodo que quieras checar los tokens agregales una URL al metodo.
     * @param arg_jSon_body
     * @return Response
     */
    @POST
    @Path("/poliza")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_poliza_MASTER_REST( String arg_jSon_body) {
        // The master endpoint returns a map. Only /poliza/lista inspects its result for errors.
        Map<String, Object> resp_map = ejb_poliza.m_poliza_MASTER_EJB(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp_map).build();
    }
    
    /**
     * NOTE : POST Request
     * Cualquier metodo que quieras checar los tokens agregales una URL al metodo.
     * @param arg_jSon_body
     * @return Response
     */
    @POST
    @Path("/poliza/metadata")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_metadata( String arg_jSon_body) {
        String resp = ejb_poliza.m_metadata_sql_Inyectado(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp).build();
    }

    /**
     * NOTE : POST REQUEST
     * RUTA: @/POST co/poliza/lista
     * @param arg_jSon_body
     * @return Response
     */
    @POST
    @Path("/poliza/lista")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces("application/json")
    @c_Auth_25_miSecuredAnotation
    public Response m_lista( String arg_jSon_body) {
        String resp = ejb_poliza.m_Lista(arg_jSon_body);
        // A result starting with "err" in any letter case, such as "ERROR: ..." or "Err...", goes
        // back as an error response; anything else is ok.
        if (resp.toLowerCase().startsWith("err")) { // Es error!
            return c_restUtils_HN.m_Response_Error(resp).build();
        }else{ // No es error
            return c_restUtils_HN.m_Response_Ok(resp).build();
        }
    }

}
