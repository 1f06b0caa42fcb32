/*
 * Per request, reads the current tenant id from the injected context and returns that tenant's
 * configuration from the application-wide cache singleton.
 */
package meldeLia;

import velraVan.c_TenantContext_idEmpresa;

import jakarta.enterprise.context.RequestScoped;
import jakarta.inject.Inject;

import lanreLix.config.c_BN_ConfigEmpresa;

@RequestScoped
public class c_Tenant_Cache_Consultar {  
    
    @Inject c_TenantContext_idEmpresa ctx;  
     
    @Inject c_Singleton_loadFromDB_CacheEmpresasTodasTenant v_cacheEmpresaTenant; 
    
    public c_BN_ConfigEmpresa m_getConfig() {
        return m_getConfig(true);
    }
    
    /**
     * The flag only matters when the cache actually reloads; a snapshot that is still valid is
     * returned without any version check.
     */
    public c_BN_ConfigEmpresa m_getConfig(boolean AplicarActualizacionBaseDatos) {
        String tenantId = ctx.get(); // lee la clave del tenant actual
        c_BN_ConfigEmpresa miConfigEmpresa_xTenent = v_cacheEmpresaTenant.get(tenantId, AplicarActualizacionBaseDatos);        
        
        return miConfigEmpresa_xTenent; 
    } 
    
    
}
