/*
 * Keeps one live connection provider per tenant id, created on first request from that tenant's
 * stored configuration. PostgreSQL, MySQL or H2 is chosen by the engine the configuration reports.
 * A timer removes and shuts down providers that have been idle too long, and invalidate does the
 * same at once for one tenant. The status and statistics methods read the same shared map. They
 * work out each provider's engine from its class name.
 */
package norreZa;

import velraVan.c_BN_empresa_tenant;
import velraVan.c_ListadoDeTenantsEnMem_crud;

import norreZa.H2.c_H2ProviderFactory;
import norreZa.Interfaces.I_TenantConnectionProvider;
import norreZa.MySQL.c_MySQLProviderFactory;
import norreZa.Postgres.c_PGProviderFactory;

import jakarta.ejb.Schedule;
import jakarta.ejb.Singleton;
import jakarta.inject.Inject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

/**
 * Registry Híbrido para MySQL, H2 y PostgreSQL
 * - Gestiona pools por tenant
 * - Evicción de inactividad genérica
 * - API uniforme
 */
@Singleton
public class c_Master_PoolConexPorEmpresaTenant_MySQL_o_H2 {

    /**
     * Shared by all methods and by the scheduled eviction, so it must stay a concurrent map.
     */
    private final ConcurrentMap<String, I_TenantConnectionProvider> providers = new ConcurrentHashMap<>();

    /**
     * Idle limit compared against each provider's last-access time during eviction.
     */
    private static final long IDLE_EVICT_MINUTES = 60; // Evict providers idle for 60 minutes

    @Inject
    private c_MySQLProviderFactory mysqlFactory;

    @Inject
    private c_H2ProviderFactory h2Factory;

    @Inject
    private c_PGProviderFactory pgFactory;

    @Inject
    private c_ListadoDeTenantsEnMem_crud directory;

    /**
     * Obtiene un provider para un tenant específico
     * - Lo crea si no existe
     * - Maneja MySQL, H2 y PostgreSQL según configuración
     */
    public I_TenantConnectionProvider forTenant(String tenantId) {
        // computeIfAbsent runs createProvider at most once per missing key, so concurrent first
        // calls for a tenant share one provider. If createProvider throws, nothing is stored and
        // the next call tries again.
        return providers.computeIfAbsent(tenantId, this::createProvider);
    }
    
    /**
     * Crea el provider apropiado según el tipo de BD configurada
     */
    private I_TenantConnectionProvider createProvider(String tenantId) {
        // Throws for tenants missing from the directory, which leaves them uncached so they can be
        // added later.
        c_BN_empresa_tenant config = directory.m_datosDeConexion(tenantId);
        
        if (config == null) {
            throw new IllegalArgumentException("Tenant no configurado: " + tenantId);
        }
        
        // Engines are tested in the order PostgreSQL, MySQL, H2, so a configuration matching
        // several gets the first one.
        if (config.m_is_DB_Postgres()) {
            System.out.println("Creando provider PostgreSQL para tenant: " + tenantId);
            return pgFactory.createProvider(tenantId, config);
        }else if (config.m_is_DB_MySQL()) {
            System.out.println("Creando provider MySQL para tenant: " + tenantId);
            return mysqlFactory.createProvider(tenantId, config);
        } else if (config.m_is_DB_H2()) {
            System.out.println("Creando provider H2 para tenant: " + tenantId + 
                            " en: " + config.getHost_mysqlIP_o_carpeta2());
            return h2Factory.createProvider(tenantId, config);
        } else {
            throw new IllegalArgumentException("Tipo de base de datos no soportado para tenant: " + 
                                            tenantId + ". Config: " + config.toString());
        }
    }

    /**
     * Evicción de providers inactivos (genérica para todos los motores)
     */
    @Schedule(minute = "*/5", hour = "*", persistent = false)
    public void evictIdle() {
        // nanoTime values only have meaning as differences, which is how they are used below.
        long now = System.nanoTime();
        // 60 minutes gives 3,600,000,000,000 nanoseconds.
        long maxIdle = TimeUnit.MINUTES.toNanos(IDLE_EVICT_MINUTES);
        
        // Iterating a ConcurrentHashMap tolerates removals during the loop, including those made
        // by this loop.
        for (Map.Entry<String, I_TenantConnectionProvider> e : providers.entrySet()) {
            I_TenantConnectionProvider p = e.getValue();
            
            // Verificar si tiene conexiones activas
            boolean inUse = p.getActiveCount() > 0;
            
            // Verificar tiempo inactivo
            boolean tooIdle = (now - p.getLastAccessNanos()) > maxIdle;
            
            // A provider with any active connection is kept however long it has been idle.
            if (tooIdle && !inUse) {
                // Remover y apagar de forma atómica
                if (providers.remove(e.getKey(), p)) {
                    // Shutdown comes after removal, so forTenant cannot hand out a provider
                    // already being shut down.
                    p.shutdown();
                    System.out.println("Evicted idle tenant provider: " + e.getKey() + 
                                     " (type: " + getProviderType(p) + ")");
                }
            }
        }
    }

