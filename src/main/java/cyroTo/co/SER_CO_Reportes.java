/*
 * Builds accounting reports as text tables from journal entries: an account ledger with opening
 * and running balances, and balances per customer or per supplier. Each method sets v_tits to the
 * columns it returns and clears v_msg1 and v_msg2. A null result means a query or a date failed,
 * with the reason in the messages; an empty table comes with a "no data" message.
 */
package cyroTo.co;

import static com.valvotor.util.util.c_Formatea.m_fmt;
import static cyroTo.co.c_Balanza_Calcular.m_nn;
import static com.valvotor.util.util.c_Formatea.m_num;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.co.DAO_CO_30_polizas;

/** Reportes contables: auxiliar de cuentas y estados de cuenta globales. */
public class SER_CO_Reportes {

    /**
     * One DAO serves every report of this object, and its v_arrData is read right after each
     * query.
     */
    final DAO_CO_30_polizas dao;

    public String[] v_tits = new String[0];
    public String v_msg1 = "";
    public String v_msg2 = "";

    public SER_CO_Reportes(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        dao = new DAO_CO_30_polizas(a_provider);
    }

    /**
     * Auxiliar por cuenta + subcuenta: saldo inicial (movimientos antes de fechaIni) y cada partida
     * del periodo con su saldo acumulado (cargo - abono). Con a_tipo 2 (edo de cuenta de varios
     * anios) no hay fecha inicial: se toman todos los movimientos hasta fechaFin.
     */
    public String[][] m_Auxiliar_Contable(String a_fechaIni, String a_fechaFin, String a_cuentaContab, String a_subcuenta,
            String a_interlocutor, int a_x_1auxContab_2edoCtaCteProvVariosYears) {
        v_tits = new String[]{"cuenta_contable", "subcuenta", "fecha_contab", "poliza", "tipo_poliza", "concepto_par", "referencia",
            "interlocutor", "uuid", "cargo", "abono", "saldo"};
        v_msg1 = v_msg2 = "";
        // Type 2 drops the start date, so no opening-balance query runs and the period has no
        // lower bound.
        String fIni = a_x_1auxContab_2edoCtaCteProvVariosYears == 2 ? "" : m_nn(a_fechaIni);
        try {
            // Filtros comunes de cuenta, subcuenta e interlocutor
            StringBuilder where = new StringBuilder();
            List<Object> params = new ArrayList<>();
            if (!m_nn(a_cuentaContab).isEmpty()) {
                where.append(" AND d.cuenta_contable LIKE ?");
                // A prefix match: "102" takes in "102-01" and also "1020".
                params.add(a_cuentaContab.trim() + "%");
            }
            if (!m_nn(a_subcuenta).isEmpty()) {
                where.append(" AND d.subcuenta = ?");
                params.add(a_subcuenta.trim());
            }
            if (!m_nn(a_interlocutor).isEmpty()) {
                where.append(" AND d.interlocutor = ?");
                params.add(a_interlocutor.trim());
            }
            // WHERE 1 = 1 lets every optional filter start with AND.
            String from = " FROM " + dao.v_tableDB_det + " d JOIN " + dao.v_tableDB_cab + " c ON c.poliza = d.id_poliza WHERE 1 = 1";

            // Saldos iniciales por cuenta|subcuenta
            Map<String, BigDecimal> saldos = new TreeMap<>();
            Map<String, List<String[]>> movs = new TreeMap<>();
            if (!fIni.isEmpty()) {
                // A copy, so that the date added here stays out of the period query, which builds
                // its own list from params.
                List<Object> p = new ArrayList<>(params);
                // Date.valueOf throws IllegalArgumentException for text not in yyyy-MM-dd form;
                // the catch below reports it as an invalid date.
                p.add(Date.valueOf(fIni));
                // COALESCE counts a null cargo or abono as 0, so a missing side does not turn the
                // sum into null.
                if (!dao.m_Consultar_SQL("SELECT d.cuenta_contable, d.subcuenta, SUM(COALESCE(d.cargo, 0) - COALESCE(d.abono, 0))" + from + where
                        + " AND c.fecha_contab < ? GROUP BY d.cuenta_contable, d.subcuenta", p.toArray())) {
                    return m_error();
                }
                for (String[] r : dao.v_arrData) {
                    saldos.put(r[0] + "|" + r[1], m_num(r[2]));
                    // Every key with an opening balance gets an empty movement list, so it still
                    // gets its Saldo inicial row when the period has no movements.
                    movs.put(r[0] + "|" + r[1], new ArrayList<>());
                }
            }

            // Movimientos del periodo
            List<Object> p = new ArrayList<>(params);
            StringBuilder wFechas = new StringBuilder();
            if (!fIni.isEmpty()) {
                wFechas.append(" AND c.fecha_contab >= ?");
                p.add(Date.valueOf(fIni));
            }
            if (!m_nn(a_fechaFin).isEmpty()) {
                wFechas.append(" AND c.fecha_contab <= ?");
                p.add(Date.valueOf(a_fechaFin.trim()));
            }
            // The running balance below follows this order within each account and subaccount,
            // oldest first.
            if (!dao.m_Consultar_SQL("SELECT d.cuenta_contable, d.subcuenta, c.fecha_contab, c.poliza, c.tipo_poliza, d.concepto_par,"
                    + " d.referencia, d.interlocutor, d.uuid, d.cargo, d.abono" + from + where + wFechas
                    + " ORDER BY d.cuenta_contable, d.subcuenta, c.fecha_contab, c.poliza, d.id", p.toArray())) {
                return m_error();
            }
            for (String[] r : dao.v_arrData) {
                // Keys with movements but no earlier balance start from zero through getOrDefault.
                movs.computeIfAbsent(r[0] + "|" + r[1], k -> new ArrayList<>()).add(r);
            }

            // Armado: renglon de saldo inicial y movimientos con saldo acumulado
            List<String[]> rens = new ArrayList<>();
            for (Map.Entry<String, List<String[]>> e : movs.entrySet()) {
                // The -1 limit keeps an empty subaccount: "102|" splits into "102" and "".
                String[] llave = e.getKey().split("\\|", -1);
                BigDecimal saldo = saldos.getOrDefault(e.getKey(), BigDecimal.ZERO);
                rens.add(new String[]{llave[0], llave[1], fIni, "", "", "Saldo inicial", "", "", "", "", "", m_fmt(saldo)});
                for (String[] r : e.getValue()) {
                    BigDecimal cargo = m_num(r[9]), abono = m_num(r[10]);
                    // Opening 500, then a cargo of 200 and an abono of 50, gives 650.
                    saldo = saldo.add(cargo).subtract(abono);
                    rens.add(new String[]{r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], m_fmt(cargo), m_fmt(abono), m_fmt(saldo)});
                }
            }
            // Still returned as an empty array; only errors return null.
            if (rens.isEmpty()) {
                v_msg1 = ": no hay movimientos con esos filtros";
            }
            return rens.toArray(new String[0][]);
        } catch (IllegalArgumentException e) {
            v_msg1 = ". Err: fecha no valida (yyyy-MM-dd)";
            v_msg2 = String.valueOf(e.getMessage());
            return null;
        }
    }

    /** Saldos de clientes (columna cliente de las partidas; 0 o vacia: sin cliente): saldo = cargos - abonos; a_ver 2: solo con saldo. */
    public String[][] m_Ventas_EstadoCuenta_Global(String a_fechaIni, String a_fechaFin, int a_ver_1todos_2conSaldo) {
        return m_EdoCuentaGlobal("cliente", BigDecimal.ONE, a_fechaIni, a_fechaFin, a_ver_1todos_2conSaldo);
    }

    /** Saldos de proveedores (columna prov de las partidas): saldo = abonos - cargos; a_ver 2: solo con saldo. */
    public String[][] m_Compras_EstadoCuenta_Global(String a_fechaIni, String a_fechaFin, int a_ver_1todos_2conSaldo) {
        return m_EdoCuentaGlobal("prov", BigDecimal.ONE.negate(), a_fechaIni, a_fechaFin, a_ver_1todos_2conSaldo);
    }

    private String[][] m_EdoCuentaGlobal(String a_col, BigDecimal a_signo, String a_fechaIni, String a_fechaFin, int a_ver) {
        v_tits = new String[]{a_col, "saldo_inicial", "cargos", "abonos", "saldo"};
        v_msg1 = v_msg2 = "";
        // r[1] is the opening amount, r[2] the cargos and r[3] the abonos. a_signo applies to both
        // the opening amount and the period net, and flips them for suppliers.
        List<String[]> sumas = c_Balanza_Calcular.m_sumas(dao, a_fechaIni, a_fechaFin, "", true, "d." + a_col);
        if (sumas == null) {
            return m_error();
        }
        List<String[]> rens = new ArrayList<>();
        for (String[] r : sumas) {
            BigDecimal ini = m_num(r[1]).multiply(a_signo), cargos = m_num(r[2]), abonos = m_num(r[3]);
            // Supplier: an opening -1000 becomes 1000, then cargos 300 and abonos 200 give 1000 +
            // (100 × -1) = 900. Customer: opening 500, cargos 200 and abonos 700 give 0.
            BigDecimal saldo = ini.add(cargos.subtract(abonos).multiply(a_signo));
            // An empty or "0" key means no customer or supplier and is skipped; with a_ver 2, a
            // zero balance is skipped too.
            if (!r[0].isEmpty() && !r[0].equals("0") && !(a_ver == 2 && saldo.signum() == 0)) {
                rens.add(new String[]{r[0], m_fmt(ini), m_fmt(cargos), m_fmt(abonos), m_fmt(saldo)});
            }
        }
        if (rens.isEmpty()) {
            v_msg1 = ": no hay saldos con esos filtros";
        }
        return rens.toArray(new String[0][]);
    }

    private String[][] m_error() {
        v_msg1 = ". " + dao.v_msg1;
        v_msg2 = dao.v_msg2;
        return null;
    }
}
