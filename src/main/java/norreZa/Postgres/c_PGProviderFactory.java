package norreZa.Postgres;

import velraVan.c_BN_empresa_tenant;

import norreZa.Interfaces.I_TenantConnectionProvider;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;

/**
 * Factory para crear providers de PostgreSQL.
 * Igual que c_MySQLProviderFactory pero usando c_PGTenantProvider.
 */
@ApplicationScoped
public class c_PGProviderFactory {

    @Inject
    c_PGConfig cfg;

    public I_TenantConnectionProvider createProvider(String tenantId, c_BN_empresa_tenant config) {
        if (!config.m_is_DB_Postgres()) {
            throw new IllegalArgumentException("Config no es PostgreSQL para tenant: " + tenantId);
        }
        // Construction touches no database; the pool is created later. A non-numeric tenantId
        // fails here with IllegalArgumentException, from the database name lookup in the
        // constructor.
        return new c_PGTenantProvider(tenantId, cfg);  // credenciales + nombre de BD + pool
    }
}
