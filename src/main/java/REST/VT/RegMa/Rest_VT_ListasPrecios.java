/*
 * Serves price-list operations under vt/precios. POST endpoints for the master operation, filtered
 * listing and metadata go to EJB_VT_listasPrecios. Two GET endpoints fetch the five standard price
 * lists and start a bulk product price update through a second EJB. Every method is marked with
 * c_Auth_25_miSecuredAnotation and returns the EJB result through c_restUtils_HN.m_Response_Ok
 * without changing it.
 */
package REST.VT.RegMa;

import EJB.VT.regMaestro.PreciosDeVenta.EJB_VT_5ListasPreciosEstandar_ActualizarMasivamenteProdsMySQL;
import EJB.VT.regMaestro.PreciosDeVenta.EJB_VT_listasPrecios;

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

@Path("vt/precios")
public class Rest_VT_ListasPrecios {

    @Context
    private UriInfo miContext;

    @EJB
    EJB_VT_listasPrecios ejb_listasPrecios;    

    /**
     * Only the lista5estactualizdbprods endpoint uses this bean.
     */
    @EJB
    EJB_VT_5ListasPreciosEstandar_ActualizarMasivamenteProdsMySQL ejb_listas5EstandarActualizMySQLprods;

    @POST
    @Path("")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation
    public Response m_ListasPrecios_MASTER_REST(String arg_jSon_body) {
        Map<String,Object> resp_map = ejb_listasPrecios.m_listasPrecios_MASTER_EJB(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp_map).build();
    }    

    @POST
    @Path("/lista")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation    
    public Response m_lista(String arg_jSon_bodyFiltros) {
        // Filters arrive as the JSON body and are interpreted entirely by m_Lista.
        String resp = ejb_listasPrecios.m_Lista(arg_jSon_bodyFiltros);
        return c_restUtils_HN.m_Response_Ok(resp).build();
    }

    @POST
    @Path("/metadata")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation    
    public Response m_metadata(String arg_jSon_body) {
        // The metadata string built by the EJB becomes the response body unchanged.
        String resp = ejb_listasPrecios.m_metadata(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp).build();
    }    
    
    @GET
    @Path("/lista5est")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation    
    public Response m_5_listasPreciosEstandar() {
        // Takes no input; the EJB alone decides the content of the returned string.
        String resp = ejb_listasPrecios.m_5_ListasEstandarPrecios();
        return c_restUtils_HN.m_Response_Ok(resp).build();
    }    
    
    @GET
    @Path("/lista5estactualizdbprods")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @c_Auth_25_miSecuredAnotation    
    public Response m_5_listasPreciosEstandar_actuaizaMySQL_todosLosProds(String arg_jSon_body) {
        // The body string goes to the bulk-update EJB, and its result map becomes the response.
        Map<String,Object> resp_map = ejb_listas5EstandarActualizMySQLprods.m_Master_actualizarPreciosVenta_ListasEstandar(arg_jSon_body);
        return c_restUtils_HN.m_Response_Ok(resp_map).build();
    }    
    
}
