/*
 * Saves and deletes sales orders through the inherited c_SER_Comun helpers (m_grabar, m_resultado,
 * dao) over a DAO_SD_15_Pedidos built from the tenant provider. Before a modification or a
 * deletion, m_permitido opens the stored order and asks the operator object whether it may act on
 * it, and only then does the request reach the DAO. The date rule depends on v_respetarFecha,
 * which is set per instance, so m_respetarFechaCaptura must be called before m_GRABAR_MACRO for it
 * to apply.
 */
package cyroTo.vtas.Pedidos;

import java.time.LocalDate;

import lanreLix.vt.BN_SD_15_Pedido_CAB;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_SER_Comun;
import renlaRio.vt.DAO_SD_15_Pedidos;

/** Graba y borra pedidos (cabecera y partidas en una transaccion). */
public class SER_sd_Pedido extends c_SER_Comun<BN_SD_15_Pedido_CAB, DAO_SD_15_Pedidos> {

    /**
     * Defaults to false, so a new order gets today's date unless the caller opts in; modifications
     * keep their date either way.
     */
    private boolean v_respetarFecha = false;

    public SER_sd_Pedido(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(new DAO_SD_15_Pedidos(a_provider));
    }

    /** true: el alta conserva la fecha capturada; false: el alta lleva la fecha de hoy. */
    public void m_respetarFechaCaptura(boolean a_respetar) {
        v_respetarFecha = a_respetar;
    }

    /** oper 1 alta (con pedido 0 toma el siguiente folio de la serie); oper 2 modifica, si el operador puede; importes desde las partidas. */
    public boolean m_GRABAR_MACRO(int a_oper, BN_SD_15_Pedido_CAB a_bn, DAO_SD_15_Pedidos.c_Operador a_op) {
        v_msg1 = v_msg2 = "";
        v_BN_CAB = null;
        // Only modifications are checked, because a new order has no stored row to compare against
        // the operator.
        if (a_oper == 2 && !m_permitido("" + a_bn.getPedido(), a_bn.getSerie(), a_op)) {
            return false;
        }
        // A blank date is always replaced, even on a modification; for example, oper 1 with
        // respetar false and a captured date still ends with today's ISO date.
        if (a_bn.getFecha() == null || a_bn.getFecha().isBlank() || (a_oper == 1 && !v_respetarFecha)) {
            a_bn.setFecha(LocalDate.now().toString());
        }
        a_bn.m_calcularTotales();
        return m_grabar(a_oper, a_bn);
    }

    /** Borra el pedido con sus partidas, si el operador puede. */
    public boolean m_BORRAR(String a_folio, String a_serie, DAO_SD_15_Pedidos.c_Operador a_op) {
        v_msg1 = v_msg2 = "";
        // The && skips the DAO delete when the check fails, so v_msg1 keeps the message
        // m_permitido wrote.
        return m_permitido(a_folio, a_serie, a_op) && m_resultado(dao.m_Borrar(a_folio, a_serie));
    }

    private boolean m_permitido(String a_folio, String a_serie, DAO_SD_15_Pedidos.c_Operador a_op) {
        // A missing order fails with the DAO's message, with folio and serie appended.
        if (!dao.m_Abrir(a_folio, a_serie, false)) {
            v_msg1 = dao.v_msg1 + a_folio + a_serie;
            v_msg2 = dao.v_msg2;
            return false;
        }
        // A null operator is refused rather than allowed, and the message then names an empty
        // user.
        if (a_op == null || !a_op.m_puedeOperar(dao.v_BN)) {
            v_msg1 = "Err: El usuario " + (a_op == null ? "" : a_op.v_usuario) + " no puede operar el pedido " + a_folio + a_serie + " (no es suyo)";
            return false;
        }
        return true;
    }
}
