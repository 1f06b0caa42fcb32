/*
 * Exposes the purchasing flow as POST endpoints for purchase requests, purchase orders, purchase
 * remissions and purchase invoices. Each group has a master endpoint, a lista endpoint and a
 * metadata endpoint, and orders add one endpoint for partial receptions. Every method takes the
 * request body as raw JSON text, hands it unchanged to one injected EJB and wraps what comes back
 * in c_restUtils_HN.m_Response_Ok(...).build(). The master and recepcionesparciales calls get a
 * Map from the EJB, while the lista and metadata calls get a JSON String that is passed through as
 * is.
 */
package REST.SM;

import EJB.SM.EJB_facturaCompra;
import EJB.SM.EJB_pedidoCompra;
import EJB.SM.EJB_remisionCompra;
import EJB.SM.EJB_solCompra;
import EJB.VT.EJB_Ctes_BORRAR;
import EJB.VT.EJB_Factura;
import EJB.VT.EJB_Remision;
import EJB.VT.c_Vtas_ejb;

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
 * Each method path is appended to this class path, so m_solCompra_lista answers POST requests at
 * sm/solcompra/lista, relative to the application base path.
 */
@Path("sm")
public class REST_Compras {

	@Context
	private UriInfo miContext;

	/**
	 * The container injects these session beans; each endpoint below calls exactly one of them and
	 * never creates or releases them itself.
	 */
	@EJB
	c_Vtas_ejb c_Vtas_ejb;

	@EJB
	EJB_solCompra ejb_solCompra;
	
	@EJB
	EJB_pedidoCompra c_pedidoCompra_ejb;
	
	@EJB
	EJB_remisionCompra c_remisionCompra_ejb;
	
	@EJB
	EJB_facturaCompra c_facturaCompra_ejb;
	
	@EJB
	EJB_Remision c_Remision_ejb;
	
	@EJB
	EJB_Factura c_factura_ejb;
	
	@EJB
	EJB_Ctes_BORRAR c_Ctes_ejb;
	
	
	
	
	// ----------------------  Solicitudes COMPRA ----------------------------------
	
	@POST
	@Path("/solcompra")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response m_Master_SolCompra(String arg_jSon_body) {

		Map<String, Object> resp_map;
		
		// The body goes to the EJB as the raw JSON string with no parsing or validation here, so
		// the EJB decides which operation runs and what it returns.
		resp_map = ejb_solCompra.m_solCompra_MASTER_EJB(arg_jSon_body);
		
		// The map is handed to m_Response_Ok and the builder it returns is built into the
		// Response; an exception from the EJB call is not caught here and reaches the JAX-RS
		// runtime instead.
		return c_restUtils_HN.m_Response_Ok(resp_map).build();
	}	
	
	

	@POST
	@Path("/solcompra/lista")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response m_solCompra_lista(String arg_jSon_body) {

		// Unlike the master endpoint, the EJB returns the reply already as a JSON string, and it
		// is sent back without change.
		String str_resp_json = ejb_solCompra.m_Lista(arg_jSon_body);

		return c_restUtils_HN.m_Response_Ok(str_resp_json).build();
	}
	

	
	@POST
	@Path("/solcompra/metadata")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response m_solCompra_metadata(String arg_jSon_body) {

		// Metadata requests also go straight to the EJB, and the body is not inspected here.
		String str_resp_json = ejb_solCompra.m_metadata_sql_Inyectado(arg_jSon_body);

		return c_restUtils_HN.m_Response_Ok(str_resp_json).build();
	}
	
	
	
	
	
	
	
	
	// ----------------------  PEDIDOs COMPRA ----------------------------------
	
