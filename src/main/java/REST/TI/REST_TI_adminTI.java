package REST.TI;

import EJB.TI.EJB_TI_adminTI;

import REST.TI.TokenAuth.c_Auth_25_miSecuredAnotation;

import jakarta.ejb.EJB;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

/** Admin de la app TI: operaciones de administracion de nivel servidor (no de
 *  tenant). Hoy: recargar/invalidar el cache de un tenant. */
@Path("ti")
public class REST_TI_adminTI
{
    @Context
    private UriInfo context;

    @EJB
    EJB_TI_adminTI ejb_tiAdmin;

    // ============================================================================
    // GET /ti/tenant_reload/{tenantId} - Recarga el cache de UN tenant.
    // ============================================================================
    @GET
    @Path("/tenant_reload/{tenantId}")
    @c_Auth_25_miSecuredAnotation
    public Response reloadTenant(@PathParam("tenantId") String tenantId)
    {
        ejb_tiAdmin.m_TI_invalidar_cache_de_Tenant( tenantId );
        return Response.ok( "Tenant " + tenantId + " recargado" ).build();
    }

}
