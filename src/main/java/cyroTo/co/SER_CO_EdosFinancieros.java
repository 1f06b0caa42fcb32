/*
 * Builds an income statement or a balance sheet as a text table. The caller sets the filtro_
 * fields, calls m_Master_Ejecutar_EdoFinanciero, then reads v_vecTits and v_arr_ARRAY_FINAL, or
 * v_ms1 and v_ms2 after a false result. Account sums from c_Balanza_Calcular.m_sumas are folded
 * into first-level accounts and totals per rubro, then closed with total rows.
 */
package cyroTo.co;

import static com.valvotor.util.util.c_Formatea.m_fmt;
import static com.valvotor.util.util.c_Formatea.m_num;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mainesMEM.CO.PlanDeCuentasContab.c_Mem_Co_PlanDeCuentas_Master;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.co.DAO_CO_30_polizas;

/**
 * Estados financieros de las polizas grabadas, por cuenta de primer nivel (primer segmento) y
 * rubro segun el primer digito (codigo agrupador): 1 activo, 2 pasivo, 3 capital, 4 ingresos,
 * 5 costos, 6 gastos, 7 resultado integral de financiamiento.
 * - "estado_resultados": movimientos del periodo sin la poliza de cierre; utilidad = ingresos - costos y gastos.
 * - "balance_general": saldos a la fecha final; el resultado aun no cerrado (cuentas 4 a 7) va al capital.
 */
public class SER_CO_EdosFinancieros {

    /**
     * Indexed by the account's first digit; index 0 is never used, because rubro 0 is skipped.
     */
    private static final String[] K_RUBROS = {"", "Activo", "Pasivo", "Capital", "Ingresos", "Costos", "Gastos", "Resultado integral de financiamiento"};

    final c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;

    /**
     * Read by the next run. The start date applies only to the income statement.
     */
    public String filtro_fechaIni = "";
    public String filtro_fechaFin = "";
    public String filtro_proFI = "";

    public String[] v_vecTits = new String[0];
    public String[][] v_arr_ARRAY_FINAL = new String[0][];
    public String v_ms1 = "";
    public String v_ms2 = "";

    public SER_CO_EdosFinancieros(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        miTenantProvider = a_provider;
    }

    public boolean m_Master_Ejecutar_EdoFinanciero(String a_idReporte) {
        v_vecTits = new String[]{"rubro", "cuenta", "descripcion", "importe"};
        v_arr_ARRAY_FINAL = new String[0][];
        v_ms1 = v_ms2 = "";
        boolean resultados = "estado_resultados".equals(a_idReporte);
        if (!resultados && !"balance_general".equals(a_idReporte)) {
            v_ms1 = ". Err: estado financiero desconocido: " + a_idReporte;
            return false;
        }
        DAO_CO_30_polizas dao = new DAO_CO_30_polizas(miTenantProvider);
        // The balance passes no start date, so it covers everything up to filtro_fechaFin. Each
        // row holds the account in r[0], cargos in r[2] and abonos in r[3], as numeric text.
        List<String[]> sumas = c_Balanza_Calcular.m_sumas(dao, resultados ? filtro_fechaIni : "", filtro_fechaFin, filtro_proFI, !resultados, "d.cuenta_contable");
        if (sumas == null) {
            v_ms1 = ". " + dao.v_msg1;
            v_ms2 = dao.v_msg2;
            return false;
        }
        // Importe por cuenta de primer nivel con la naturaleza del rubro: deudora (1, 5, 6, 7) o acreedora (2, 3, 4).
        Map<String, BigDecimal> cuentas = new TreeMap<>();
        BigDecimal[] porRubro = new BigDecimal[8];
        java.util.Arrays.fill(porRubro, BigDecimal.ZERO);
        for (String[] r : sumas) {
            // Character.digit gives -1 for a non-digit, so such accounts are skipped. The income
            // statement also drops accounts 1 to 3.
            int rubro = r[0].isEmpty() ? 0 : Character.digit(r[0].charAt(0), 10);
            if (rubro < 1 || rubro > 7 || resultados && rubro < 4) {
                continue;
            }
            BigDecimal importe = m_num(r[2]).subtract(m_num(r[3]));
            // Credit-nature rubros are negated so that their usual balance shows positive: account
            // 401 with cargos 100 and abonos 1500 gives -1400, shown as 1400 of Ingresos.
            importe = rubro >= 2 && rubro <= 4 ? importe.negate() : importe;
            porRubro[rubro] = porRubro[rubro].add(importe);
            if (resultados || rubro <= 3) {
                // Only the first segment before "." or "-" is kept, so "102-01-003" and "102.05"
                // both add into 102. The balance lists only accounts 1 to 3; accounts 4 to 7 feed
                // porRubro alone.
                cuentas.merge(r[0].split("[.-]")[0], importe, BigDecimal::add);
            }
        }
        if (cuentas.isEmpty() && porRubro[4].add(porRubro[5]).add(porRubro[6]).add(porRubro[7]).signum() == 0) {
            v_ms1 = ": no hay movimientos contables hasta " + filtro_fechaFin;
            return false;
        }
        List<String[]> rens = new ArrayList<>();
        c_Mem_Co_PlanDeCuentas_Master plan = new c_Mem_Co_PlanDeCuentas_Master();
        // The TreeMap orders accounts as text, so "1000" comes before "102".
        for (Map.Entry<String, BigDecimal> e : cuentas.entrySet()) {
            rens.add(new String[]{K_RUBROS[Character.digit(e.getKey().charAt(0), 10)], e.getKey(), plan.m_descripcion(e.getKey()), m_fmt(e.getValue())});
        }
        // Example: Ingresos 1000, Costos 400, Gastos 300 and RIF 50 give a utilidad of 250.
        BigDecimal utilidad = porRubro[4].subtract(porRubro[5]).subtract(porRubro[6]).subtract(porRubro[7]);
        if (resultados) {
            rens.add(new String[]{"Total", "", "Ingresos", m_fmt(porRubro[4])});
            rens.add(new String[]{"Total", "", "Costos y gastos", m_fmt(porRubro[5].add(porRubro[6]).add(porRubro[7]))});
            rens.add(new String[]{"Total", "", "Utilidad (perdida) del periodo", m_fmt(utilidad)});
        } else {
            rens.add(new String[]{"Capital", "", "Resultado del ejercicio no cerrado", m_fmt(utilidad)});
            rens.add(new String[]{"Total", "", "Activo", m_fmt(porRubro[1])});
            rens.add(new String[]{"Total", "", "Pasivo", m_fmt(porRubro[2])});
            rens.add(new String[]{"Total", "", "Capital", m_fmt(porRubro[3].add(utilidad))});
            // When cargos equal abonos over accounts 1 to 7, this equals the Activo total, since
            // Activo - Pasivo - Capital - Ingresos + Costos + Gastos + RIF = 0.
            rens.add(new String[]{"Total", "", "Pasivo y capital", m_fmt(porRubro[2].add(porRubro[3]).add(utilidad))});
        }
        v_arr_ARRAY_FINAL = rens.toArray(new String[0][]);
        return true;
    }
}
