/*
 * Builds a two-column concept and value report for one period from sales notes, cash movements and
 * inventory movements. Callers set filtro_fecha_INI and filtro_fecha_FIN as yyyy-MM-dd text, call
 * m_Ejecutar_Reporte, then read vec_tits and arr_Data_final. The three aggregate queries run in
 * sequence through m_renglon, and each runs only if the previous one succeeded, so a single null
 * check covers all of them. Sales and cash use the period, while inventory counts every movement
 * up to the end date.
 */
package renlaRio.info;

import static com.valvotor.util.util.c_Formatea.m_fmt;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import com.valvotor.util.util.c_Formatea;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/**
 * Reporte ejecutivo diario para la direccion, del periodo dado (sin fechas: hoy; sin fecha final: el
 * dia inicial): ventas de las remisiones APLICADAS, ingresos y egresos de caja, y la existencia del
 * inventario al cierre del periodo (suma de cantidades de los movimientos) valuada a costo promedio.
 */
public class DAO_reporDiarioEjecutivo extends c_DAO_Comun<Object> {

    /**
     * Start date as yyyy-MM-dd text; blank means today.
     */
    public String filtro_fecha_INI = "";
    /**
     * End date as yyyy-MM-dd text; blank means the start date, which gives a one-day report.
     */
    public String filtro_fecha_FIN = "";
    public String[] vec_tits = new String[0];
    /**
     * Report rows, each a two-element list of concept and formatted value, rebuilt on every run.
     */
    public List<List<String>> arr_Data_final = new ArrayList<>();

    /** a_numeroEmpresaTenant: sin uso. */
    public DAO_reporDiarioEjecutivo(c_Interfaz_providerConexionDB_ParaDAOs a_provider, String a_numeroEmpresaTenant) {
        // No bean class and no table are given, since the report only runs its own SQL.
        super(a_provider, null, null);
    }

    public void m_limpia_filtros() {
        filtro_fecha_INI = "";
        filtro_fecha_FIN = "";
    }

    public boolean m_Ejecutar_Reporte(boolean a_esH2) {
        m_limpiar();
        vec_tits = new String[]{"concepto", "valor"};
        arr_Data_final = new ArrayList<>();
        Date ini, fin;
        try {
            // Date.valueOf throws IllegalArgumentException for text not in yyyy-MM-dd form, and
            // the catch below turns that into a message.
            ini = filtro_fecha_INI == null || filtro_fecha_INI.isBlank() ? Date.valueOf(LocalDate.now()) : Date.valueOf(filtro_fecha_INI.trim());
            fin = filtro_fecha_FIN == null || filtro_fecha_FIN.isBlank() ? ini : Date.valueOf(filtro_fecha_FIN.trim());
        } catch (IllegalArgumentException e) {
            v_msg1 = "Err: fecha no valida (yyyy-MM-dd): " + filtro_fecha_INI + " / " + filtro_fecha_FIN;
            return false;
        }
        // Counts distinct serie-remision pairs, so remission 10 in serie A and remission 10 in
        // serie B count as two notes. Gross profit is each line's subtotal_1 minus Costo times
        // Cantidad. Only APLICADO headers inside the inclusive BETWEEN range count.
        String[] ventas = m_renglon("SELECT COUNT(DISTINCT c.serie || '-' || c.remision), SUM(d.Total), SUM(d.subtotal_1 - d.Costo * d.Cantidad)"
                + " FROM dbsd_ventas.t_remisiones_det d JOIN dbsd_ventas.t_remisiones_cab c ON c.remision = d.id_remision AND c.serie = d.serie"
                + " WHERE c.Estatus = 'APLICADO' AND c.Fecha BETWEEN ? AND ?", ini, fin);
        // Runs only if the sales query worked; a null carries the failure forward.
        String[] caja = ventas == null ? null : m_renglon("SELECT SUM(d.ingreso), SUM(d.egreso) FROM dbfi_finanzas.t_movscaja_det d"
                + " JOIN dbfi_finanzas.t_movscaja_cab c ON c.folio = d.id_folio_cab WHERE c.fecha BETWEEN ? AND ?", ini, fin);
        // Sums quantities per product over every movement dated up to the end date and keeps only
        // products with a positive total. Each product is valued at Costo_Promedio, or at 0 when
        // it has no master row.
        String[] invent = caja == null ? null : m_renglon("SELECT COUNT(*), SUM(e.cdad), SUM(e.valor) FROM (SELECT d.id_producto,"
                + " SUM(d.cantidad) AS cdad, SUM(d.cantidad * COALESCE(p.Costo_Promedio, 0)) AS valor FROM dbmm_movsinventario.t_movsinven_det d"
                + " JOIN dbmm_movsinventario.t_movsinven_cab c ON c.folio = d.id_folio LEFT JOIN dbmm_regmaestro.t_productos p ON p.Clave_Producto = d.id_producto"
                + " WHERE c.fecha <= ? GROUP BY d.id_producto HAVING SUM(d.cantidad) > 0) e", fin);
        // Any one of the three queries failing ends here, because each later query was skipped.
        if (invent == null) {
            return false;
        }
        BigDecimal notas = c_Formatea.m_num(ventas[0]), importe = c_Formatea.m_num(ventas[1]), ingresos = c_Formatea.m_num(caja[0]), egresos = c_Formatea.m_num(caja[1]);
        m_agregar("Periodo", ini + " a " + fin);
        m_agregar("Ventas: remisiones aplicadas", notas.toPlainString());
        m_agregar("Ventas: importe", m_fmt(importe));
        // The average ticket is amount over notes to 2 places, rounded half up: 1500 over 4 notes
        // gives 375.00. With 0 notes it shows 0 instead of dividing by zero.
        m_agregar("Ventas: ticket promedio", m_fmt(notas.signum() == 0 ? BigDecimal.ZERO : importe.divide(notas, 2, RoundingMode.HALF_UP)));
        m_agregar("Ventas: utilidad bruta", m_fmt(c_Formatea.m_num(ventas[2])));
        m_agregar("Caja: ingresos", m_fmt(ingresos));
        m_agregar("Caja: egresos", m_fmt(egresos));
        // Net cash is ingresos minus egresos; for example 800 in and 300 out give 500.
        m_agregar("Caja: neto", m_fmt(ingresos.subtract(egresos)));
        // The product count is shown as the raw text from the query, without formatting.
        m_agregar("Inventario: productos con existencia", invent[0]);
        m_agregar("Inventario: unidades", m_fmt(c_Formatea.m_num(invent[1])));
        m_agregar("Inventario: valor a costo promedio", m_fmt(c_Formatea.m_num(invent[2])));
        return true;
    }

    /** El primer renglon de la consulta; null si falla (con el mensaje). */
    private String[] m_renglon(String a_sql, Object... a_params) {
        // Reads row 0 without a length check. That holds because every query sent here is an
        // aggregate without GROUP BY, which always returns exactly one row, even for an empty
        // period.
        return m_consultar(a_sql, false, a_params) ? v_arrData[0] : null;
    }

    private void m_agregar(String a_concepto, String a_valor) {
        // List.of makes each row immutable.
        arr_Data_final.add(List.of(a_concepto, a_valor));
    }
}
