/*
 * Maps payroll receipts onto a header table and a concept-line table keyed by folio and serie, in
 * CLAVE_MAX mode. The save hook stamps creation date and time on an add and, before a modify,
 * calls m_noTimbrado on the header; the hook declares Exception, so that call can throw. Stamp
 * data and the accounting policy number are written by direct UPDATEs inside m_transaccion, not
 * through the full save.
 */
package renlaRio.rh.Nomina;

import java.sql.Connection;
import java.util.List;

import lanreLix.rh.Nomina.BN_RH_nomina_CAB;
import lanreLix.rh.Nomina.BN_RH_nomina_DET;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Docto;

/** Recibos de nomina: cabecera (clave folio + serie, el siguiente de la serie en el alta) y conceptos; timbrado no se modifica. */
public class DAO_RH_nomina extends c_DAO_Docto<BN_RH_nomina_CAB, BN_RH_nomina_DET> {

    public DAO_RH_nomina(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_RH_nomina_CAB.class, BN_RH_nomina_DET.class, "dbrh_nomina.t_nomina_cab", "dbrh_nomina.t_nomina_det",
                "folio", "id_folio_cab", "serie", CLAVE_MAX);
    }

    /** Alta: fecha y hora de creacion de ahora; modificar: solo si no esta timbrado. */
    @Override
    protected void m_antesDeGrabar(Connection cn, int a_oper, BN_RH_nomina_CAB a_bn) throws Exception {
        if (a_oper == 1) {
            a_bn.setFecha_creacion(new java.sql.Date(System.currentTimeMillis()));
            // The time is kept as text in java.sql.Time's toString form, HH:mm:ss.
            a_bn.setHora_creacion(new java.sql.Time(System.currentTimeMillis()).toString());
        } else if (a_oper == 2) {
            // Only oper 2 is checked here; any other value besides 1 passes through the hook
            // untouched.
            m_noTimbrado(cn, a_bn);
        }
    }

    /** Guarda el timbre del recibo (UUID, XML y datos del timbre; null deja el que tiene) y su estatus. */
    public boolean m_GuardarTimbre(int a_folio, String a_serie, String a_uuid, String a_xml, String a_datosTimbre, String a_estatus) {
        // UUID and estatus are always replaced, even with null, while COALESCE keeps the stored
        // XML and stamp JSON when their arguments are null. The update count is not checked, so a
        // folio and serie that match no row still return the m_transaccion result.
        return m_transaccion(cn -> m_ejecutar(cn, "UPDATE " + v_tableDB_cab + " SET UUID = ?, FE_xml_short = COALESCE(?, FE_xml_short),"
                + " FE_datosTimbrado_json = COALESCE(?, FE_datosTimbrado_json), estatus = ? WHERE folio = ? AND serie = ?",
                a_uuid, a_xml, a_datosTimbre, a_estatus, a_folio, a_serie));
    }

    /** Anota en los recibos (y en sus BNs) la poliza que los contabilizo. */
    public boolean m_GuardarPoliza(List<BN_RH_nomina_CAB> a_recibos, long a_poliza) {
        // Every receipt's UPDATE runs inside the single m_transaccion call.
        return m_transaccion(cn -> {
            for (BN_RH_nomina_CAB r : a_recibos) {
                m_ejecutar(cn, "UPDATE " + v_tableDB_cab + " SET poliza = ? WHERE folio = ? AND serie = ?", a_poliza, r.getFolio(), r.getSerie());
                // Each bean is changed right after its UPDATE, so beans changed earlier keep the
                // new poliza even if a later update fails.
                m_poner(r, "poliza", a_poliza);
            }
        });
    }

    /** Abre el recibo con sus conceptos en v_BN_cab. */
    public boolean m_Abrir(String a_folio, String a_serie) {
        return m_Abrir(a_folio, a_serie, true);
    }
}
