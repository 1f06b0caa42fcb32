/*
 * Computes a per-employee payroll preview for one period without saving anything.
 * m_MASTER_CalcularNomina checks the period, then runs one query for incidents that overlap it and
 * one for movements inside it, and groups their rows by employee. It then builds one row of
 * formatted strings per employee from m_diasFalta, m_sumaMovs and m_ISR, with amounts rounded to
 * cents by m_red. Results go to vec_tits and arr_Data_Resultados, which are emptied at the start
 * of each call so a failed call leaves nothing stale.
 */
package cyroTo.rh.calcularNomina;

import static com.valvotor.util.util.c_Formatea.m_fmt;

import java.sql.Date;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lanreLix.rh.BN_RH_10_Empleados;
import lanreLix.rh.Nomina.BN_RH_nomina_CAB;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.rh.DAO_RH_10_Empleados;
import renlaRio.rh.Nomina.DAO_RH_30_incidencias;
import renlaRio.rh.Nomina.DAO_RH_35_movsAdicNomina;

/**
 * Vista previa del calculo de la nomina del periodo, un renglon por empleado:
 * - dias pagados = dias del periodo (NumDiasPagados, o de fecha_IniPeriodo a fecha_FinPeriodo) menos los dias
 *   de las incidencias de falta (FAL...) o incapacidad (INC...) que caen en el periodo (de fecha_inicial a fecha_final,
 *   o cantidad dias sin fecha_final; a lo mas su cantidad);
 * - sueldo (P001) = salario diario * dias pagados (el salario del empleado recibido, o el de su registro si viene en 0);
 * - percepciones (P...), deducciones (D...) y otros pagos (O...) de los movimientos adicionales del periodo;
 * - ISR (D002) de la tarifa mensual del art. 96 LISR llevada a los dias del periodo (dias / 30.4), sobre las percepciones;
 * - neto = percepciones + otros pagos - deducciones.
 * Las incidencias y movimientos cancelados (estatus CANC...) no cuentan. No graba nada.
 */
public class SER_RH_NominaCalcular {

    /**
     * Error text from the last call; empty on success.
     */
    public String v_msg1 = "";
    public String[] vec_tits = new String[0];
    public String[][] arr_Data_Resultados = new String[0][];

    /**
     * The column order must match the row array built for each employee.
     */
    private static final String[] K_TITS = {"ClaveEmpleado", "Empleado", "SalarioDiario", "DiasPeriodo", "DiasFalta", "DiasPagados", "Sueldo",
        "OtrasPercepciones", "TotalPercepciones", "ISR", "OtrasDeducciones", "TotalDeducciones", "OtrosPagos", "Neto"};

    // Tarifa mensual art. 96 LISR: limite inferior, cuota fija, % sobre el excedente
    private static final double[][] K_TARIFA_ISR_MENSUAL = {
        {0.01, 0, 1.92}, {746.05, 14.32, 6.40}, {6332.06, 371.83, 10.88}, {11128.02, 893.63, 16.00},
        {12935.83, 1182.88, 17.92}, {15487.72, 1640.18, 21.36}, {31236.50, 5004.12, 23.52}, {49233.01, 9236.89, 30.00},
        {93993.91, 22665.17, 32.00}, {125325.21, 32691.18, 34.00}, {375975.62, 117912.32, 35.00}
    };

    private final DAO_RH_10_Empleados dao_emple;
    private final DAO_RH_30_incidencias dao_incid;
    private final DAO_RH_35_movsAdicNomina dao_movs;

    public SER_RH_NominaCalcular(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        dao_emple = new DAO_RH_10_Empleados(a_provider);
        dao_incid = new DAO_RH_30_incidencias(a_provider);
        dao_movs = new DAO_RH_35_movsAdicNomina(a_provider);
    }

