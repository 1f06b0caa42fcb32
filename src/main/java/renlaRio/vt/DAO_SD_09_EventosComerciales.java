/*
 * Maps commercial events onto dbsd_ventas.t_eventos keyed by Folio, in CLAVE_MAX mode. Besides the
 * open and delete wrappers, it runs a single update of one or two columns, or a delete, for one
 * event inside m_transaccion. Column names are checked against the table's real columns, and every
 * rejection is raised as SQLException so the call returns false.
 */
package renlaRio.vt;

import java.sql.SQLException;

import lanreLix.vt.BN_SD_09_EventosComerciales;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Eventos comerciales: dbsd_ventas.t_eventos (clave Folio; en el alta con 0 el siguiente). */
public class DAO_SD_09_EventosComerciales extends c_DAO_Comun<BN_SD_09_EventosComerciales> {

    public DAO_SD_09_EventosComerciales(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_SD_09_EventosComerciales.class, "dbsd_ventas.t_eventos", "Folio", CLAVE_MAX);
    }

    public boolean m_buscaClaveEvento(String a_folio) {
        return m_Abrir(a_folio);
    }

    public boolean m_Borra_Evento(String a_folio) {
        return m_Borrar(a_folio);
    }

    /**
     * Operacion puntual sobre un evento: sql_oper "update" cambia campo1 (y campo2 si viene) a sus
     * nuevos valores; "delete" lo borra. Los campos deben ser columnas de la tabla.
     */
    public boolean m_execute_Granular_DespuesMejhorar_Y_EstandarizarTodaLaApp(String a_sqlOper, String a_campo1, String a_valor1,
            String a_campo2, String a_valor2, String a_folio) {
        // The inherited m_clave converts the folio text once, before the transaction, and that one
        // value is bound in every statement.
        Object folio = m_clave(a_folio);
        boolean res = m_transaccion(cn -> {
            int n;
            if ("delete".equalsIgnoreCase(a_sqlOper)) {
                n = m_ejecutar(cn, "DELETE FROM " + v_tableName + " WHERE Folio = ?", folio);
            } else if ("update".equalsIgnoreCase(a_sqlOper)) {
                var cols = m_columnas(cn, v_tableName);
                boolean dos = a_campo2 != null && !a_campo2.isBlank();
                for (String c : dos ? new String[]{a_campo1, a_campo2} : new String[]{a_campo1}) {
                    // Column names cannot be bound as parameters, so each is trimmed, upper-cased
                    // and checked against the table's columns before it is pasted into the SQL. A
                    // null or unknown name stops the call before any write.
                    if (c == null || !cols.containsKey(c.trim().toUpperCase())) {
                        throw new SQLException("Campo no valido: " + c);
                    }
                }
                // A blank a_campo2 means only a_campo1 changes, and a_valor2 is then ignored. The
                // values are bound as strings in the order valor1, valor2, folio.
                n = dos ? m_ejecutar(cn, "UPDATE " + v_tableName + " SET " + a_campo1.trim() + " = ?, " + a_campo2.trim() + " = ? WHERE Folio = ?", a_valor1, a_valor2, folio)
                        : m_ejecutar(cn, "UPDATE " + v_tableName + " SET " + a_campo1.trim() + " = ? WHERE Folio = ?", a_valor1, folio);
            } else {
                throw new SQLException("Operacion no reconocida: " + a_sqlOper);
            }
            // Zero affected rows for either operation is reported as a missing event and throws,
            // so the result is false.
            if (n == 0) {
                throw new SQLException("No existe el evento: " + a_folio);
            }
        });
        // Set only on success; on failure v_msg1 and v_msg keep whatever m_transaccion left.
        if (res) {
            v_msg1 = v_msg = "Evento actualizado: " + a_folio;
        }
        return res;
    }
}
