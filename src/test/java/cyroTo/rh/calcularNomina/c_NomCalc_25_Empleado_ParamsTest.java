package cyroTo.rh.calcularNomina;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Dias de vacaciones por anios cumplidos (LFT art. 76), con la tabla de 2023 y la anterior. */
class c_NomCalc_25_Empleado_ParamsTest {

    @Test
    void dias_de_vacaciones_segun_anios() {
        int[] anios = {0, 1, 2, 5, 6, 10, 11, 16};
        int[] reforma = {0, 12, 14, 20, 22, 22, 24, 26};
        int[] anterior = {0, 6, 8, 14, 14, 16, 16, 18};
        for (int i = 0; i < anios.length; i++) {
            assertEquals(reforma[i], c_NomCalc_25_Empleado_Params.m_diasVacaciones(anios[i], true), "reforma, anios " + anios[i]);
            assertEquals(anterior[i], c_NomCalc_25_Empleado_Params.m_diasVacaciones(anios[i], false), "anterior, anios " + anios[i]);
        }
    }
}