    /**
     * Any failure stops the whole preview: a single employee without a salary leaves no rows at
     * all.
     */
    public boolean m_MASTER_CalcularNomina(List<BN_RH_10_Empleados> a_empleados, BN_RH_nomina_CAB a_datosNomina) {
        v_msg1 = "";
        vec_tits = new String[0];
        arr_Data_Resultados = new String[0][];
        if (a_empleados.isEmpty()) {
            v_msg1 = "No hay empleados a calcular";
            return false;
        }
        Date ini = a_datosNomina.getFecha_IniPeriodo(), fin = a_datosNomina.getFecha_FinPeriodo();
        if (ini == null || fin == null || fin.before(ini)) {
            v_msg1 = "Periodo invalido: indique fecha_IniPeriodo y fecha_FinPeriodo (fin >= inicio)";
            return false;
        }
        // Days are counted inclusively: a period from day 1 to day 15 gives 14 + 1 = 15. A
        // positive NumDiasPagados overrides this count.
        double diasPeriodo = a_datosNomina.getNumDiasPagados() > 0 ? a_datosNomina.getNumDiasPagados()
                : ChronoUnit.DAYS.between(ini.toLocalDate(), fin.toLocalDate()) + 1;
        // Una consulta de incidencias y una de movimientos del periodo para todos; cada empleado toma sus renglones
        if (!dao_incid.m_Consultar_SQL("SELECT id_empleado, id_incidencia, cantidad, fecha_inicial, fecha_final FROM " + dao_incid.v_tableName
                + " WHERE fecha_inicial <= ? AND (fecha_final IS NULL OR fecha_final >= ?) AND UPPER(COALESCE(estatus, '')) NOT LIKE 'CANC%'", fin, ini)
                || !dao_movs.m_Consultar_SQL("SELECT id_empleado, id_concepto, importe FROM " + dao_movs.v_tableName
                + " WHERE fecha BETWEEN ? AND ? AND UPPER(COALESCE(estatus, '')) NOT LIKE 'CANC%'", ini, fin)) {
            v_msg1 = dao_incid.v_msg1 + dao_incid.v_msg2 + dao_movs.v_msg1 + dao_movs.v_msg2;
            return false;
        }
        // Rows are grouped by the id_empleado text, which m_delEmpleado later matches against the
        // key turned into text, so ids must come back without padding.
        Map<String, List<String[]>> incidPorEmple = m_porEmpleado(dao_incid.v_arrData), movsPorEmple = m_porEmpleado(dao_movs.v_arrData);
        List<String[]> rens = new ArrayList<>();
        for (BN_RH_10_Empleados bn : a_empleados) {
            BN_RH_10_Empleados emple = bn;
            // The stored employee is read only when the incoming bean has no salary; that record
            // then supplies the salary, key and name.
            if (bn.getSalarioDiario() <= 0) {
                emple = dao_emple.m_Abrir("" + bn.getClaveEmpleado(), true) ? dao_emple.v_BN : null;
                if (emple == null || emple.getSalarioDiario() <= 0) {
                    v_msg1 = "El empleado " + bn.getClaveEmpleado() + " no tiene salarioDiario " + dao_emple.v_msg1 + dao_emple.v_msg2;
                    return false;
                }
            }
            int clave = emple.getClaveEmpleado();
            // Capped at the period length so diasPagados never goes negative when incidents add up
            // to more than the period.
            double diasFalta = Math.min(diasPeriodo, m_diasFalta(m_delEmpleado(incidPorEmple, clave), ini.toLocalDate(), fin.toLocalDate()));
            double diasPagados = diasPeriodo - diasFalta;
            double sueldo = m_red(emple.getSalarioDiario() * diasPagados);
            // Index 0 holds percepciones, 1 deducciones and 2 otros pagos.
            double[] movs = m_sumaMovs(m_delEmpleado(movsPorEmple, clave));   // P, D, O
            double percep = m_red(sueldo + movs[0]);
            // The ISR base is the salary plus other percepciones; otros pagos are neither taxed
            // nor deducted.
            double isr = m_ISR(percep, diasPeriodo);
            double deduc = m_red(isr + movs[1]);
            rens.add(new String[]{"" + clave, (emple.getNombreEmpleado() + " " + emple.getApellidoPaterno() + " " + emple.getApellidoMaterno()).trim(),
                m_fmt(emple.getSalarioDiario()), m_fmt(diasPeriodo), m_fmt(diasFalta), m_fmt(diasPagados), m_fmt(sueldo), m_fmt(movs[0]),
                m_fmt(percep), m_fmt(isr), m_fmt(movs[1]), m_fmt(deduc), m_fmt(movs[2]), m_fmt(m_red(percep + movs[2] - deduc))});
        }
        // Cloned so callers can't change the shared constant.
        vec_tits = K_TITS.clone();
        arr_Data_Resultados = rens.toArray(new String[0][]);
        return true;
    }

