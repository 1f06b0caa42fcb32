/*
 * Computes a trial balance from saved journal entries. The caller sets the filtro_ fields, calls
 * m_EJECUTA_BALANZA_COMPROBACION, and then reads v_vecTits, v_arr_ARRAY_FINAL and v_msg. m_sumas
 * runs one grouped SQL query through the DAO that returns, per group, the balance before the start
 * date plus the charges and credits in the period. The main method then rolls each account up into
 * its prefix levels in a TreeMap and formats one row per level. m_sumas and m_nn are package-level
 * helpers that the closing-entry calculator also uses.
 */
package cyroTo.co;

import static com.valvotor.util.util.c_Formatea.m_fmt;
import static com.valvotor.util.util.c_Formatea.m_num;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mainesMEM.CO.PlanDeCuentasContab.c_Mem_Co_PlanDeCuentas_Master;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.co.DAO_CO_30_polizas;

/**
 * Balanza de comprobacion de las polizas grabadas: por cuenta, saldo inicial (antes de la fecha
 * inicial), cargos y abonos del periodo y saldo final (deudor positivo). Los niveles de una cuenta
 * son sus segmentos separados por '.' o '-' (101.01.003: nivel 1 "101", nivel 2 "101.01", ...);
 * el nivel 5 y mas se muestra por cuenta completa. La poliza de cierre (clase CIERRE) se excluye
 * del periodo salvo que se pida; las de ejercicios anteriores cuentan en el saldo inicial.
 */
public class c_Balanza_Calcular {

    /** Clase de las polizas de cierre del ejercicio. */
    public static final String K_CLASE_CIERRE = "CIERRE";

    /**
     * Each run builds a new DAO from this provider, so no DAO state survives between runs.
     */
    final c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

    /**
     * Dates are yyyy-MM-dd text, and an empty date leaves that side unbounded (see m_sumas). An
     * empty filtro_proFI adds no filter on d.pro_fi.
     */
    public String filtro_fechaIni = "";
    public String filtro_fechaFin = "";
    public String filtro_proFI = "";
    public boolean filtro_mostrar_nivel_1 = true;
    public boolean filtro_mostrar_nivel_2 = true;
    public boolean filtro_mostrar_nivel_3 = true;
    public boolean filtro_mostrar_nivel_4 = true;
    public boolean filtro_mostrar_nivel_5yMas = true;
    public boolean filtro_incluir_PolizaCierre = false;

    /**
     * These outputs are replaced on every run and are only meaningful after
     * m_EJECUTA_BALANZA_COMPROBACION returns.
     */
    public String[] v_vecTits = new String[0];
    public List<List<String>> v_arr_ARRAY_FINAL = new ArrayList<>();
    public String v_msg = "";
    public String v_msg2 = "";

    public c_Balanza_Calcular(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        miTenantProvider = a_provider;
    }

    public boolean m_EJECUTA_BALANZA_COMPROBACION() {
        // Resetting first means a failed run never shows rows or messages from the previous run.
        v_arr_ARRAY_FINAL = new ArrayList<>();
        v_msg = v_msg2 = "";
        v_vecTits = new String[]{"nivel", "cuenta", "descripcion", "saldo_inicial", "cargos", "abonos", "saldo_final"};
        DAO_CO_30_polizas dao = new DAO_CO_30_polizas(miTenantProvider);
        // Each row is [cuenta, saldo inicial, cargos, abonos] as text, one row per distinct
        // cuenta_contable.
        List<String[]> sumas = m_sumas(dao, filtro_fechaIni, filtro_fechaFin, filtro_proFI, filtro_incluir_PolizaCierre, "d.cuenta_contable");
        // A null result means either an unparseable date or a DAO failure; in both cases the
        // messages are left in the DAO's message fields.
        if (sumas == null) {
            v_msg = dao.v_msg1;
            v_msg2 = dao.v_msg2;
            return false;
        }
        // cuenta del nivel -> [nivel, saldo inicial, cargos, abonos]
        Map<String, Object[]> niveles = new TreeMap<>();
        // Totals are added once per raw account row, not per level, so the level roll-up never
        // counts an amount twice.
        BigDecimal[] totales = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        for (String[] r : sumas) {
            String cuenta = r[0].trim();
            BigDecimal[] vals = {m_num(r[1]), m_num(r[2]), m_num(r[3])};
            for (int i = 0; i < 3; i++) {
                totales[i] = totales[i].add(vals[i]);
            }
            // For example, "101.01.003" splits into ["101","01","003"]. An account with no
            // separator gives a single segment, so its only key is the account itself.
            String[] segs = cuenta.split("[.-]");
            for (int k = 1; k <= segs.length; k++) {
                if (k >= 5 && k < segs.length) {
                    continue;
                }
                // The last level uses the full text because m_prefijo needs a separator after the
                // k-th segment, and the last segment has none.
                String llave = k == segs.length ? cuenta : m_prefijo(cuenta, k);
                // Because the TreeMap orders keys as strings, "101" sorts before "101.01", so the
                // rows come out in tree order. Several accounts that share a prefix accumulate
                // into the same array.
                Object[] acum = niveles.computeIfAbsent(llave, x -> new Object[]{0, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO});
                // The level is capped at 5 so that mostrar[nivel - 1] always stays within the five
                // flags.
                acum[0] = Math.min(k, 5);
                for (int i = 0; i < 3; i++) {
                    acum[i + 1] = ((BigDecimal) acum[i + 1]).add(vals[i]);
                }
            }
        }
        boolean[] mostrar = {filtro_mostrar_nivel_1, filtro_mostrar_nivel_2, filtro_mostrar_nivel_3, filtro_mostrar_nivel_4, filtro_mostrar_nivel_5yMas};
        c_Mem_Co_PlanDeCuentas_Master plan = new c_Mem_Co_PlanDeCuentas_Master();
        for (Map.Entry<String, Object[]> e : niveles.entrySet()) {
            Object[] a = e.getValue();
            int nivel = (Integer) a[0];
            // The level flags only hide rows; the totals row still includes every account.
            if (mostrar[nivel - 1]) {
                v_arr_ARRAY_FINAL.add(m_renglon("" + nivel, e.getKey(), plan.m_descripcion(e.getKey()), (BigDecimal) a[1], (BigDecimal) a[2], (BigDecimal) a[3]));
            }
        }
        // With no rows the map is also empty, so nothing has been added. The method returns false
        // without a totals row.
        if (sumas.isEmpty()) {
            v_msg = "No hay movimientos contables en el periodo";
            return false;
        }
        v_arr_ARRAY_FINAL.add(m_renglon("", "Totales", "", totales[0], totales[1], totales[2]));
        return true;
    }

