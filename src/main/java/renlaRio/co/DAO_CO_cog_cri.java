/*
 * Maintains custom COG/CRI codes keyed by the pair tipo_catalogo plus codigo, so it works outside
 * the single-key save of c_DAO_Comun. m_Abrir looks up a pair and treats no rows as a failure.
 * m_Graba inserts or updates inside one m_transaccion and reports the outcome through v_msg1.
 */
package renlaRio.co;

import java.sql.Date;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalTime;

import lanreLix.co.BN_CO_COG_CRI_personalizado;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Codigos COG/CRI propios; llave tipo_catalogo + codigo. */
public class DAO_CO_cog_cri extends c_DAO_Comun<BN_CO_COG_CRI_personalizado> {

    public DAO_CO_cog_cri(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        // No key column or key mode is given, because lookups and updates both use the two-column
        // key explicitly.
        super(a_provider, BN_CO_COG_CRI_personalizado.class, "dbco_regmaestro.t_cog_cri");
    }

    public boolean m_Abrir(String a_tipoCatalogo, String a_codigo, boolean a_llenarBNs) {
        // Both key parts are bound as parameters, in the same order as the WHERE clause.
        if (!m_consultar("SELECT * FROM " + v_tableName + " WHERE tipo_catalogo = ? AND codigo = ?", true, a_tipoCatalogo, a_codigo)) {
            return false;
        }
        // A query that succeeds but finds nothing is turned into a false result with a message.
        if (v_arrData.length == 0) {
            v_msg1 = "No existe el codigo: ";
            return false;
        }
        return true;
    }

    public boolean m_Crear(BN_CO_COG_CRI_personalizado a_bn) {
        return m_Graba(1, a_bn);
    }

    public boolean m_Graba(int a_oper, BN_CO_COG_CRI_personalizado a_bn) {
        // Messages are cleared first so a result never shows text from an earlier call.
        v_msg = v_msg1 = v_msg2 = "";
        if (a_bn == null) {
            v_msg1 = "Err-DAO: el BN es null";
            return false;
        }
        // Operation 1 inserts and any other value updates, so a mistyped operation code becomes an
        // update.
        boolean res = m_transaccion(cn -> {
            if (a_oper == 1) {
                if (a_bn.getFecha_creacion() == null) {
                    a_bn.setFecha_creacion(Date.valueOf(LocalDate.now()));
                }
                // Creation time is reset on every insert, even when the caller supplied a creation
                // date; for example 09:30:15.42 becomes 09:30:15.
                a_bn.setHora_creacion(LocalTime.now().withNano(0).toString());
                m_insertarBN(cn, v_tableName, a_bn);
            } else if (m_ejecutar(cn, "UPDATE " + v_tableName + " SET descripcion = ?, activo = ?, autor = ? WHERE tipo_catalogo = ? AND codigo = ?",
                    a_bn.getDescripcion(), a_bn.isActivo(), a_bn.getAutor(), a_bn.getTipo_catalogo(), a_bn.getCodigo()) == 0) {
                // An UPDATE that matched zero rows raises an exception inside the transaction, so
                // a missing pair is reported as a failure instead of a silent success. Only
                // descripcion, activo and autor can change.
                throw new SQLException("No existe el codigo " + a_bn.getCodigo());
            }
        });
        // Only success writes a message here.
        if (res) {
            v_msg1 = "Se grabo el codigo " + a_bn.getCodigo();
        }
        return res;
    }
}
