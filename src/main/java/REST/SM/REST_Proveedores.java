/*
 * Exposes supplier operations as POST endpoints under sm/prov: the base path itself for the master
 * call, plus lista and metadata. Each passes the raw JSON body to the injected EJB_Proveedor and
 * wraps its result in an OK response built by c_restUtils_HN.
 */
package REST.SM;

import EJB.SM.EJB_Proveedor;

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

@Path("sm/prov")
public class REST_Proveedores {

	@Context
	private UriInfo miContext;


	@EJB
	EJB_Proveedor ejb_proveedor;

	
	@POST
	@Path("")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response m_Proveedor_MASTER_REST(String arg_jSon_body) {

		Map<String, Object> resp_map;
		
		resp_map = ejb_proveedor.m_proveedores_MASTER_EJB(arg_jSon_body);
		
		 return c_restUtils_HN.m_Response_Ok(resp_map).build();
	}
	
	
	
	@POST
	@Path("/lista")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response m_lista(String arg_jSon_bodyFiltros) {

		// List filters arrive as JSON text and reach m_Lista unchanged, and the string it returns
		// is sent as is.
		String str_resp_json = ejb_proveedor.m_Lista(arg_jSon_bodyFiltros);

		return c_restUtils_HN.m_Response_Ok(str_resp_json).build();
	}
	
	
	@POST
	@Path("/metadata")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@c_Auth_25_miSecuredAnotation
	public Response m_metadata(String arg_jSon_body) {

		String str_resp_json = ejb_proveedor.m_metadata(arg_jSon_body);

		return c_restUtils_HN.m_Response_Ok(str_resp_json).build();
	}
	
	

	

}
