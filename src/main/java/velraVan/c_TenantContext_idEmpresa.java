/*
 * Carries the tenant id and username for a single HTTP request. Because the bean is request
 * scoped, each request gets its own instance, and values set in one request are not seen by
 * another. cleanup clears both fields when the container destroys the instance at the end of the
 * request.
 */
package velraVan;

import jakarta.annotation.PreDestroy;
import jakarta.enterprise.context.RequestScoped;

import java.util.logging.Logger;

/**
 * Contexto por petición con el id de empresa (tenant) y el usuario.
 * El id de empresa lo fija c_Tenant_filtraYLee_headerIdEmpresa a partir del header.
 *
 */
@RequestScoped
public class c_TenantContext_idEmpresa {

    private static final Logger logger = Logger.getLogger(c_TenantContext_idEmpresa.class.getName());

    private String tenantId;
    private String username; // Para información del usuario

    public String get() {
        return tenantId;
    }

    public void set(String tenantId) {
        this.tenantId = tenantId;
        // The message is written only when this logger is enabled at FINE level or finer.
        logger.fine("TenantContext set: " + tenantId);
    }

    // Métodos para username (opcional)
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
        logger.fine("Username set: " + username);
    }

    @PreDestroy
    public void cleanup() {
        if (tenantId != null) {
            logger.fine("Cleaning up TenantContext: " + tenantId);
            // Clearing only happens when a value was set; an unset field is already null.
            tenantId = null;
        }
        if (username != null) {
            username = null; // Limpiar username también
        }

    }

}