	@POST
	@Path("/pedidocompra")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response m_Master_PedidoCompra(String arg_jSon_body) {

		Map<String, Object> resp_map;
		
		// This follows the same flow as the request master: one EJB call, then the result map is
		// wrapped in the OK response.
		resp_map = c_pedidoCompra_ejb.m_pedidoCompra_MASTER_EJB(arg_jSon_body);
		
		 return c_restUtils_HN.m_Response_Ok(resp_map).build();
	}
	
	
	@POST
	@Path("/pedidocompra/lista")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response m_pedidoCompra_lista(String arg_jSon_body) {

		String str_resp_json = c_pedidoCompra_ejb.m_Lista(arg_jSon_body);

		return c_restUtils_HN.m_Response_Ok(str_resp_json).build();
	}
	
	
	
	@POST
	@Path("/pedidocompra/metadata")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response m_pedidoCompra_metadata(String arg_jSon_body) {

		String str_resp_json = c_pedidoCompra_ejb.m_metadata_sql_Inyectado(arg_jSon_body);

		return c_restUtils_HN.m_Response_Ok(str_resp_json).build();
	}
	
	
	
	@POST
	@Path("/pedidocompra/recepcionesparciales")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response m_pedidoCompra_recepcionesParciales(String arg_jSon_body) {

		Map<String, Object> resp_map;
				
		// Partial receptions are served by the order bean, not the remission bean, which is why
		// this path sits under pedidocompra and returns a Map like the master calls.
		resp_map = c_pedidoCompra_ejb.m_recepcionesParciales_de_pedidoCompra(arg_jSon_body);
		
		return c_restUtils_HN.m_Response_Ok(resp_map).build();
	}
	
		
	
	
	

	
	
	
	
	// ----------------------- Remision COMPRADA ----------------------------------
	
	
	@POST
	@Path("/remicompra")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response m_Master_RemisionCompra(String arg_jSon_body) {

		Map<String, Object> resp_map;
		
		// The remission master is dispatched the same way, with the whole body deciding the
		// operation inside the EJB.
		resp_map = c_remisionCompra_ejb.m_remisionCompra_MASTER_EJB(arg_jSon_body);
		
		 return c_restUtils_HN.m_Response_Ok(resp_map).build();
	}
	

	@POST
	@Path("/remicompra/lista")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response m_remisionCompra_lista(String arg_jSon_body) {

		String str_resp_json = c_remisionCompra_ejb.m_Lista(arg_jSon_body);

		return c_restUtils_HN.m_Response_Ok(str_resp_json).build();
	}

	

	@POST
	@Path("/remicompra/metadata")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response m_remisionCompra_metadata(String arg_jSon_body) {

		// The remission and invoice beans spell this method m_Metadata__sql_Inyectado, unlike the
		// request and order beans, so a rename on either side must be matched here.
		String str_resp_json = c_remisionCompra_ejb.m_Metadata__sql_Inyectado(arg_jSon_body);

		return c_restUtils_HN.m_Response_Ok(str_resp_json).build();
	}
	
	
	
	
	
	
	
	
	// ---------------------------- Factura COMPRA ----------------------------------
	
	
	
	@POST
	@Path("/factcompra")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response m_Master_FacturaCompra(String arg_jSon_body) {

		Map<String, Object> resp_map;
		
		// The invoice master passes the body unchanged and wraps the returned map, like the other
		// three master endpoints.
		resp_map = c_facturaCompra_ejb.m_FacturaCompra_MASTER_EJB(arg_jSon_body);
		
		 return c_restUtils_HN.m_Response_Ok(resp_map).build();
	}
	

	@POST
	@Path("/factcompra/lista")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response m_FacturaCompra_lista(String arg_jSon_body) {

		// The EJB's JSON string becomes the response entity without further processing.
		String str_resp_json = c_facturaCompra_ejb.m_Lista(arg_jSon_body);

		return c_restUtils_HN.m_Response_Ok(str_resp_json).build();
	}

	
	

	@POST
	@Path("/factcompra/metadata")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response m_FacturaCompra_metadata(String arg_jSon_body) {

		// The same metadata method name as the remission bean is used here, and its string result
		// is returned directly.
		String str_resp_json = c_facturaCompra_ejb.m_Metadata__sql_Inyectado(arg_jSon_body);

		return c_restUtils_HN.m_Response_Ok(str_resp_json).build();
	}
	
	


} 		// class REST_Compras
