package norreZa;

import velraVan.c_BN_empresa_tenant;
import velraVan.c_ListadoDeTenantsEnMem_crud;
import velraVan.c_TenantContext_idEmpresa;

import norreZa.Interfaces.I_TenantConnectionProvider;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;

import java.sql.Connection;
import java.sql.SQLException;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

@ApplicationScoped //Da el mismo proveedor para TODOS los usuarios; el tenantID se obtiene del contexto.
public class c_providerConnDB_paraDAOs implements c_Interfaz_providerConexionDB_ParaDAOs {

    @Inject 
    c_TenantContext_idEmpresa ctx;  // Contexto con el tenant ID actual.
    
    @Inject
    c_Master_PoolConexPorEmpresaTenant_MySQL_o_H2 registry;

    @Inject
    c_ListadoDeTenantsEnMem_crud directory;

    @Override
    public Connection get() {
        try {
            // Obtener tenant ID del contexto
            String tenantId = ctx.get();
            // A null tenant fails fast. The IllegalStateException is caught by the generic handler
            // below and rethrown wrapped in a RuntimeException.
            if (tenantId == null) {
                throw new IllegalStateException("No hay tenant ID en el contexto");
            }
            
            // Obtener provider para este tenant
            I_TenantConnectionProvider provider = registry.forTenant(tenantId);
            
            // Obtener conexión del provider
            Connection conn = provider.getConnection();
            
            // Debug opcional
            if (Boolean.getBoolean("maines.debug.connections")) {
                // This runs only when the system property maines.debug.connections is "true", for
                // example -Dmaines.debug.connections=true.
                String dbType = getDbType(provider);
                System.out.println("Conexión " + dbType + " obtenida para tenant: " + tenantId);
            }
            
            return conn;
            
        } catch (SQLException e) {
            // Convertir SQLException a RuntimeException
            String msg = "Error obteniendo conexión para tenant " + ctx.get() + ": " + e.getMessage();
            System.err.println(msg);
            // The original SQLException is kept as the cause. The tenant id is read from the
            // context again only for the message.
            throw new RuntimeException(msg, e);
            
        } catch (Exception e) {
            // Capturar cualquier otra excepción inesperada
            String msg = "Error inesperado obteniendo conexión: " + e.getMessage();
            System.err.println(msg);
            e.printStackTrace(); // Para debugging
            // Everything else, including "Tenant no configurado" from the registry, also reaches
            // the caller as a RuntimeException.
            throw new RuntimeException(msg, e);
        }
    }

    public String getMotor() {
        String tenantId = ctx.get();
        if (tenantId == null) {
            throw new IllegalStateException("No hay tenant ID en el contexto");
        }

        // This reads the directory directly, so it never creates or touches a connection pool.
        c_BN_empresa_tenant config = directory.m_datosDeConexion(tenantId);
        if (config == null) {
            throw new IllegalStateException("Tenant no configurado: " + tenantId);
        }

        return config.m_motorEnUso();
    }
    
    /**
     * Helper para determinar el tipo de BD (útil para logs/debug)
     */
    private String getDbType(I_TenantConnectionProvider provider) {
        // Only MySQL and H2 are recognised here. Any other class name logs as "Unknown".
        String className = provider.getClass().getSimpleName();
        if (className.contains("MySQL")) return "MySQL";
        if (className.contains("H2")) return "H2";
        return "Unknown";
    }
}
