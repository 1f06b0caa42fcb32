/*
 * Maps purchase delivery notes onto a header table and a line table linked by id_remision_cab,
 * keyed by remision in CLAVE_MAX mode. It adds a status change that only applies when the current
 * status matches. SER_pedidoCompra_36_entregasPaciales reads both table names from it to total
 * received quantities.
 */
package renlaRio.sm;

import java.sql.SQLException;

import lanreLix.sm.BN_SM_38_RemisionCompra_CAB;
import lanreLix.sm.BN_SM_38_RemisionCompra_DET;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Docto;

/** Remision de compra: cabecera y partidas. */
public class DAO_SM_38_RemisionCompra extends c_DAO_Docto<BN_SM_38_RemisionCompra_CAB, BN_SM_38_RemisionCompra_DET> {

    public DAO_SM_38_RemisionCompra(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_SM_38_RemisionCompra_CAB.class, BN_SM_38_RemisionCompra_DET.class, "dbsm_compras.t_remisioncompra_cab", "dbsm_compras.t_remisioncompra_det",
                "remision", "id_remision_cab", null, CLAVE_MAX);
    }

    /** Cambia el estatus de la remision si aun es a_antes; false si ya habia cambiado o no existe. */
    public boolean m_cambiarEstatus(int a_remision, String a_antes, String a_nuevo) {
        return m_transaccion(cn -> {
            // The status test happens inside the same UPDATE. A null status compares as '' and
            // spaces are trimmed, so an a_antes of "" matches a remision with no status. Zero rows
            // means the status differed or the remision is missing.
            if (m_ejecutar(cn, "UPDATE " + v_tableDB_cab + " SET estatus = ? WHERE remision = ? AND TRIM(COALESCE(estatus, '')) = ?", a_nuevo, a_remision, a_antes) == 0) {
                // Throwing inside the lambda is what turns a zero-row update into a false result
                // from m_transaccion.
                throw new SQLException("el estatus ya habia cambiado");
            }
        });
    }
}
