/*
 * Reads and writes accounting vouchers as a header plus lines through c_DAO_Docto, keyed by poliza
 * on the header and id_poliza on the lines. New headers get their creation date and time from
 * m_antesDeGrabar before the shared save runs. m_Grabar_Poliza_con_XMLs saves a voucher and its
 * XML metadata rows in one m_transaccion and stamps each row with the voucher number.
 * m_uuids_YaContabilizados lets callers check beforehand which UUIDs that metadata table already
 * holds.
 */
package renlaRio.co;

import java.sql.Connection;
import java.sql.Date;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import lanreLix.co.BN_CO_30_polizas_CAB;
import lanreLix.co.BN_CO_30_polizas_DET;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Docto;

/** Polizas contables: cabecera t_polizas_cab (el alta toma el siguiente numero de poliza) y partidas t_polizas_det. */
public class DAO_CO_30_polizas extends c_DAO_Docto<BN_CO_30_polizas_CAB, BN_CO_30_polizas_DET> {

    /**
     * Metadata table used by both the save and the UUID check; each row carries the voucher number
     * in its poliza column.
     */
    public static final String K_TABLA_XMLS = "dbco_polizas.t_xmls_metadata";

    public DAO_CO_30_polizas(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_CO_30_polizas_CAB.class, BN_CO_30_polizas_DET.class, "dbco_polizas.t_polizas_cab", "dbco_polizas.t_polizas_det",
                "poliza", "id_poliza", null, CLAVE_MAX);
    }

    @Override
    protected void m_antesDeGrabar(Connection cn, int a_oper, BN_CO_30_polizas_CAB a_bn) {
        // Only new vouchers are touched here; updates keep their number and creation stamps.
        if (a_oper == 1) {
            // The poliza number is reset to 0 whatever the caller set, so a new voucher never
            // keeps a number chosen by the caller.
            a_bn.setPoliza(0);
            if (a_bn.getFecha_creacion() == null) {
                a_bn.setFecha_creacion(Date.valueOf(LocalDate.now()));
            }
            // Creation time is always overwritten on insert. withNano(0) drops fractions, so
            // 14:05:09.731 becomes 14:05:09, while an exact minute prints as 14:05 because
            // LocalTime.toString leaves out zero seconds.
            a_bn.setHora_creacion(LocalTime.now().withNano(0).toString());
        }
    }

    public boolean m_Grabar_Poliza(int a_oper, BN_CO_30_polizas_CAB a_bn) {
        return m_Grabar(a_oper, a_bn);
    }

    /** Graba la poliza nueva y registra sus XMLs (t_xmls_metadata, con el numero de poliza) en una sola transaccion. */
    public boolean m_Grabar_Poliza_con_XMLs(BN_CO_30_polizas_CAB a_bn, List<?> a_xmls) {
        boolean res = m_transaccion(cn -> {
            // The header and lines are saved first so a_bn holds the voucher number that every XML
            // row below is stamped with.
            m_grabarDoctoEn(cn, 1, a_bn);
            // The column map of the metadata table is read once per save, not once per XML.
            Map<String, Integer> cols = m_columnas(cn, K_TABLA_XMLS);
            for (Object x : a_xmls) {
                // m_poner sets each XML bean's poliza property to the number just saved.
                m_poner(x, "poliza", a_bn.getPoliza());
                m_insertarBN(cn, K_TABLA_XMLS, cols, x, "id", "fecha_contabilizado");
            }
        });
        // On success both messages name the voucher; on failure v_msg takes whatever v_msg1 was
        // left with.
        v_msg1 = v_msg = res ? "Se grabo la Poliza " + a_bn.getPoliza() : v_msg1;
        return res;
    }

    /** Los UUIDs dados que ya estan contabilizados: v_arrData [uuid, poliza]. */
    public boolean m_uuids_YaContabilizados(List<String> a_uuids) {
        // There is one placeholder per UUID, so three UUIDs give "?, ?, ?". An empty list still
        // yields one placeholder so the IN clause stays valid, and that placeholder is bound to an
        // empty string.
        String marcas = String.join(", ", Collections.nCopies(Math.max(a_uuids.size(), 1), "?"));
        return m_Consultar_SQL("SELECT uuid, poliza FROM " + K_TABLA_XMLS + " WHERE uuid IN (" + marcas + ")",
                a_uuids.isEmpty() ? new Object[]{""} : a_uuids.toArray());
    }

    /** Borra partidas y cabecera de la poliza. a_opcion: sin uso. */
    public boolean m_Borra_Poliza_Completa_NOMINA_CAB_y_DET(String a_poliza, boolean a_opcion) {
        return m_Borrar(a_poliza);
    }
}
