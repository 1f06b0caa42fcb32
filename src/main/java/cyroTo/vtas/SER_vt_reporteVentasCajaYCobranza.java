/*
 * Builds the rows of the sales, cash and cobranza report from applied remissions. One grouped SQL
 * query joins each header to the sums of its lines, with each optional DAO filter added through
 * m_filtro. A loop then derives cobrado and por_cobrar for each remission from its three payment
 * amounts and adds up the totals and per-method sums. Detail rows are emitted unless the mode is
 * 2. Summary rows, one per payment method in first-seen order plus TOTAL VENTAS, are always
 * appended last.
 */
package cyroTo.vtas;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static renlaRio.ACommons.c_DAO_Comun.m_filtro;
import static com.valvotor.util.util.c_Formatea.m_fmt;
import static renlaRio.vt.Reportes.DAO_reportes_utilidadDeVentas.m_num;

import renlaRio.vt.Reportes.DAO_reportes_VentasCajaYCobranza;

/**
 * Reporte de ventas, caja y cobranza de las remisiones APLICADAS con los filtros del DAO: completo (1) da una fila por
 * remision (subtotal, iva, total, lo cobrado con sus medios de pago y lo que queda por cobrar) y despues el resumen;
 * restringido (2) solo el resumen: lo cobrado por cada medio de pago y el total de ventas.
 */
public class SER_vt_reporteVentasCajaYCobranza {

    /**
     * Column titles handed to the DAO; detail rows follow this order, and summary rows fill the
     * same eleven positions.
     */
    private static final String[] TITS = {"remision", "fecha", "hora", "cliente", "forma_pago", "subtotal", "iva", "total", "cobrado", "por_cobrar", "autor"};

    private final DAO_reportes_VentasCajaYCobranza v_dao;
    public String v_msg1 = "";
    public String v_msg2 = "";
    public List<List<String>> arr_Data_final = new ArrayList<>();

    public SER_vt_reporteVentasCajaYCobranza(DAO_reportes_VentasCajaYCobranza a_dao) {
        v_dao = a_dao;
    }

    public boolean m_Ejecutar_Reporte(boolean a_esH2) {
        arr_Data_final = new ArrayList<>();
        v_msg1 = v_msg2 = "";
        v_dao.vec_tits = TITS;
        // The LEFT JOIN keeps applied headers that have no lines. GROUP BY lists every header
        // column that is not summed, including the payment columns read by position below.
        StringBuilder sql = new StringBuilder("SELECT c.remision, c.serie, c.Fecha, c.Hora_Ini, c.cliente_nombre, c.Forma_de_Pago, c.Autor,"
                + " c.MedioPago1, c.medioPago_Monto1, c.MedioPago2, c.medioPago_Monto2, c.MedioPago3, c.medioPago_Monto3,"
                + " SUM(d.subtotal_2), SUM(d.Iva), SUM(d.Total) FROM dbsd_ventas.t_remisiones_cab c LEFT JOIN dbsd_ventas.t_remisiones_det d"
                + " ON c.remision = d.id_remision AND c.serie = d.serie WHERE c.Estatus = 'APLICADO'");
        List<Object> params = new ArrayList<>();
        // Optional filters from the DAO fields; sql and params are passed together so each clause
        // stays paired with its value.
        m_filtro(sql, params, "c.Fecha >=", v_dao.filtro_fecha_INI);
        m_filtro(sql, params, "c.Fecha <=", v_dao.filtro_fecha_FIN);
        m_filtro(sql, params, "c.Hora_Ini >=", v_dao.filtro_hora_INI);
        m_filtro(sql, params, "c.Hora_Ini <=", v_dao.filtro_hora_FIN);
        m_filtro(sql, params, "c.sucursal =", v_dao.filtro_sucursal);
        m_filtro(sql, params, "c.Almacen =", v_dao.filtro_almacen);
        m_filtro(sql, params, "c.id_Vendedor =", v_dao.filtro_vendedorID);
        m_filtro(sql, params, "c.serie =", v_dao.filtro_serieFoliosRemisiones);
        m_filtro(sql, params, "c.Autor =", v_dao.filtro_autor);
        sql.append(" GROUP BY c.remision, c.serie, c.Fecha, c.Hora_Ini, c.cliente_nombre, c.Forma_de_Pago, c.Autor, c.MedioPago1, c.medioPago_Monto1,"
                + " c.MedioPago2, c.medioPago_Monto2, c.MedioPago3, c.medioPago_Monto3 ORDER BY c.Fecha, c.Hora_Ini, c.serie, c.remision");
        if (!v_dao.m_Consultar_SQL(sql.toString(), params.toArray())) {
            v_msg1 = ": " + v_dao.v_msg1;
            v_msg2 = v_dao.v_msg2;
            return false;
        }
        // An empty result is reported as a failure with an explanatory message rather than as an
        // empty report.
        if (v_dao.v_arrData.length == 0) {
            v_msg1 = ": no hay ventas aplicadas con esos filtros";
            return false;
        }
        double[] tot = new double[5];
        Map<String, Double> porMedio = new LinkedHashMap<>();
        for (String[] r : v_dao.v_arrData) {
            // Positions follow the SELECT list: 13 to 15 are the line sums, and 7/8, 9/10 and
            // 11/12 are the three method-and-amount pairs.
            double sub = m_num(r[13]), iva = m_num(r[14]), total = m_num(r[15]), cobrado = 0;
            for (int i = 7; i <= 11; i += 2) {
                double monto = m_num(r[i + 1]);
                if (monto != 0) {
                    // Amounts are grouped by method name, with blank names under SIN MEDIO, and
                    // LinkedHashMap keeps first-seen order. For example, a total of 116 with 100
                    // in EFECTIVO and nothing else gives cobrado 100 and por_cobrar 16.
                    porMedio.merge(r[i].isBlank() ? "SIN MEDIO" : r[i], monto, Double::sum);
                    cobrado += monto;
                }
            }
            double[] fila = {sub, iva, total, cobrado, total - cobrado};
            for (int i = 0; i < tot.length; i++) {
                tot[i] += fila[i];
            }
            // Mode 2 skips the detail rows but still adds to the totals, so the summary is the
            // same in both modes.
            if (v_dao.filtro_reporte_1completo_2Restringido != 2) {
                arr_Data_final.add(List.of(r[0] + r[1], r[2], r[3], r[4], r[5], m_fmt(sub), m_fmt(iva), m_fmt(total), m_fmt(cobrado), m_fmt(total - cobrado), r[6]));
            }
        }
        porMedio.forEach((medio, monto) -> arr_Data_final.add(List.of("COBRADO " + medio, "", "", "", medio, "", "", "", m_fmt(monto), "", "")));
        arr_Data_final.add(List.of("TOTAL VENTAS", "", "", "", "", m_fmt(tot[0]), m_fmt(tot[1]), m_fmt(tot[2]), m_fmt(tot[3]), m_fmt(tot[4]), ""));
        return true;
    }
}
