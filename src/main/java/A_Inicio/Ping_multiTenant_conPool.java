/*
 * Checks one tenant's database through its pooled connection. The injected context gives the
 * tenant id, the in-memory tenant list gives host and port for the reply, and the pool registry
 * gives the connection that runs SELECT 1. An unconfigured tenant gets a text message without
 * touching the database.
 */
package A_Inicio;

import velraVan.c_BN_empresa_tenant;
import velraVan.c_ListadoDeTenantsEnMem_crud;
import velraVan.c_TenantContext_idEmpresa;

import norreZa.c_Master_PoolConexPorEmpresaTenant_MySQL_o_H2;

import jakarta.inject.Inject;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**Ping API_REST de prueba multi-empresa tipo tenant, usando el pool de conexiones por tenant*/
@Path("/ping_tenantPool")
public class Ping_multiTenant_conPool
{
    @Inject c_TenantContext_idEmpresa miContextID;
    @Inject c_Master_PoolConexPorEmpresaTenant_MySQL_o_H2 registry;
    @Inject c_ListadoDeTenantsEnMem_crud dao;

    @GET
    @Produces(MediaType.TEXT_PLAIN)
    public String ping2()
    { String tenantId = miContextID.get();
        c_BN_empresa_tenant datos = dao.m_datosDeConexion(tenantId);
        if (datos==null)
        { return "Tenant "+tenantId+ " no configurado";}

        // The try-with-resources closes ResultSet, Statement and Connection in reverse order on
        // every exit, including the return inside the block; any exception comes back as text.
        try (Connection cn=registry.forTenant(tenantId).getConnection();
             Statement       st=cn.createStatement();
             ResultSet       rs=st.executeQuery("SELECT 1"))
        {
            String ok=rs.next() ? "Ping DB OK" : "Ping DB Fallido";
            String ahora=ZonedDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            return "Ping OK\nTenant: "+tenantId+
                    "  Host: "+datos.getHost_mysqlIP_o_carpeta2()+
                    "  Puerto: "+datos.getPort()+
                    "  Hora: "+ahora+"\n"+ok;
        }
        catch (Exception exception)
        { return "Ping ERROR usando pool per-tenant: "+exception.getMessage(); }
    }

}// end class
