/*
 * Clears cached tenant state for one tenant: its database connection pool entry and its company
 * configuration. The tenant is either passed in or taken from the current request context.
 */
package EJB.TI;

import velraVan.c_TenantContext_idEmpresa;

import norreZa.c_Master_PoolConexPorEmpresaTenant_MySQL_o_H2;

import meldeLia.c_Singleton_loadFromDB_CacheEmpresasTodasTenant;

import jakarta.annotation.PostConstruct;
import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.Map;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ti.DAO_IT_configSys3;

import restutils.c_buid_Respuesta_Json;

@Stateless
public class EJB_TI_adminTI {
    
    @Inject c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;     
   
   
    
    @Inject 
    c_Master_PoolConexPorEmpresaTenant_MySQL_o_H2 v_cache_poolManagerMySQL;
    @Inject 
    c_Singleton_loadFromDB_CacheEmpresasTodasTenant v_cache_ConfigEmpresa;
    @Inject   // Inyectamos el contexto actual
    c_TenantContext_idEmpresa tenantContext;

    c_buid_Respuesta_Json miC_build_Resp_Json = new c_buid_Respuesta_Json();
    public DAO_IT_configSys3 dao_configSys3;
        
    @PostConstruct
    public void init() {
         dao_configSys3 = new DAO_IT_configSys3( miTenantProvider );         
    }   
        

    
    /**
     * Both caches are cleared by the same id, so after a configuration change the next request
     * rebuilds the pool and reloads the settings for that tenant.
     */
    public Map<String, Object> m_TI_invalidar_cache_de_Tenant(String a_tenantID) {
        // Invalida la cache del POOL de DB para la eempresa recibida como paramentro:
        v_cache_poolManagerMySQL.invalidate(a_tenantID);

        // Invalida la cache de las configuraciones de Empresa (ok):
        v_cache_ConfigEmpresa.m_invalidate(a_tenantID);
        
        return miC_build_Resp_Json.m_resp_MAP_Ok_simple("Ok", "", "", "");
    }

    
    public Map<String, Object> m_TI_invalidar_cache_TenantActual() {
        String tenantIdActual = tenantContext.get();
        // A null, empty or whitespace-only id (for example "  ") is not forwarded; the caller gets
        // an error map instead.
        if (tenantIdActual != null && !tenantIdActual.trim().isEmpty()) {
            return m_TI_invalidar_cache_de_Tenant(tenantIdActual);
        }
        return miC_build_Resp_Json.m_resp_MAP_ERR_simple("No hay tenant en contexto", "", "", "");
    }


}
