/*
 * Builds a MySQL provider for one tenant after checking that its config is MySQL. Host and port
 * come from the tenant config, the password from c_DBConfig keyed by tenant id, and the user is
 * fixed.
 */
package norreZa.MySQL;

import velraVan.c_BN_empresa_tenant;

import norreZa.Interfaces.I_TenantConnectionProvider;
import norreZa.c_DBConfig;

import jakarta.enterprise.context.ApplicationScoped;

@ApplicationScoped
public class c_MySQLProviderFactory {
    public I_TenantConnectionProvider createProvider(String tenantId, c_BN_empresa_tenant config) {
        if (!config.m_is_DB_MySQL()) throw new IllegalArgumentException("Config no es MySQL para tenant: " + tenantId);
        String user = "root";
        String pass = c_DBConfig.mysqlPassword(tenantId);
        return new c_MySQLTenantProvider(tenantId, config.getHost_mysqlIP_o_carpeta2(), config.getPort(), user, pass);
    }
}
