/*
 * Holds one sales line's quantities, price, taxes and SAT keys, and derives its own amounts.
 * m_calcularImportes rewrites subtotal_1, DesctoGlob_monto, subtotal_2, Iva and Total from the
 * other fields, rounding each step with the static m_r2, which the header's totals also use.
 * getDescuento combines the two discount amounts when read.
 */
package lanreLix.vt;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Columnas que comparten las partidas de cotizaciones, pedidos, remisiones y facturas (dbsd_ventas.t_*_det). */
public abstract class BN_SD_docVta_DET {

    private long id = 0;
    private String serie = "";
    private String id_Producto = "", producto_nombre = "", Unidad_Medida = "";
    /**
     * Amounts and quantities are doubles, brought back to 2 decimals only by m_r2 at each computed
     * step.
     */
    private double Cantidad = 0.0, Precio = 0.0, subtotal_1 = 0.0, Iva_Porc = 0.0, Iva = 0.0, subtotal_2 = 0.0, Total = 0.0, Contenedores = 0.0;
    private String comentarios = "";
    private int id_Familia = 0;
    private String familia_nombre = "", Lote = "", Aduana = "";
    /**
     * DesctoGlob_monto is this partida's share of the header's percentage discount and is set only
     * by m_calcularImportes; Descto_Partida is an amount, not a percentage.
     */
    private double DesctoGlob_monto = 0.0, Descto_Partida = 0.0, Costo = 0.0;
    private String Tipo_Producto = "", iva_tipo = "";
    /**
     * These retention and extra-tax amounts are inputs: m_calcularImportes adds or subtracts them
     * as stored and never recomputes them.
     */
    private double Iva_Retenido = 0.0, ISR_Retenido = 0.0, Imp_ISH = 0.0, imp_IEPS = 0.0;
    private String sat_claveProducto = "", sat_claveUM = "", sat_xmlAdic_concepto = "";
    private String imp1_leyenda = "", imp1_tipo = "", imp2_leyenda = "", imp2_tipo = "", imp3_leyenda = "", imp3_tipo = "";
    private double imp1_tasa = 0.0, imp1_valor = 0.0, imp2_tasa = 0.0, imp2_valor = 0.0, imp3_tasa = 0.0, imp3_valor = 0.0;
    private String kit_padre = "";
    private double conteo_fisico = 0.0;
    private String conteo_fisico_UM = "";

    public String getId_Producto() {
        return id_Producto;
    }

    public double getCantidad() {
        return Cantidad;
    }

    public void setCantidad(double Cantidad) {
        this.Cantidad = Cantidad;
    }

    /**
     * Importes de la partida desde Cantidad, Precio, Descto_Partida (monto) y el % de descuento global del documento, a 2
     * decimales: subtotal_1 = Cantidad x Precio; DesctoGlob_monto = (subtotal_1 - Descto_Partida) x %; subtotal_2 = subtotal_1
     * menos ambos descuentos; Iva = subtotal_2 x Iva_Porc / 100; Total = subtotal_2 + Iva + imp_IEPS + Imp_ISH - Iva_Retenido
     * - ISR_Retenido (montos).
     */
    public void m_calcularImportes(double a_desctoGlobPorc) {
        // Each step is rounded before the next one uses it. With Cantidad 2, Precio 50,
        // Descto_Partida 10, a_desctoGlobPorc 10 and Iva_Porc 16: subtotal_1 100, DesctoGlob_monto
        // 9 (90 x 10%), subtotal_2 81, Iva 12.96, Total 93.96.
        subtotal_1 = m_r2(Cantidad * Precio);
        // The global percentage applies only to what remains after the partida's own discount, so
        // the two discounts never overlap.
        DesctoGlob_monto = m_r2((subtotal_1 - Descto_Partida) * a_desctoGlobPorc / 100);
        subtotal_2 = m_r2(subtotal_1 - Descto_Partida - DesctoGlob_monto);
        // IVA is charged on the discounted subtotal_2, not on subtotal_1.
        Iva = m_r2(subtotal_2 * Iva_Porc / 100);
        Total = m_r2(subtotal_2 + Iva + imp_IEPS + Imp_ISH - Iva_Retenido - ISR_Retenido);
    }

    public static double m_r2(double a_valor) {
        // BigDecimal.valueOf goes through Double.toString, so 2.675 rounds to 2.68 rather than the
        // 2.67 that the double's exact binary value would give. Halves round away from zero, so
        // -2.675 gives -2.68. NaN or infinite input makes it throw NumberFormatException.
        return BigDecimal.valueOf(a_valor).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public String getProducto_nombre() {
        return producto_nombre;
    }

    public String getUnidad_Medida() {
        return Unidad_Medida;
    }

    public double getPrecio() {
        return Precio;
    }

    public double getSubtotal_1() {
        return subtotal_1;
    }

    /** Descuento de la partida mas su parte del descuento global. */
    public double getDescuento() {
        // Rounded again because the sum of two 2-decimal doubles can drift; with the worked
        // numbers above it returns 19.0.
        return m_r2(Descto_Partida + DesctoGlob_monto);
    }

    public double getSubtotal_2() {
        return subtotal_2;
    }

    public double getIva_Porc() {
        return Iva_Porc;
    }

    public double getIva() {
        return Iva;
    }

    public double getIva_Retenido() {
        return Iva_Retenido;
    }

    public double getISR_Retenido() {
        return ISR_Retenido;
    }

    public double getTotal() {
        return Total;
    }

    public String getSat_claveProducto() {
        return sat_claveProducto;
    }

    public String getSat_claveUM() {
        return sat_claveUM;
    }
}
