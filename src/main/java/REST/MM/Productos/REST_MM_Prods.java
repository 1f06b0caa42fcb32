/*
 * Routes kit, product and warehouse requests under mm to three injected EJBs, one per entity, and
 * passes each raw JSON body through untouched. The master endpoints (/kit, /prod, /almacen)
 * receive a Map and always answer via m_Response_Ok. The list endpoints receive a String and pick
 * m_Response_Error or m_Response_Ok by a case-insensitive "err" prefix. The class holds no logic
 * beyond choosing the EJB and the response builder.
 */
package REST.MM.Productos;

import EJB.MM.EJB_Almacenes;
import EJB.MM.EJB_Kits;
import EJB.MM.EJB_Productos;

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

/**
 * This class shares root path mm with the lot and serial-number resources, so /kit, /prod and
 * /almacen must stay clear of their sub-paths.
 */
@Path("mm")
@RequestScoped
public class REST_MM_Prods {

    @Context
    private UriInfo context;
    
    @EJB EJB_Productos ejb_prods;
    @EJB EJB_Almacenes ejb_almacen;
    /**
     * Within this class each EJB serves its own sub-path. ejb_kit serves only /kit, ejb_prods only
     * the /prod endpoints, and ejb_almacen only the /almacen endpoints.
     */
    @EJB EJB_Kits ejb_kit;
    String v_msg = "";

     @POST
    @Path("/kit")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    @c_Auth_25_miSecuredAnotation
    public Response m_MASTER_REST(String arg_jSon_body) {
        // Despite the generic method name, this endpoint answers at /kit and calls the kit EJB.
        Map <String, Object> resp_map = ejb_kit.m_MASTER_EJB(arg_jSon_body); 
        return c_restUtils_HN.m_Response_Ok(resp_map).build();
    }
               
    @POST
    @Path("/prod")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    @c_Auth_25_miSecuredAnotation
    public Response m_Producto_MASTER_REST(String arg_jSon_body) {
        Map <String, Object> resp_map = ejb_prods.m_producto_MASTER_EJB(arg_jSon_body); 
        return c_restUtils_HN.m_Response_Ok(resp_map).build();
    }      
     
    @POST
    @Path("/prod/lista")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    @c_Auth_25_miSecuredAnotation
    public Response m_lista2(String arg_jSon_body) {
        String resp = ejb_prods.m_Productos_Lista(arg_jSon_body); 
        // The EJB reports failures as a text starting with "err"
        if (resp.toLowerCase().startsWith("err")) {
            return c_restUtils_HN.m_Response_Error(resp).build();
        } else {
            return c_restUtils_HN.m_Response_Ok(resp).build();
        }
    }      

    @POST
    @Path("/prod/lista_tenant")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    @c_Auth_25_miSecuredAnotation
    public Response m_lista2_tenant(String arg_jSon_body) {
        // Uses the same "err" prefix routing as /prod/lista, but calls m_Productos_Lista_tenant
        // instead.
        String resp = ejb_prods.m_Productos_Lista_tenant(arg_jSon_body); 
        if (resp.toLowerCase().startsWith("err")) {
            return c_restUtils_HN.m_Response_Error(resp).build();
        } else {
            return c_restUtils_HN.m_Response_Ok(resp).build();
        }
    }
             
 
    @POST
    @Path("/almacen")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    @c_Auth_25_miSecuredAnotation
    public Response m_almacen_MASTER_REST(String arg_jSon_body) {
        Map <String, Object> resp_map = ejb_almacen.m_Almacen_MASTER_EJB(arg_jSon_body); 
        return c_restUtils_HN.m_Response_Ok(resp_map).build();
    }      
    
    @POST
    @Path("/almacen/lista")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces({MediaType.APPLICATION_JSON})
    @c_Auth_25_miSecuredAnotation
    public Response m_Almacen_lista(String arg_jSon_body) {
        String resp_json = ejb_almacen.m_Almacenes_Lista(arg_jSon_body); 
        // A reply such as "ERROR de conexion" lowercases to a match and returns m_Response_Error.
        // JSON array or object text starts with a bracket or brace, so it never matches and is
        // sent as success.
        if (resp_json.toLowerCase().startsWith("err")) {
            return c_restUtils_HN.m_Response_Error(resp_json).build();
        } else {
            return c_restUtils_HN.m_Response_Ok(resp_json).build();
        }
    }      
}
