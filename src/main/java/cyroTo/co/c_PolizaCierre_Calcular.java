/*
 * Builds, without saving, the rows of a closing journal entry for one year. The caller sets
 * filtro_ejercicio and filtro_cuentaResultadoEjercicio, calls m_EJECUTA_PROPUESTA and reads
 * v_arr_ARRAY_FINAL. It reuses c_Balanza_Calcular.m_sumas grouped by account, subaccount and
 * counterpart over January 1 to December 31. It then reverses each nonzero balance of an account
 * starting with 4 to 7, and adds one balancing row on the result account.
 */
package cyroTo.co;

import static com.valvotor.util.util.c_Formatea.m_fmt;
import static cyroTo.co.c_Balanza_Calcular.m_nn;
import static com.valvotor.util.util.c_Formatea.m_num;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.co.DAO_CO_30_polizas;

/**
 * Propuesta de poliza de cierre del ejercicio: salda cada cuenta de resultados (las que empiezan
 * con 4 ingresos, 5 costos, 6 gastos y 7 resultado integral de financiamiento) por subcuenta, con
 * los movimientos del ejercicio (sin cierres previos), y lleva la diferencia a la cuenta de
 * resultado del ejercicio. Solo propone: se graba como poliza de clase CIERRE.
 */
public class c_PolizaCierre_Calcular {

    final c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

    public int filtro_ejercicio = 0;
    public String filtro_cuentaResultadoEjercicio = "";

    public String[] v_vecTits = new String[0];
    public List<List<String>> v_arr_ARRAY_FINAL = new ArrayList<>();
    public String v_msg = "";
    public String v_msg2 = "";

    public c_PolizaCierre_Calcular(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        miTenantProvider = a_provider;
    }

    public boolean m_EJECUTA_PROPUESTA() {
        v_arr_ARRAY_FINAL = new ArrayList<>();
        v_msg = v_msg2 = "";
        v_vecTits = new String[]{"cuenta_contable", "subcuenta", "interlocutor", "concepto_par", "cargo", "abono"};
        // Both filters are checked before any query, so a missing input fails with only a message.
        if (filtro_ejercicio <= 0) {
            v_msg = "Err: indique el ejercicio con la fecha (yyyy-MM-dd)";
            return false;
        }
        if (m_nn(filtro_cuentaResultadoEjercicio).isEmpty()) {
            v_msg = "Err: indique la cuenta de resultado del ejercicio (filtro cuenta_contab)";
            return false;
        }
        DAO_CO_30_polizas dao = new DAO_CO_30_polizas(miTenantProvider);
        // Passing false drops closing entries dated within the year, so a close that was already
        // saved does not cancel itself out of a new proposal.
        List<String[]> sumas = c_Balanza_Calcular.m_sumas(dao, filtro_ejercicio + "-01-01", filtro_ejercicio + "-12-31", "", false,
                "d.cuenta_contable, d.subcuenta, d.interlocutor");
        if (sumas == null) {
            v_msg = dao.v_msg1;
            v_msg2 = dao.v_msg2;
            return false;
        }
        String concepto = "Cierre del ejercicio " + filtro_ejercicio;
        BigDecimal resultado = BigDecimal.ZERO;
        for (String[] r : sumas) {
            // With three group columns, r[3] is the opening balance (unused), and r[4] and r[5]
            // are the year's charges and credits. Only the year's movement is closed.
            BigDecimal saldo = m_num(r[4]).subtract(m_num(r[5]));
            // An empty account is mapped to 'x' so that charAt is never called on an empty string.
            // Zero balances produce no row.
            if ("4567".indexOf(r[0].isEmpty() ? 'x' : r[0].charAt(0)) >= 0 && saldo.signum() != 0) {
                resultado = resultado.add(saldo);
                // Each balance is reversed: a debit balance of 700 becomes a credit of 700, and a
                // credit balance of -1000 becomes a charge of 1000. resultado then sums to -300,
                // so the final row credits 300 and the entry balances.
                v_arr_ARRAY_FINAL.add(List.of(r[0], r[1], r[2], concepto, m_fmt(saldo.signum() < 0 ? saldo.negate() : BigDecimal.ZERO),
                        m_fmt(saldo.signum() > 0 ? saldo : BigDecimal.ZERO)));
            }
        }
        // With no result-account rows there is nothing to balance, so no closing row is added
        // either.
        if (v_arr_ARRAY_FINAL.isEmpty()) {
            v_msg = "No hay saldos en cuentas de resultados en el ejercicio " + filtro_ejercicio;
            return false;
        }
        // Perdida (saldo deudor) se carga a la cuenta de resultado; utilidad se abona.
        v_arr_ARRAY_FINAL.add(List.of(filtro_cuentaResultadoEjercicio.trim(), "0", "CIE", concepto,
                m_fmt(resultado.signum() > 0 ? resultado : BigDecimal.ZERO), m_fmt(resultado.signum() < 0 ? resultado.negate() : BigDecimal.ZERO)));
        return true;
    }
}