    private static List<String> m_renglon(String a_nivel, String a_cuenta, String a_descrip, BigDecimal a_ini, BigDecimal a_cargos, BigDecimal a_abonos) {
        // The final balance is the opening balance plus charges minus credits, with debit
        // positive: 100 + 30 - 50 = 80.
        return List.of(a_nivel, a_cuenta, a_descrip, m_fmt(a_ini), m_fmt(a_cargos), m_fmt(a_abonos), m_fmt(a_ini.add(a_cargos).subtract(a_abonos)));
    }

    /** Los primeros k segmentos de la cuenta, con sus separadores. */
    static String m_prefijo(String a_cuenta, int k) {
        // Returns the text up to the k-th separator. With "101.01.003" and k = 2, the second '.'
        // is at index 6, giving "101.01". k must be less than the number of segments, otherwise
        // find() fails and start() throws IllegalStateException.
        Matcher m = Pattern.compile("[.-]").matcher(a_cuenta);
        for (int i = 0; i < k; i++) {
            m.find();
        }
        return a_cuenta.substring(0, m.start());
    }

    /**
     * Sumas de partidas agrupadas por las columnas dadas: [columnas..., saldo antes de fechaIni,
     * cargos y abonos de fechaIni a fechaFin]. Fechas vacias: sin limite. null si hay error (en el DAO).
     */
    static List<String[]> m_sumas(DAO_CO_30_polizas a_dao, String a_fIni, String a_fFin, String a_proFI, boolean a_incluirCierre, String a_columnas) {
        // Empty dates become 0001-01-01 and 9999-12-31, so the query always has bounds.
        // Date.valueOf throws IllegalArgumentException for text that is not a yyyy-mm-dd date;
        // that is reported through the DAO's message fields and returns null.
        Date ini, fin;
        try {
            ini = Date.valueOf(m_nn(a_fIni).isEmpty() ? "0001-01-01" : a_fIni.trim());
            fin = Date.valueOf(m_nn(a_fFin).isEmpty() ? "9999-12-31" : a_fFin.trim());
        } catch (IllegalArgumentException e) {
            a_dao.v_msg1 = "Err: fecha no valida (yyyy-MM-dd): " + a_fIni + " / " + a_fFin;
            a_dao.v_msg2 = "";
            return null;
        }
        // Parameter order must match the placeholders: ini three times for the CASE sums, then fin
        // for the WHERE, then pro_fi if present, then the closing-entry pair. New conditions must
        // append both their SQL and their parameters in the same order.
        List<Object> p = new ArrayList<>(List.of(ini, ini, ini, fin));
        String where = "";
        if (!m_nn(a_proFI).isEmpty()) {
            where += " AND d.pro_fi = ?";
            p.add(a_proFI.trim());
        }
        if (!a_incluirCierre) {
            where += " AND (c.fecha_contab < ? OR UPPER(COALESCE(c.clase, '')) <> ?)";
            p.add(ini);
            p.add(K_CLASE_CIERRE);
        }
        // WHERE bounds only the end date. Rows before ini feed the first sum, and rows from ini to
        // fin feed charges and credits. a_columnas is inserted as SQL text in SELECT, GROUP BY and
        // ORDER BY, so callers read the three sums at positions after their own columns.
        boolean res = a_dao.m_Consultar_SQL("SELECT " + a_columnas + ","
                + " SUM(CASE WHEN c.fecha_contab < ? THEN COALESCE(d.cargo, 0) - COALESCE(d.abono, 0) ELSE 0 END),"
                + " SUM(CASE WHEN c.fecha_contab >= ? THEN COALESCE(d.cargo, 0) ELSE 0 END),"
                + " SUM(CASE WHEN c.fecha_contab >= ? THEN COALESCE(d.abono, 0) ELSE 0 END)"
                + " FROM " + a_dao.v_tableDB_det + " d JOIN " + a_dao.v_tableDB_cab + " c ON c.poliza = d.id_poliza"
                + " WHERE c.fecha_contab <= ?" + where + " GROUP BY " + a_columnas + " ORDER BY " + a_columnas, p.toArray());
        // Wraps the DAO's rows in an unmodifiable list.
        return res ? List.of(a_dao.v_arrData) : null;
    }

    /**
     * Treats null as empty and trims, so blank filters count as empty.
     */
    static String m_nn(String a) {
        return a == null ? "" : a.trim();
    }
}
