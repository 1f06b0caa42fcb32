/*
 * Runs before resource matching on every request. It copies the X-MainesEmpresaId-Tenant header,
 * trimmed, into the request-scoped c_TenantContext_idEmpresa so endpoint code can read the tenant
 * id. Preflight requests and two path exceptions pass without the header. Any other request
 * lacking it is rejected with status 400.
 */
package velraVan;

import jakarta.annotation.Priority;
import jakarta.inject.Inject;
import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerRequestFilter;
import jakarta.ws.rs.container.PreMatching;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.Provider;

@PreMatching
@Provider
@Priority(900)
public class c_Tenant_filtraYLee_headerIdEmpresa implements ContainerRequestFilter {

    @Inject
    c_TenantContext_idEmpresa tenantContext;

    @Override
    public void filter(ContainerRequestContext ctx) {
        if ("OPTIONS".equals(ctx.getMethod())) {
            return; // CORS preflight
        }

        // idEmpresa no es obligatorio en las rutas mainesonpremisebuscaini
        String path = ctx.getUriInfo().getPath();
        // contains matches the text anywhere in the path, so any path holding this fragment, at
        // any depth, skips the tenant check.
        if (path != null && path.contains("mainesonpremisebuscaini")) {
            return;
        }

        // Webhook de Telegram (llamada servidor a servidor, sin header de tenant).
        if (path != null && path.contains("rh/telegram/webhook")) {
            return;
        }

        String cad_IdEmpresa_tenant = ctx.getHeaderString("X-MainesEmpresaId-Tenant");
        // A header of only spaces counts as missing. A value like " 20354 " is stored as "20354",
        // which matches the trimmed registry keys.
        if (cad_IdEmpresa_tenant != null && !cad_IdEmpresa_tenant.isBlank()) {
            tenantContext.set(cad_IdEmpresa_tenant.trim());
            return;
        }

        // abortWith stops the request here, so no later filter or resource method runs and the
        // plain-text message is returned.
        ctx.abortWith(Response.status(400)
                .entity("Falta header X-MainesEmpresaId-Tenant")
                .build());

    }

}
