/*
 * Records cash movements through the DAO and derives balances by summing the detail rows of one
 * caja joined to their headers. m_saldo and m_corte both go through m_sumas, which builds one
 * aggregate query from a condition fragment and its parameter list. m_hasta and the inline
 * fragments add conditions on the header creation date and time. m_sumas always puts the caja
 * first in the parameter list, so the first placeholder is d.caja. Messages from failed reads and
 * saves land in v_msg1 and v_msg2, which each call overwrites.
 */
package cyroTo.fi;

import static com.valvotor.util.util.c_Formatea.m_fmt;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lanreLix.fi.BN_fi_MovsDeCaja_CAB;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.fi.DAO_FI_CA_75_MovsDeCaja;

/** Movimientos de caja: grabar, saldo de una caja y corte de un periodo. */
public class SER_fi_movDeCaja {

    public String v_msg1 = "";
    public String v_msg2 = "";
    // Poliza contable a la que pertenece el movimiento (la trae el BN: las cajas no tienen cuenta contable)
    public String v_poliza = "";
    /**
     * Holds the bean of the last successful save. It is cleared at the start of every save, so a
     * failed save never leaves the previous document here.
     */
    public BN_fi_MovsDeCaja_CAB bn_movDeCaja;

    private final DAO_FI_CA_75_MovsDeCaja dao;

    public SER_fi_movDeCaja(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        dao = new DAO_FI_CA_75_MovsDeCaja(a_provider);
    }

    /** Graba cabecera y partidas: 1 alta (folio nuevo, fecha y hora de creacion de hoy si no trae), 2 modifica. */
    public boolean m_GRABAR_Macro(int a_oper, BN_fi_MovsDeCaja_CAB a_bn) {
        bn_movDeCaja = null;
        // v_msg1 and v_msg2 are copied from the DAO whether or not the save succeeded, so the
        // caller sees the DAO's error text on failure.
        boolean ok = dao.m_Grabar(a_oper, a_bn);
        v_msg1 = dao.v_msg1;
        v_msg2 = dao.v_msg2;
        if (ok) {
            bn_movDeCaja = a_bn;
            // v_poliza is only updated on success; after a failure it keeps the value from the
            // previous successful save.
            v_poliza = a_bn.getPoliza();
        }
        return ok;
    }

    /** Saldo = ingresos - egresos de la caja; null si falla. */
    public BigDecimal m_saldo(String a_caja) {
        // An empty condition sums every movement of the caja, with no date limits.
        BigDecimal[] s = m_sumas(a_caja, "", new ArrayList<>());
        return s == null ? null : s[0].subtract(s[1]);
    }

    /**
     * Corte de caja entre desde y hasta (fecha y hora de creacion del movimiento).
     * Sin desde, el periodo empieza con el primer movimiento. null si falla.
     */
    public Map<String, String> m_corte(String a_caja, String a_desdeF, String a_desdeH, String a_hastaF, String a_hastaH) {
        BigDecimal inicial = BigDecimal.ZERO;
        List<Object> params = new ArrayList<>();
        String rango;
        try {
            // The hasta parameters go into params first because the hasta fragment comes before
            // the desde fragment in rango. With both bounds, the query binds caja, then three
            // hasta values, then three desde values. An unparsable hasta date or time throws here
            // and is reported through the catch below.
            rango = m_hasta(a_hastaF, a_hastaH, params);
            if (!a_desdeF.isEmpty()) {
                // Saldo antes del periodo
                List<Object> pAntes = new ArrayList<>();
                // This takes movements strictly before the start stamp, while the period below
                // uses >= on the same stamp. A movement created exactly at desde therefore counts
                // in the period, not in the opening balance.
                String antes = " AND (c.fecha_creacion < ? OR (c.fecha_creacion = ? AND c.hora_creacion < ?))";
                pAntes.add(Date.valueOf(a_desdeF));
                pAntes.add(Date.valueOf(a_desdeF));
                pAntes.add(Time.valueOf(a_desdeH));
                BigDecimal[] s = m_sumas(a_caja, antes, pAntes);
                if (s == null) {
                    return null;
                }
                // Example: before-period ingresos of 500 and egresos of 400 give an opening
                // balance of 100.
                inicial = s[0].subtract(s[1]);
                rango += " AND (c.fecha_creacion > ? OR (c.fecha_creacion = ? AND c.hora_creacion >= ?))";
                params.add(Date.valueOf(a_desdeF));
                params.add(Date.valueOf(a_desdeF));
                params.add(Time.valueOf(a_desdeH));
            }
        } catch (IllegalArgumentException e) {
            v_msg1 = "Err: fecha u hora invalida: " + e.getMessage();
            return null;
        }
        BigDecimal[] s = m_sumas(a_caja, rango, params);
        if (s == null) {
            return null;
        }
        Map<String, String> map = new LinkedHashMap<>();
        map.put("caja", a_caja);
        map.put("desde", a_desdeF.isEmpty() ? "" : a_desdeF + " " + a_desdeH);
        map.put("hasta", a_hastaF + " " + a_hastaH);
        map.put("saldo_inicial", m_fmt(inicial));
        map.put("ingresos", m_fmt(s[0]));
        map.put("egresos", m_fmt(s[1]));
        // Example: an opening balance of 100 with period ingresos of 50 and egresos of 30 gives a
        // closing balance of 120.
        map.put("saldo_final", m_fmt(inicial.add(s[0]).subtract(s[1])));
        // This is the count of distinct header folios, not of detail rows.
        map.put("movimientos", s[2].toPlainString());
        return map;
    }

    private static String m_hasta(String a_hastaF, String a_hastaH, List<Object> a_params) {
        a_params.add(Date.valueOf(a_hastaF));
        a_params.add(Date.valueOf(a_hastaF));
        a_params.add(Time.valueOf(a_hastaH));
        return " AND (c.fecha_creacion < ? OR (c.fecha_creacion = ? AND c.hora_creacion <= ?))";
    }

    /** {ingresos, egresos, movimientos} de la caja con la condicion dada sobre la cabecera. */
    private BigDecimal[] m_sumas(String a_caja, String a_cond, List<Object> a_params) {
        // This changes the caller's list: caja becomes the first parameter, matching the d.caja
        // placeholder that comes before a_cond.
        a_params.add(0, a_caja);
        // COUNT(DISTINCT c.folio) is needed because the join yields one row per detail line; a
        // header with three lines would otherwise count three times. COALESCE makes a caja with no
        // matching rows return zeros instead of nulls.
        String sql = "SELECT COALESCE(SUM(d.ingreso), 0), COALESCE(SUM(d.egreso), 0), COUNT(DISTINCT c.folio) FROM "
                + dao.v_tableDB_det + " d JOIN " + dao.v_tableDB_cab + " c ON c.folio = d.id_folio_cab WHERE d.caja = ?" + a_cond;
        if (!dao.m_Consultar_SQL(sql, a_params.toArray()) || dao.v_arrData.length == 0) {
            v_msg1 = "Err: no se pudo leer la caja " + a_caja + ". " + dao.v_msg1 + dao.v_msg2;
            return null;
        }
        // Only the first row is read, since the aggregate without GROUP BY yields exactly one.
        String[] ren = dao.v_arrData[0];
        return new BigDecimal[] { new BigDecimal(ren[0]), new BigDecimal(ren[1]), new BigDecimal(ren[2]) };
    }
}
