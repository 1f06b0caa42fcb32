/*
 * Deletes a client from the legacy master, optionally checking the sales document tables first.
 * m_Borrar_Cliente opens one connection from the tenant provider for the checks and closes it
 * before handing the delete to reg_SD_05_Ctes_DAO, which is built on the same provider. The
 * outcome is the boolean return plus v_msg1 and v_msg2, which the caller reads after the call.
 */
package cyroTo.vtas;

import java.sql.Connection;
import java.sql.SQLException;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;
import renlaRio.vt.reg_SD_05_Ctes_DAO;

/** Operaciones sobre clientes del maestro anterior (dbsd_regmaestro.t_maestroclientes). */
public class c_sd_Cliente_SER {

    /**
     * Supplies connections both for the document checks here and for the DAO that does the delete.
     */
    private final c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    /**
     * Outcome text of the last m_Borrar_Cliente call, cleared when the call starts.
     */
    public String v_msg1 = "";
    public String v_msg2 = "";

    public c_sd_Cliente_SER(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        miTenantProvider = a_provider;
    }

    /** Borra el cliente; con a_verificarDoctos no lo borra si tiene documentos de venta. */
    public boolean m_Borrar_Cliente(String a_clave, boolean a_verificarDoctos) {
        // Clearing first keeps messages from an earlier call out of this result.
        v_msg1 = v_msg2 = "";
        if (a_verificarDoctos) {
            try (Connection cn = miTenantProvider.get()) {
                // Tables are checked in this order, and the first match ends the loop: for client
                // "C01" with two rows in t_pedidos_cab the method returns false naming
                // t_pedidos_cab, and t_remisiones_cab and t_facturas_cab are never queried.
                for (String t : new String[]{"t_cotizaciones_cab", "t_pedidos_cab", "t_remisiones_cab", "t_facturas_cab"}) {
                    try {
                        if (c_DAO_Comun.m_numero(cn, "SELECT COUNT(*) FROM dbsd_ventas." + t + " WHERE id_cliente = ?", a_clave) > 0) {
                            v_msg1 = "Err: El cliente " + a_clave + " tiene documentos de venta (" + t + "); no se puede borrar";
                            return false;
                        }
                    } catch (SQLException e) {
                        // tabla o esquema inexistente en esta base: no hay documentos que revisar
                        if (!String.valueOf(e.getSQLState()).matches("42S02|42P01|90079|3F000")) {
                            // Any other SQL state is rethrown to the outer catch, which reports it
                            // as a connection error.
                            throw e;
                        }
                    }
                }
            } catch (Exception e) {
                // The delete is not attempted after any failure here.
                v_msg1 = "Error de conexion: ";
                v_msg2 = String.valueOf(e.getMessage());
                return false;
            }
        }
        // Reached only when checks are off or every table counted zero or was missing.
        reg_SD_05_Ctes_DAO dao = new reg_SD_05_Ctes_DAO(miTenantProvider);
        boolean res = dao.m_Borrar(a_clave);
        // Copies the DAO's messages so that callers read them from this object.
        v_msg1 = dao.v_msg1;
        v_msg2 = dao.v_msg2;
        return res;
    }
}