    /**
     * Invalida y apaga un provider específico
     */
    public void invalidate(String tenantId) {
        // Removing first means the next forTenant call builds a fresh provider from the current
        // configuration.
        I_TenantConnectionProvider p = providers.remove(tenantId);
        if (p != null) {
            p.shutdown();
            System.out.println("Invalidated tenant provider: " + tenantId + 
                             " (type: " + getProviderType(p) + ")");
        }
    }
    
    /**
     * Obtiene estadísticas de todos los providers
     */
    public String getProvidersStatus() {
        // Counts come from a live map, so the total can differ from the rows printed if providers
        // change meanwhile.
        StringBuilder status = new StringBuilder();
        status.append("=== HYBRID TENANT PROVIDERS STATUS ===\n");
        
        int mysqlCount = 0;
        int h2Count = 0;
        int pgCount = 0;
        
        for (Map.Entry<String, I_TenantConnectionProvider> e : providers.entrySet()) {
            I_TenantConnectionProvider p = e.getValue();
            String type = getProviderType(p);
            
            status.append(String.format("Tenant: %s [%s], Active: %d, Idle: %d%n",
                e.getKey(),
                type,
                p.getActiveCount(),
                p.getIdleCount()
            ));
            
            // Providers whose type is "Unknown" get a line but are left out of the per-engine
            // counts, though providers.size() still counts them.
            if ("MySQL".equals(type)) {
                mysqlCount++;
            } else if ("H2".equals(type)) {
                h2Count++;
            }else if ("PG".equals(type)) {
                pgCount++;
            }
        }
        
        // %n gives the platform line separator, matching the per-tenant lines above.
        status.append(String.format("%nSUMMARY: %d MySQL, %d H2, %d PostgreSQL, %d Total%n", 
                        mysqlCount, h2Count, pgCount, providers.size()));
        return status.toString();
    }
    
    /**
     * Obtiene el tipo de un provider por su clase
     */
    private String getProviderType(I_TenantConnectionProvider provider) {
        // Checks run in the order MySQL, H2, PG, so a class name holding both "H2" and "PG" is
        // reported as H2.
        String className = provider.getClass().getSimpleName();
        if (className.contains("MySQL")) return "MySQL";
        if (className.contains("H2")) return "H2";
        if (className.contains("PG")) return "PG";
        return "Unknown";
    }
    
    /**
     * Método útil para obtener estadísticas rápidas (MySQL y H2)
     */
    public ProviderStats getStats() {
        // PostgreSQL and unknown providers are skipped, so these totals cover MySQL and H2 only.
        int mysqlActive = 0, h2Active = 0;
        int mysqlIdle = 0, h2Idle = 0;
        
        for (I_TenantConnectionProvider p : providers.values()) {
            String type = getProviderType(p);
            if ("MySQL".equals(type)) {
                mysqlActive += p.getActiveCount();
                mysqlIdle += p.getIdleCount();
            } else if ("H2".equals(type)) {
                h2Active += p.getActiveCount();
                h2Idle += p.getIdleCount();
            }
        }
        
        return new ProviderStats(mysqlActive, mysqlIdle, h2Active, h2Idle);
    }
    
    /**
     * Fixed snapshot of the totals taken when getStats ran; later pool changes do not update it.
     */
    public static class ProviderStats {
        public final int mysqlActive, mysqlIdle, h2Active, h2Idle;
        
        public ProviderStats(int mysqlActive, int mysqlIdle, int h2Active, int h2Idle) {
            this.mysqlActive = mysqlActive;
            this.mysqlIdle = mysqlIdle;
            this.h2Active = h2Active;
            this.h2Idle = h2Idle;
        }
        
        @Override
        public String toString() {
            return String.format("MySQL: %d active, %d idle | H2: %d active, %d idle",
                mysqlActive, mysqlIdle, h2Active, h2Idle);
        }
    }
}
