/*
 * c_DAO_Comun asks for one connection per query or transaction and closes it with
 * try-with-resources.
 */
package renlaRio.ABPoolConexion_tenant;

import java.sql.Connection;

// Da a los DAOs una conexion de la base de datos del tenant de la peticion; cerrarla la devuelve al pool.
public interface c_Interfaz_providerConexionDB_ParaDAOs {

    Connection get();
}
