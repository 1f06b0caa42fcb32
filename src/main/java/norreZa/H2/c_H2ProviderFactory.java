/*
 * Builds the H2 connection provider for a tenant, and refuses any configuration that is not H2.
 */
package norreZa.H2;

import velraVan.c_BN_empresa_tenant;

import norreZa.Interfaces.I_TenantConnectionProvider;

import jakarta.enterprise.context.ApplicationScoped;

/**
 * Factory para crear providers H2
 */
@ApplicationScoped
public class c_H2ProviderFactory {
    
    /**
     * Crea un provider H2 para el tenant
     */
    public I_TenantConnectionProvider createProvider(String tenantId, c_BN_empresa_tenant config) {
        if (!config.m_is_DB_H2()) {
            throw new IllegalArgumentException("Config no es H2 para tenant: " + tenantId);
        }
        
        // For H2 this configuration field holds the database file folder, which becomes the
        // provider's path.
        String dbPath = config.getHost_mysqlIP_o_carpeta2();
        return new c_H2TenantProvider(tenantId, dbPath);
    }
}
