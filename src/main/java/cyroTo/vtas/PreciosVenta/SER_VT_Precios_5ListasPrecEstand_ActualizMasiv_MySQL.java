/*
 * Recomputes PrecioVenta_1..n for products from the standard price lists in one pass. The lists
 * are loaded, m_igualaFactor is applied to each, and their base chain is checked with a cost of 1
 * before any product is read. Each product's average-cost row is then turned into one price per
 * list by m_precios, and all prices are written in a single DAO call. Products with zero or empty
 * cost are counted but not written, and the results go to the inherited v_msg1 and v_msg2.
 */
package cyroTo.vtas.PreciosVenta;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lanreLix.vt.BN_SD_07_listasPrecios_CAB;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_SER_Comun;
import renlaRio.vt.DAO_SD_07_listasPrecios;

/**
 * Actualizacion masiva de los precios de venta de los productos con las 5 listas estandar (m_abrir_5_listasEstandar):
 * la lista n da PrecioVenta_n. El precio de una lista es su base por su factor, redondeado a su "redondeo" (un numero:
 * al multiplo mas cercano; si no, a centavos). La base es el Costo_Promedio del producto si lista_base esta vacia o es
 * "COSTO", o el precio de la lista estandar que nombra. Los productos sin costo no se tocan.
 * SQL con parametros, el mismo en MySQL y H2.
 */
public class SER_VT_Precios_5ListasPrecEstand_ActualizMasiv_MySQL extends c_SER_Comun<BN_SD_07_listasPrecios_CAB, DAO_SD_07_listasPrecios> {

    public SER_VT_Precios_5ListasPrecEstand_ActualizMasiv_MySQL(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(new DAO_SD_07_listasPrecios(a_provider));
    }

    /** a_clavesProds: claves (entre comillas o no), o null para todos los productos. */
    public boolean m_Master_actualiz_5_ListasEstandar(List<String> a_clavesProds) {
        if (!dao.m_abrir_5_listasEstandar()) {
            return m_resultado(false);
        }
        // The order of this list fixes the array positions: index i of every price array belongs
        // to listas.get(i).
        List<BN_SD_07_listasPrecios_CAB> listas = new ArrayList<>(dao.v_ListBN);
        v_msg2 = "";
        try {
            if (listas.isEmpty()) {
                throw new IllegalArgumentException("No hay listas de precios estandar");
            }
            listas.forEach(BN_SD_07_listasPrecios_CAB::m_igualaFactor);
            // A cost of 1 is enough to raise every unknown-base or cycle error, so a bad
            // configuration stops the run before the cost query and before any write.
            m_precios(listas, 1);   // revisa las bases antes de tocar productos
        } catch (IllegalArgumentException e) {
            v_msg1 = "Err: " + e.getMessage();
            return false;
        }
        // Strips one leading and one trailing quote, single or double, from each key, so 'A100'
        // and "A100" both become A100; quotes in the middle stay.
        List<String> claves = a_clavesProds == null ? null : a_clavesProds.stream().map(c -> c.replaceAll("^[\"']|[\"']$", "")).toList();
        if (!dao.m_costosProductos(claves)) {
            return m_resultado(false);
        }
        Map<String, double[]> precios = new LinkedHashMap<>();
        int sinCosto = 0;
        // Each row holds the product key in [0] and the cost text in [1]; an empty cost counts as
        // 0 and lands in sinCosto.
        for (String[] ren : dao.v_arrData) {
            double costo = ren[1].isEmpty() ? 0 : Double.parseDouble(ren[1]);
            if (costo > 0) {
                precios.put(ren[0], m_precios(listas, costo));
            } else {
                sinCosto++;
            }
        }
        if (!dao.m_grabarPreciosProductos(precios)) {
            return m_resultado(false);
        }
        v_msg1 = "Precios actualizados: " + precios.size() + " productos con " + listas.size() + " listas estandar";
        v_msg2 = sinCosto == 0 ? "" : sinCosto + " productos sin costo promedio no se actualizaron";
        return true;
    }

    /** Precio de cada lista para un producto con ese costo; IllegalArgumentException si una base no es el costo ni otra lista estandar. */
    public static double[] m_precios(List<BN_SD_07_listasPrecios_CAB> a_listas, double a_costo) {
        double[] p = new double[a_listas.size()];
        // NaN marks a list that has not been priced yet; m_precio fills entries on demand and
        // reuses them, so each list is computed once per product whatever the list order.
        Arrays.fill(p, Double.NaN);
        for (int i = 0; i < p.length; i++) {
            m_precio(a_listas, i, a_costo, p, 0);
        }
        return p;
    }

    /**
     * Resolves a list's price recursively: it follows lista_base to the list that base names,
     * prices that list first, then applies this list's factor and rounding. a_nivel counts the
     * depth; with n lists, a chain that reaches depth n must have revisited a list, so it is
     * reported as a cycle. Example: list 1 on COSTO with factor 1.5 and redondeo 0.5 and cost 10
     * gives 15.0; list 2 on list 1 with factor 1.1 gives 16.5 before its own rounding.
     */
    private static double m_precio(List<BN_SD_07_listasPrecios_CAB> a_listas, int i, double a_costo, double[] p, int a_nivel) {
        BN_SD_07_listasPrecios_CAB l = a_listas.get(i);
        if (!Double.isNaN(p[i])) {
            return p[i];
        }
        if (a_nivel >= a_listas.size()) {
            throw new IllegalArgumentException("Las listas base forman un ciclo en la lista " + l.getId_lista());
        }
        String base = l.getLista_base() == null ? "" : l.getLista_base().trim();
        double b = a_costo;
        if (!base.isEmpty() && !base.equalsIgnoreCase("COSTO")) {
            // The base is matched against list ids exactly, after trimming only the base; the
            // COSTO keyword alone is matched case-insensitively.
            int j = a_listas.stream().map(BN_SD_07_listasPrecios_CAB::getId_lista).toList().indexOf(base);
            if (j < 0) {
                throw new IllegalArgumentException("La lista base " + base + " de la lista " + l.getId_lista() + " no es una lista estandar");
            }
            b = m_precio(a_listas, j, a_costo, p, a_nivel + 1);
        }
        return p[i] = m_redondear(b * l.getFactor(), l.getRedondeo());
    }

    /** Al multiplo de a_redondeo mas cercano si es un numero positivo; si no, a centavos. */
    public static double m_redondear(double a_valor, String a_redondeo) {
        BigDecimal paso = new BigDecimal("0.01");
        // Only plain unsigned decimals such as 5, 0.5 or .25 are accepted; anything else,
        // including 0 and negatives, falls back to cents.
        if (a_redondeo != null && a_redondeo.trim().matches("\\d*\\.?\\d+") && Double.parseDouble(a_redondeo.trim()) > 0) {
            paso = new BigDecimal(a_redondeo.trim());
        }
        // Divides to a whole number of steps with HALF_UP and multiplies back. For example, 123.4
        // with redondeo 5 gives 24.68, which rounds to 25 steps, or 125. With cents, 10.005 gives
        // 1000.5, which rounds to 1001, or 10.01.
        return BigDecimal.valueOf(a_valor).divide(paso, 0, RoundingMode.HALF_UP).multiply(paso).doubleValue();
    }
}
