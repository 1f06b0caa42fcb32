package A_Inicio;

import velraVan.c_BN_empresa_tenant;
import velraVan.c_ListadoDeTenantsEnMem_crud;
import velraVan.c_TenantContext_idEmpresa;

import jakarta.inject.Inject;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

@Path("/ping_2")
public class Ping_multiTenant_sinPool
{
    @Inject c_TenantContext_idEmpresa miContextID;
    @Inject c_ListadoDeTenantsEnMem_crud dao_directorioEmpresas;   // ← saca los datos de conexion de la empresa

    @GET
    @Produces(MediaType.TEXT_PLAIN)
    public String ping2()
    {
        String tenantId=miContextID.get();  // recoge el id_EmpresaTenant
        c_BN_empresa_tenant bn_datosConexionEmpresa=dao_directorioEmpresas.m_datosDeConexion(tenantId); // Saca los datos de conexion desde el directorio maestro
        // For an unknown tenant the reply is text, and no connection is attempted.
        if (bn_datosConexionEmpresa==null) {return "Tenant "+tenantId+" no configurado";}

        // Only host and port come from the tenant record. The user and password are the same for
        // every tenant.
        String ping_a_DB= m_conexionDirectaMySQLParaTest_sin_pool(bn_datosConexionEmpresa.getHost_mysqlIP_o_carpeta2() ,bn_datosConexionEmpresa.getPort());
        String ahora= ZonedDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));

      // "Ping OK" heads the reply even when the database check failed. The database outcome is on
      // the last line.
      return "Ping OK\nTenant: "+tenantId+"  Puerto asignado: "+bn_datosConexionEmpresa.getPort()+"  Hora servidor: "+ahora+"\n "+ping_a_DB;

    } // end ping2
    /**
     * Conexion directa a MySQL sin pool de conexiones, solo para pruebas
     */
    String  m_conexionDirectaMySQLParaTest_sin_pool(String a_host, int a_portMySQL)
    {
        // Construimos la URL sin especificar base de datos
        String urlConexionMySQL = String.format(
                "jdbc:mysql://%s:%d/?useSSL=false&allowPublicKeyRetrieval=true&serverTimezone=America/Mexico_City",a_host, a_portMySQL);
        // The URL names no database, so success only shows that the server accepts this login.
        // Each call opens and closes its own connection, and nothing is reused.
        String user = "root";           // ← Cambia por tu usuario
        String password = "<password>";    // ← Cambia por tu clave

        try
        {   // 1) Carga explícita del driver (opcional pero recomendado)
            // JDBC 4 drivers on the classpath register themselves, but this call turns a missing
            // driver into ClassNotFoundException. That case gets its own reply below.
            Class.forName("com.mysql.cj.jdbc.Driver");

            // 2) Intentamos conexión
            try (Connection conn = DriverManager.getConnection(urlConexionMySQL, user, password);
                 Statement stmt = conn.createStatement();
                 ResultSet rs = stmt.executeQuery("SELECT 1")) // verificamos si hay respuesta
            {
                // SELECT 1 returns one row. An empty result is still reported as text, not as an
                // exception.
                return rs.next() ? "Ping DB OK" : "Ping DB Fallido: no respondió";
            }

        }
        catch (ClassNotFoundException e)  { return "Driver MySQL no encontrado";}
        catch (SQLException e)            { return "Error de conexión DB " + e.getMessage();  }

    }//fin m_conexionDirectaMySQLParaTest_sin_pool

} // end class
