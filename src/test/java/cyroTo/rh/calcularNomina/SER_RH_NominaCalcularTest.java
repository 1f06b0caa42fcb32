/*
 * Checks static rules of SER_RH_NominaCalcular. m_ISR applies the monthly tariff scaled to the
 * period's days, m_diasFalta adds the days of falta and incapacidad rows for the period between
 * two dates, and m_sumaMovs totals amounts by the first letter of each movement code.
 */
package cyroTo.rh.calcularNomina;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Reglas del calculo de nomina: ISR por tarifa llevada al periodo, dias de falta y suma de movimientos por tipo. */
class SER_RH_NominaCalcularTest {

    @Test
    void isr_por_tarifa_mensual_llevada_a_los_dias_del_periodo() {
        assertEquals(770.90, SER_RH_NominaCalcular.m_ISR(10000, 30.4));   // 371.83 + (10000 - 6332.06) * 10.88%
        assertEquals(0.0, SER_RH_NominaCalcular.m_ISR(0, 15));
        assertEquals(14.32, SER_RH_NominaCalcular.m_ISR(746.05, 30.4));   // justo en el limite del segundo renglon
        assertEquals(333.14, SER_RH_NominaCalcular.m_ISR(4500, 15));
    }

    @Test
    void faltas_e_incapacidades_restan_dias_y_los_movimientos_se_suman_por_letra() {
        // FALTA 1 + inc-gral 2.5 = 3.5; the VAC row and the FAL row with no quantity add nothing.
        assertEquals(3.5, SER_RH_NominaCalcular.m_diasFalta(new String[][]{{"FALTA", "1", "2026-01-05", ""}, {"inc-gral", "2.5", "2026-01-05", ""},
                {"VAC", "4", "2026-01-05", ""}, {"FAL", "", "2026-01-05", ""}}, java.time.LocalDate.parse("2026-01-01"), java.time.LocalDate.parse("2026-01-15")));
        // P010 100 and p001 200 give 300 whatever the letter case, D gives 50.5 and O gives 20, in
        // that order; the blank and X1 codes are left out.
        assertArrayEquals(new double[]{300.0, 50.5, 20.0},
                SER_RH_NominaCalcular.m_sumaMovs(new String[][]{{"P010", "100"}, {"p001", "200"}, {"D012", "50.5"}, {"O002", "20"}, {"", "7"}, {"X1", "9"}}));
    }
}
