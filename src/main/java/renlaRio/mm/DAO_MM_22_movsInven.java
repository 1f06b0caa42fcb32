/*
 * Saves inventory movements as a header plus lines through c_DAO_Docto, with the lines linked to
 * the header folio by id_folio. Before every save, m_antesDeGrabar forces the sign of each line
 * from its movement class, and on new documents it stamps the creation date and time.
 * m_grabarConPolizaEn chains the movement save, a voucher step and a back-link update on one
 * connection. m_Grabar_con_Poliza wraps that chain in its own transaction, and because
 * m_grabarConPolizaEn is public, a caller with an open transaction can run it on its own
 * connection.
 */
package renlaRio.mm;

import java.sql.Connection;
import java.sql.Date;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.List;

import lanreLix.mm.BN_MM_22_movsInven_CAB;
import lanreLix.mm.BN_MM_22_movsInven_DET;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Docto;

/** Movimientos de inventario: cabecera (folio generado por la base) y partidas. La existencia es la suma de las cantidades de las partidas. */
public class DAO_MM_22_movsInven extends c_DAO_Docto<BN_MM_22_movsInven_CAB, BN_MM_22_movsInven_DET> {

    public DAO_MM_22_movsInven(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_MM_22_movsInven_CAB.class, BN_MM_22_movsInven_DET.class, "dbmm_movsinventario.t_movsinven_cab", "dbmm_movsinventario.t_movsinven_det",
                "folio", "id_folio", null, CLAVE_AUTO);
    }

    @Override
    protected void m_antesDeGrabar(Connection cn, int a_oper, BN_MM_22_movsInven_CAB a_bn) {
        // la clase del movimiento manda el signo: las salidas restan existencia, las entradas suman
        for (BN_MM_22_movsInven_DET d : a_bn.getPartidas() == null ? List.<BN_MM_22_movsInven_DET>of() : a_bn.getPartidas()) {
            // The class is trimmed and upper-cased, so " salida" matches the SAL prefix.
            String clase = d.getClase_mov() == null ? "" : d.getClase_mov().trim().toUpperCase();
            // This is a prefix match: SALIDA makes the values negative and ENTRADA makes them
            // positive. Any other class keeps the sign the caller set.
            if (clase.startsWith("SAL") || clase.startsWith("ENT")) {
                double signo = clase.startsWith("SAL") ? -1 : 1;
                // For example, a SAL line with cantidad 5 and costo_total 120 is stored as -5 and
                // -120, and an ENT line with -3 becomes 3. This applies to updates too, not only
                // inserts.
                d.setCantidad(signo * Math.abs(d.getCantidad()));
                d.setCosto_total(signo * Math.abs(d.getCosto_total()));
            }
        }
        if (a_oper == 1) {
            // Unlike the other DAOs, the creation date is always overwritten on insert; the same
            // hoy fills fecha only when it is missing.
            Date hoy = new Date(System.currentTimeMillis());
            a_bn.setFecha_creacion(hoy);
            // truncatedTo(SECONDS) drops fractions, and zero seconds print as hh:mm.
            a_bn.setHora_Creacion(LocalTime.now().truncatedTo(ChronoUnit.SECONDS).toString());
            if (a_bn.getFecha() == null) {
                a_bn.setFecha(hoy);
            }
        }
    }

    /** Graba el movimiento nuevo y, en la misma transaccion, a_poliza (graba su poliza y pone el numero en el BN), que queda en la columna poliza. */
    public boolean m_Grabar_con_Poliza(BN_MM_22_movsInven_CAB a_bn, c_PasoSQL a_poliza) {
        // m_operValida runs first and short-circuits, so an invalid header never opens a
        // transaction.
        boolean res = m_operValida(1, a_bn) && m_transaccion(cn -> m_grabarConPolizaEn(cn, a_bn, a_poliza));
        if (res) {
            // Both current-bean references point to the saved bean only on success.
            v_BN = v_BN_cab = a_bn;
            // The voucher number is read back from the bean by property name, as the a_poliza step
            // set it.
            v_msg1 = v_msg = "Documento creado: " + a_bn.getFolio() + ", poliza " + m_aMapa(a_bn).get("poliza");
        }
        return res;
    }

    /** Graba el movimiento nuevo en la transaccion cn y, con a_poliza, su poliza, cuyo numero queda en la columna poliza. */
    public void m_grabarConPolizaEn(Connection cn, BN_MM_22_movsInven_CAB a_bn, c_PasoSQL a_poliza) throws Exception {
        // The movement is saved first so its folio exists for the UPDATE below.
        m_grabarDoctoEn(cn, 1, a_bn);
        if (a_poliza != null) {
            // The voucher step runs on the same connection, so it shares this transaction.
            a_poliza.m_ejecutar(cn);
            // Links the movement back to the voucher number now in the bean. With a null a_poliza,
            // only the movement is saved.
            m_ejecutar(cn, "UPDATE " + v_tableDB_cab + " SET poliza = ? WHERE folio = ?", m_aMapa(a_bn).get("poliza"), a_bn.getFolio());
        }
    }

    /** Borra el movimiento con sus partidas. */
    public boolean m_Borrar(String a_folio, boolean a_conDetalle) {
        // Delegates to the single-argument m_Borrar with the folio.
        return m_Borrar(a_folio);
    }
}
