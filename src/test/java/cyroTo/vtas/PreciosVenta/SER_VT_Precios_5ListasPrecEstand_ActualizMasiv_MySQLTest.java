package cyroTo.vtas.PreciosVenta;

import static cyroTo.vtas.PreciosVenta.SER_VT_Precios_5ListasPrecEstand_ActualizMasiv_MySQL.m_precios;
import static cyroTo.vtas.PreciosVenta.SER_VT_Precios_5ListasPrecEstand_ActualizMasiv_MySQL.m_redondear;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.valvotor.util.JSon.c_JSon_to_X;

import java.util.List;

import lanreLix.vt.BN_SD_07_listasPrecios_CAB;
import org.junit.jupiter.api.Test;

/** Reglas del re-precio con las listas estandar: bases encadenadas, redondeo y bases en ciclo. */
class SER_VT_Precios_5ListasPrecEstand_ActualizMasiv_MySQLTest {

    static BN_SD_07_listasPrecios_CAB m_lista(String a_id, String a_base, double a_factor, String a_redondeo) throws Exception {
        return c_JSon_to_X.v_mapper.readValue("{\"id_lista\":\"" + a_id + "\",\"lista_base\":\"" + a_base + "\",\"factor\":" + a_factor
                + ",\"redondeo\":\"" + a_redondeo + "\"}", BN_SD_07_listasPrecios_CAB.class);
    }

    @Test
    void cada_lista_parte_del_costo_o_de_otra_lista_y_redondea() throws Exception {
        // L1 toma el precio de L2 (que va despues), L2 el costo, L3 el costo a centavos
        List<BN_SD_07_listasPrecios_CAB> listas = List.of(m_lista("L1", "L2", 0.9, "1"), m_lista("L2", "", 2, ""), m_lista("L3", "costo", 1.3333, "x"));
        assertArrayEquals(new double[] {18, 20.2, 13.47}, m_precios(listas, 10.1));
        assertEquals(10.0, m_redondear(12.4, "5"));
        assertEquals(12.5, m_redondear(12.6, "0.5"));
    }

    @Test
    void listas_base_en_ciclo_son_error() throws Exception {
        List<BN_SD_07_listasPrecios_CAB> listas = List.of(m_lista("A", "B", 1, ""), m_lista("B", "A", 1, ""));
        assertEquals("Las listas base forman un ciclo en la lista A",
                assertThrows(IllegalArgumentException.class, () -> m_precios(listas, 1)).getMessage());
    }
}
