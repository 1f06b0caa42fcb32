/*
 * Keeps the registry of tenants in memory, mapping each trimmed tenant id to its
 * c_BN_empresa_tenant connection settings. The map is static, so every instance of this
 * application-scoped bean reads and writes the same entries. Two tenants are placed in it when the
 * class loads. Tenants can be added or removed at runtime, and lookups trim the id the same way
 * adds do, so " 20354 " finds a seeded entry.
 */
package velraVan;

import com.valvotor.util.util.c_StrToNum;

import jakarta.enterprise.context.ApplicationScoped;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@ApplicationScoped
public class c_ListadoDeTenantsEnMem_crud {

    /**
     * ConcurrentHashMap lets concurrent requests add, remove and look up tenants without extra
     * locking.
     */
    private static final ConcurrentHashMap<String, c_BN_empresa_tenant> map_Empresas_PUERTOS = new ConcurrentHashMap<>();

    /**
     * Agrega un tenant en tiempo real, sin reiniciar el servidor. Si ya existe,
     * conserva la configuración registrada.
     *
     */
    public boolean m_agregarTenant(String tenantId, c_BN_empresa_tenant configTenant) {
        if (tenantId == null || tenantId.trim().isEmpty() || configTenant == null) {
            return false;
        }
        String key_tenant = tenantId.trim();
        // A duplicate registration reports success but keeps the first configuration. To change a
        // tenant's settings, call m_removerTenant and then add it again.
        if (map_Empresas_PUERTOS.containsKey(key_tenant)) {
            System.out.println("Tenant " + key_tenant + " ya registrado, reutilizando configuración");
            return true;
        }
        map_Empresas_PUERTOS.put(key_tenant, configTenant);
        System.out.println("Tenant agregado dinámicamente: " + tenantId + " -> " + configTenant.toString());        
        return true;
    }

    /**
     * @param a_NoEmprsa_tenantId
     * @param a_mainesOpenFree
     * @param a_mysqlIP_o_H2path
     * @param a_mysqlPORT
     * @param a_v_ERP_o_GOB
     * @return 
     */
    public boolean m_agregarTenant(String a_NoEmprsa_tenantId, boolean a_mainesOpenFree, String a_mysqlIP_o_H2path, String a_mysqlPORT, boolean a_v_ERP_o_GOB) {
        // Delegates with an empty engine, so tenants added this way are classified only as MySQL
        // or H2.
        return this.m_agregarTenant(a_NoEmprsa_tenantId, a_mainesOpenFree, a_mysqlIP_o_H2path, a_mysqlPORT, a_v_ERP_o_GOB, "");
    }

    /**
     * a_mainesOpenFree por ahora no afecta la lógica
     *
     * @param a_motorDb POSTG o vacío (MySQL/H2)
     */
    public boolean m_agregarTenant(String a_NoEmprsa_tenantId, boolean a_mainesOpenFree, String a_mysqlIP_o_H2path, String a_mysqlPORT, boolean a_v_ERP_o_GOB, String a_motorDb) {
        // The port string is converted with c_StrToNum.m_StringToInt. A port that does not end up
        // above 0 makes the tenant count as H2 rather than MySQL. a_mainesOpenFree plays no part
        // in the result.
        c_BN_empresa_tenant bn_empresaAgregar = new c_BN_empresa_tenant(a_mysqlIP_o_H2path, c_StrToNum.m_StringToInt(a_mysqlPORT), a_v_ERP_o_GOB, a_motorDb);
        m_agregarTenant(a_NoEmprsa_tenantId, bn_empresaAgregar);
        // Returns true whatever the inner add returned, including when the id was null or blank
        // and nothing was stored.
        return true;
    }

    /**
     * Remover un tenant dinámicamente
     *
     * @param tenantId
     * @return
     */
    public boolean m_removerTenant(String tenantId) {
        if (tenantId == null || tenantId.trim().isEmpty()) {
            return false;
        }

        // remove returns the previous value, so null means no tenant had that id.
        c_BN_empresa_tenant removido = map_Empresas_PUERTOS.remove(tenantId.trim());
        if (removido == null) {
            return false;
        }
        System.out.println("Tenant removido: " + tenantId);
        return true;
    }

    /**
     * Devuelve los datos de conexión del tenant, o null si no está registrado
     *
     * @param tenantId
     * @return
     */
    public c_BN_empresa_tenant m_datosDeConexion(String tenantId) {
        if (tenantId == null || tenantId.isBlank()) {
            return null;
        }
        return map_Empresas_PUERTOS.get(tenantId.trim());
    }

    public boolean existe(String tenantId) {
        // A blank id trims to an empty key, which m_agregarTenant never stores, so it yields
        // false.
        return tenantId != null && map_Empresas_PUERTOS.containsKey(tenantId.trim());
    }

    /**
     * Listar todos los tenants configurados
     *
     * @return
     */
    public Set<String> tenantsConfigurados() {
        // Returns the map's live key-set view, not a copy. It reflects later adds and removals,
        // and removing a key from it removes that tenant.
        return map_Empresas_PUERTOS.keySet();
    }

    public boolean get_v_ERP_o_GOB(String tenantId) {
        if (tenantId == null || tenantId.isBlank()) {
            return false;
        }
        c_BN_empresa_tenant config = map_Empresas_PUERTOS.get(tenantId.trim());
        // An unknown tenant is reported as false, the same as a registered tenant whose
        // v_ERP_o_GOB is false.
        return config != null ? config.isERP_o_GOB() : false;
    }

    static {
        // Runs once when the class is loaded, before any instance method can read the map.
        m_inicializar_Algunos_TenantsPorDefault();
    }

    private static void m_inicializar_Algunos_TenantsPorDefault() {
        map_Empresas_PUERTOS.put("20354", new c_BN_empresa_tenant("203.0.113.10", 3415, true));
        map_Empresas_PUERTOS.put("20356", new c_BN_empresa_tenant("203.0.113.10", 3384, true));
    }

}
