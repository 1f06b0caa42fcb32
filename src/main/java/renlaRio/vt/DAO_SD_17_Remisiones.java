/*
 * Handles delivery notes (remisiones) on the shared document DAO and adds what the sales and POS
 * flow need beyond open, save and delete. It validates capture dates and sale UUIDs, finds a note
 * by its origin sale or by the table it is open on, patches header columns, merges two notes,
 * removes or appends detail lines, and totals delivered quantities per product for an order.
 * Writes run inside m_transaccion, and their lambdas throw SQLException when no row is affected,
 * so a missing note is reported as an error instead of passing silently. Lookups take their own
 * connection from miTenantProvider and close it with try-with-resources.
 */
package renlaRio.vt;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lanreLix.vt.BN_SD_17_Remisiones_CAB;
import lanreLix.vt.BN_SD_17_Remisiones_DET;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Docto;

/** Remisiones: dbsd_ventas.t_remisiones_cab + t_remisiones_det. */
public class DAO_SD_17_Remisiones extends c_DAO_Docto<BN_SD_17_Remisiones_CAB, BN_SD_17_Remisiones_DET> {

    public DAO_SD_17_Remisiones(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_SD_17_Remisiones_CAB.class, BN_SD_17_Remisiones_DET.class,
                "dbsd_ventas.t_remisiones_cab", "dbsd_ventas.t_remisiones_det", "remision", "id_remision", "serie", CLAVE_MAX);
    }

    /** "" si la fecha de captura de la remision es valida; si no, el error. */
    public static String m_validarFechaCaptura(BN_SD_17_Remisiones_CAB a_bn) {
        // Delegates to the order check; a remision header is accepted there as a BN_SD_docVta_CAB.
        return DAO_SD_15_Pedidos.m_validarFechaCaptura(a_bn);
    }

    /** El identificador de venta del POS Android debe ser un UUID. */
    public static boolean m_esUuidValido(String a_uuid) {
        // Checks only the 8-4-4-4-12 layout of hex digits with hyphens, in either case; version
        // and variant digits are not checked, and null gives false.
        return a_uuid != null && a_uuid.matches("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");
    }

    /** Borra la remision con sus partidas; una remision APLICADA primero se desaplica. */
    public boolean m_BorraRemision(String a_folio, String a_serie) {
        // m_Abrir loads the header into v_BN, which the status check below reads, so it must
        // succeed first.
        if (!m_Abrir(a_folio, a_serie, false)) {
            return false;
        }
        // An APLICADO note, compared ignoring case, is refused with a message and left untouched.
        if ("APLICADO".equalsIgnoreCase(v_BN.getEstatus())) {
            v_msg1 = v_msg = "Err: La remision esta APLICADA; primero desaplique inventario y contabilidad: " + a_folio + a_serie;
            return false;
        }
        return m_Borrar(a_folio, a_serie);
    }

    /** {remision, serie, estatus} de la remision que registro esa venta de origen, o null si no existe. */
    public String[] m_buscarPorOrigen(String a_origen, String a_uuid) throws SQLException {
        try (Connection cn = miTenantProvider.get()) {
            // Parameters bind in order: origin type first, then the sale UUID.
            List<Map<String, Object>> l = m_mapas(cn, "SELECT remision, serie, Estatus FROM " + v_tableDB_cab
                    + " WHERE DoctoIntOrigen = ? AND DoctoIntOrigen_No = ?", a_origen, a_uuid);
            if (l.isEmpty()) {
                return null;
            }
            Map<String, Object> r = l.get(0);
            // Only the first matching row is used; a null remision or serie stays null, while a
            // missing status becomes "".
            return new String[]{Objects.toString(r.get("remision"), null), Objects.toString(r.get("serie"), null), Objects.toString(r.get("estatus"), "")};
        }
    }

    /** Folio+serie de la remision en BORRADOR abierta en esa mesa (recurso), o "" si esta libre. */
    public String m_remisionAbiertaEnMesa(int a_mesa) throws SQLException {
        try (Connection cn = miTenantProvider.get()) {
            List<Map<String, Object>> l = m_mapas(cn, "SELECT remision, serie FROM " + v_tableDB_cab + " WHERE recurso_id = ? AND Estatus = 'BORRADOR'", a_mesa);
            // Folio and serie are concatenated without a separator, e.g. remision 15 and serie "A"
            // give "15A"; only the first BORRADOR row found counts.
            return l.isEmpty() ? "" : "" + l.get(0).get("remision") + l.get(0).get("serie");
        }
    }

    /** Cambia columnas de la cabecera (nombres fijos del codigo, valores como parametros). */
    public boolean m_actualizarCab(String a_folio, String a_serie, String a_cols, Object... a_vals) {
        // The values for the SET columns come first and the key pair last, matching the
        // placeholder order of the UPDATE built below; a null serie is bound as "".
        Object[] params = java.util.Arrays.copyOf(a_vals, a_vals.length + 2);
        params[a_vals.length] = m_clave(a_folio);
        params[a_vals.length + 1] = a_serie == null ? "" : a_serie;
        return m_transaccion(cn -> {
            // Column names are joined into the SQL text while values are bound, e.g.
            // "Estatus,Total" becomes "SET Estatus = ?, Total = ?"; a_vals must have one value per
            // name.
            if (m_ejecutar(cn, "UPDATE " + v_tableDB_cab + " SET " + String.join(" = ?, ", a_cols.split(",")) + " = ? WHERE remision = ? AND serie = ?", params) == 0) {
                throw new SQLException("No existe la remision: " + a_folio + a_serie);
            }
        });
    }

    /** Pasa las partidas de la remision 2 a la 1 y borra la cabecera de la 2. */
    public boolean m_juntar(String a_folio1, String a_serie1, String a_folio2, String a_serie2) {
        return m_transaccion(cn -> {
            // Lines move before the second header is deleted; if that header does not exist the
            // throw comes after the move, so the whole call fails through m_transaccion. The count
            // of moved lines is not checked, so a note with no lines still merges.
            m_ejecutar(cn, "UPDATE " + v_tableDB_det + " SET id_remision = ?, serie = ? WHERE id_remision = ? AND serie = ?",
                    m_clave(a_folio1), a_serie1, m_clave(a_folio2), a_serie2);
            if (m_ejecutar(cn, "DELETE FROM " + v_tableDB_cab + " WHERE remision = ? AND serie = ?", m_clave(a_folio2), a_serie2) == 0) {
                throw new SQLException("No existe la remision: " + a_folio2 + a_serie2);
            }
        });
    }

    /** Borra una partida por su id. */
    public boolean m_borrarPartida(String a_id) {
        return m_transaccion(cn -> {
            // Zero deleted rows throws, so a nonexistent id is reported as failure.
            if (m_ejecutar(cn, "DELETE FROM " + v_tableDB_det + " WHERE id = ?", m_clave(a_id)) == 0) {
                throw new SQLException("No existe la partida: " + a_id);
            }
        });
    }

    /** Inserta partidas en una remision existente. */
    public boolean m_agregarPartidas(BN_SD_17_Remisiones_CAB a_bn) {
        // The header's own remision and serie become the parent key of the new lines; the header
        // row itself is not written.
        return m_transaccion(cn -> m_insertarPartidas(cn, a_bn.getPartidas(), a_bn.getRemision(), a_bn.getSerie()));
    }

    /** Cantidad entregada por producto en las remisiones relacionadas al pedido (DoctoMainesRelac = PEDIDO). */
    public Map<String, Double> m_entregadoDePedido(String a_pedidoYSerie) {
        Map<String, Double> res = new LinkedHashMap<>();
        // a_pedidoYSerie is compared as one string with DoctoMainesRelac_folio, so it must be the
        // order folio and serie in that same combined form.
        if (!m_consultar("SELECT d.id_Producto, SUM(d.Cantidad) FROM " + v_tableDB_det + " d JOIN " + v_tableDB_cab
                + " c ON c.remision = d.id_remision AND c.serie = d.serie WHERE c.DoctoMainesRelac = 'PEDIDO'"
                + " AND c.DoctoMainesRelac_folio = ? GROUP BY d.id_Producto", false, a_pedidoYSerie)) {
            // null marks a failed query, unlike an order with no deliveries, which returns an
            // empty map.
            return null;
        }
        for (String[] ren : v_arrData) {
            // Column 0 is the product and column 1 the sum; an empty sum counts as 0, and
            // LinkedHashMap keeps the query's row order.
            res.put(ren[0], Double.valueOf(ren[1].isEmpty() ? "0" : ren[1]));
        }
        return res;
    }
}
