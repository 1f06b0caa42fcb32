/*
 * Checks the straight-line depreciation helpers of SER_MM_70_activoFijo: m_tasaAnual maps an asset
 * class to its yearly rate, and also accepts the lower-case eq_transporte. m_valorDepreciado
 * applies that rate once per whole year since the invoice year, never going below zero or above
 * cost.
 */
package cyroTo.mm;

import static cyroTo.mm.SER_MM_70_activoFijo.m_tasaAnual;
import static cyroTo.mm.SER_MM_70_activoFijo.m_valorDepreciado;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Depreciacion en linea recta: tasa por clase, años desde la factura, nunca bajo cero. */
class SER_MM_70_activoFijoTest {

    @Test
    void tasa_por_clase_y_valor_que_no_baja_de_cero() {
        assertEquals(0.05, m_tasaAnual("EDIFICIOS"));
        assertEquals(0.25, m_tasaAnual("eq_transporte"));
        assertEquals(0.30, m_tasaAnual("EQ_COMPUTO"));
        assertEquals(0.0, m_tasaAnual("TERRENOS"));
        assertEquals(0.10, m_tasaAnual("HERRAMIENTAS"));
        assertEquals(1000.0, m_valorDepreciado(1000, 0.3, 2024, 2024));   // el año de la compra aun no deprecia
        // Two years at 30 percent take 600 off 1000; four years would take 1200, so the next case
        // stops at 0.
        assertEquals(400.0, m_valorDepreciado(1000, 0.3, 2022, 2024));
        assertEquals(0.0, m_valorDepreciado(1000, 0.3, 2020, 2024));      // agotado
        assertEquals(1000.0, m_valorDepreciado(1000, 0.3, 2026, 2024));   // año anterior a la factura
    }
}