    /** Renglones [id_empleado, ...] agrupados por id_empleado (en su orden), sin esa columna. */
    private static Map<String, List<String[]>> m_porEmpleado(String[][] a_rens) {
        Map<String, List<String[]>> grupos = new HashMap<>();
        for (String[] ren : a_rens) {
            grupos.computeIfAbsent(ren[0], k -> new ArrayList<>()).add(Arrays.copyOfRange(ren, 1, ren.length));
        }
        return grupos;
    }

    /** Los renglones del empleado; ninguno si no tiene. */
    private static String[][] m_delEmpleado(Map<String, List<String[]>> a_grupos, int a_clave) {
        return a_grupos.getOrDefault("" + a_clave, List.of()).toArray(new String[0][]);
    }

    /** Dias dentro del periodo de las incidencias de falta (FAL...) o incapacidad (INC...): renglones [id_incidencia, cantidad, fecha_inicial, fecha_final]. */
    static double m_diasFalta(String[][] a_incidencias, LocalDate a_ini, LocalDate a_fin) {
        double dias = 0;
        for (String[] ren : a_incidencias) {
            // Rows arrive without the id_empleado column. Dates must be ISO text, otherwise
            // LocalDate.parse throws and the exception leaves the whole calculation.
            String tipo = ren[0].trim().toUpperCase(Locale.ROOT);
            if ((tipo.startsWith("FAL") || tipo.startsWith("INC")) && !ren[1].isEmpty()) {
                double cantidad = Double.parseDouble(ren[1]);
                LocalDate desde = LocalDate.parse(ren[2]);
                // Without fecha_final, an incident spans ceil(cantidad) days from its start; for
                // example, cantidad 2.5 covers 3 calendar days.
                LocalDate hasta = ren[3].isEmpty() ? desde.plusDays((long) Math.ceil(cantidad) - 1) : LocalDate.parse(ren[3]);
                // Example: an incident with cantidad 5 and no end date that starts 2 days before
                // the period spans 5 days, 3 of them inside, so min(5, 3) adds 3. An incident
                // entirely outside the period gives a negative span, and max(0, …) adds nothing.
                long dentro = ChronoUnit.DAYS.between(desde.isBefore(a_ini) ? a_ini : desde, hasta.isAfter(a_fin) ? a_fin : hasta) + 1;
                dias += Math.max(0, Math.min(cantidad, dentro));
            }
        }
        return dias;
    }

    /** Suma de importes por la letra del concepto: [percepciones P, deducciones D, otros pagos O]. */
    static double[] m_sumaMovs(String[][] a_movs) {
        double[] suma = new double[3];
        for (String[] ren : a_movs) {
            String concepto = ren[0].trim().toUpperCase(Locale.ROOT);
            // Only the first letter matters: "P001" goes to index 0, a D concept to 1 and an O
            // concept to 2. Any other letter or an empty concept is ignored.
            int i = concepto.isEmpty() ? -1 : "PDO".indexOf(concepto.charAt(0));
            if (i >= 0 && !ren[1].isEmpty()) {
                suma[i] += Double.parseDouble(ren[1]);
            }
        }
        return new double[]{m_red(suma[0]), m_red(suma[1]), m_red(suma[2])};
    }

    /** ISR del periodo: la tarifa mensual llevada a los dias del periodo (limites y cuotas * dias / 30.4). */
    static double m_ISR(double a_base, double a_diasPeriodo) {
        // Limits and fixed fees are scaled by the period's share of 30.4 days; the percentage is
        // not scaled.
        double factor = a_diasPeriodo / 30.4;
        double isr = 0;
        // Limits ascend, so the last row whose scaled limit is at or below the base wins. Example:
        // 15 days gives a factor of about 0.4934, and a base of 5000 lands in the 6332.06 row
        // (scaled limit about 3124.37). ISR is then about 371.83 × 0.4934 + 1875.63 × 10.88%, or
        // 183.47 + 204.07 = 387.54. A base below the first scaled limit pays 0.
        for (double[] renglon : K_TARIFA_ISR_MENSUAL) {
            double limite = renglon[0] * factor;
            if (a_base >= limite) {
                isr = renglon[1] * factor + (a_base - limite) * renglon[2] / 100;
            }
        }
        return m_red(isr);
    }

    private static double m_red(double a_valor) {
        // Rounds to cents: 123.456 becomes 123.46.
        return Math.round(a_valor * 100) / 100.0;
    }
}
