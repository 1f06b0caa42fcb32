/*
 * Computes per-employee values as of today: whole years of service, vacation days and integrated
 * daily wage, each returned as rows of [employee key, value text]. Each public method hands a
 * lambda to m_renglones, which builds the rows and puts an error text in place of the value when
 * the employment start date is null, so the lambdas and m_anios only ever see a start date.
 * m_diasVacaciones is shared by the vacation and wage calculations, and the class keeps no state
 * between calls.
 */
package cyroTo.rh.calcularNomina;

import static com.valvotor.util.util.c_Formatea.m_fmt;

import java.time.LocalDate;
import java.time.Period;
import java.util.List;

import lanreLix.rh.BN_RH_10_Empleados;

/**
 * Valores derivados del empleado a la fecha de hoy: antiguedad (anios cumplidos), dias de
 * vacaciones (Ley Federal del Trabajo, art. 76) y salario diario integrado (factor con
 * aguinaldo de 15 dias y prima vacacional del 25%). Un renglon [ClaveEmpleado, valor] por empleado.
 */
public class c_NomCalc_25_Empleado_Params {

    public c_NomCalc_25_Empleado_Params() {
    }

    /**
     * The value is the whole years from m_anios, turned into text, for example "7".
     */
    public String[][] m_calcularAntiguedad_aLaFecha(List<BN_RH_10_Empleados> a_empleados) {
        return m_renglones(a_empleados, bn -> "" + m_anios(bn));
    }

    /** a_reforma2023: tabla vigente desde 2023 (12 dias el primer anio); false: la anterior (6 dias). */
    public String[][] m_calcular_derechoDeDiasDeVacacaiones(List<BN_RH_10_Empleados> a_empleados, boolean a_reforma2023) {
        // The value is the day count from m_diasVacaciones for the years completed, which is 0
        // while the first year is not yet complete.
        return m_renglones(a_empleados, bn -> "" + m_diasVacaciones(m_anios(bn), a_reforma2023));
    }

    public String[][] m_calcular_SalarioDiarioIntegrado(List<BN_RH_10_Empleados> a_empleados, boolean a_reforma2023) {
        return m_renglones(a_empleados, bn -> {
            int anios = m_anios(bn);
            // con menos de un anio se integra con las vacaciones del primer anio
            double factor = 1 + (15 + m_diasVacaciones(Math.max(anios, 1), a_reforma2023) * 0.25) / 365.0;
            // Worked example with the 2023 table and 0 years: max gives 1, which is 12 days, so
            // factor = 1 + (15 + 12 × 0.25) / 365 = 1 + 18/365 ≈ 1.04932, and a daily salary of
            // 500 gives ≈ 524.66 before m_fmt.
            return m_fmt(bn.getSalarioDiario() * factor);
        });
    }

    /**
     * The callback that produces the value column for one employee, so the three calculations
     * share one row builder.
     */
    private interface c_Valor {
        String m_valor(BN_RH_10_Empleados bn);
    }

    /**
     * A null list gives an empty array rather than an error; otherwise there is exactly one row
     * per list element, in list order.
     */
    private static String[][] m_renglones(List<BN_RH_10_Empleados> a_empleados, c_Valor a_valor) {
        if (a_empleados == null) {
            return new String[0][];
        }
        String[][] arr = new String[a_empleados.size()][];
        for (int i = 0; i < arr.length; i++) {
            BN_RH_10_Empleados bn = a_empleados.get(i);
            // A missing start date is reported in the value column instead of calling a_valor,
            // which would fail in m_anios.
            arr[i] = new String[]{"" + bn.getClaveEmpleado(),
                bn.getFecha_iniRelacLab() == null ? "Err: falta fecha_iniRelacLab" : a_valor.m_valor(bn)};
        }
        return arr;
    }

    private static int m_anios(BN_RH_10_Empleados a_bn) {
        // Period.between counts only full years up to today, and a start date in the future gives
        // a negative count, which is clamped to 0.
        return Math.max(0, Period.between(a_bn.getFecha_iniRelacLab().toLocalDate(), LocalDate.now()).getYears());
    }

    /** Dias de vacaciones por anios cumplidos (0 si aun no cumple uno). */
    static int m_diasVacaciones(int a_anios, boolean a_reforma2023) {
        if (a_anios < 1) {
            return 0;
        }
        int base = a_reforma2023 ? 12 : 6;
        // && binds tighter than ||, so this covers years 1–5 for the 2023 table and years 1–4 for
        // the other, rising 2 days a year: 2023 with 3 years gives 12 + 4 = 16, and the old table
        // with 4 years gives 6 + 6 = 12.
        if (a_anios <= 5 && a_reforma2023 || a_anios <= 4 && !a_reforma2023) {
            return base + 2 * (a_anios - 1);
        }
        // despues, 2 dias mas por cada 5 anios
        int tope = a_reforma2023 ? 20 : 12;
        int desde = a_reforma2023 ? 6 : 5;
        // The division is integer division. 2023 table: 6 years gives 20 + 2 × (0 + 1) = 22, and
        // 11 years gives 20 + 2 × (1 + 1) = 24. Old table: 5 years gives 12 + 2 = 14, and 10 years
        // gives 12 + 4 = 16.
        return tope + 2 * ((a_anios - desde) / 5 + 1);
    }
}
