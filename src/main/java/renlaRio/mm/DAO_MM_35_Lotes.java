/*
 * Keeps inventory lots whose stock is never stored but summed from the inventory movement details.
 * Saving a new lot can also create, on the same connection and transaction, an entry movement
 * built from the product's catalog row, optionally with its accounting entry. The movement folio
 * is then written back to the lot row and kept in v_folioMovInvenGenerado. Both list queries wrap
 * K_LOTES_EXIST in a derived table, so they can filter on the computed existencia column.
 */
package renlaRio.mm;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import lanreLix.mm.BN_MM_22_movsInven_CAB;
import lanreLix.mm.BN_MM_22_movsInven_DET;
import lanreLix.mm.BN_MM_35_Lotes;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Lotes. La existencia de un lote es la suma de t_movsinven_det.cantidad con su Lote_No (salidas en negativo). */
public class DAO_MM_35_Lotes extends c_DAO_Comun<BN_MM_35_Lotes> {

    /**
     * Folio of the entry movement created by the last m_Graba_Lote call; it stays 0 when no
     * movement was made or the save failed.
     */
    public long v_folioMovInvenGenerado = 0;

    /** Lotes con su existencia calculada (columna existencia). */
    static final String K_LOTES_EXIST = "SELECT l.*, (SELECT COALESCE(SUM(d.cantidad),0) FROM dbmm_movsinventario.t_movsinven_det d"
            + " WHERE d.Lote_No = l.Numero_Lote AND d.id_producto = l.Clave_Producto) AS existencia FROM dbmm_movsinventario.t_lotes l";

    public DAO_MM_35_Lotes(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_MM_35_Lotes.class, "dbmm_movsinventario.t_lotes", "Numero_Lote", CLAVE_AUTO);
    }

    public boolean m_buscarLote(long a_numeroLote, boolean a_llenarBNs) {
        return m_abrirPor(v_clave, a_numeroLote);
    }

    /**
     * oper 1 alta: el numero de lote lo asigna la base; con cantidad y almacen genera el movimiento
     * de entrada del lote (v_folioMovInvenGenerado, folio_mov_alta) y, si a_poliza da un paso para el movimiento, su poliza en
     * la misma transaccion. oper 2 modificar.
     */
    public boolean m_Graba_Lote(int a_oper, BN_MM_35_Lotes a_bn, String a_almacen, Function<BN_MM_22_movsInven_CAB, c_PasoSQL> a_poliza) {
        // Reset first, so a call that creates no movement never shows the folio from an earlier
        // call.
        v_folioMovInvenGenerado = 0;
        boolean res = m_transaccion(cn -> {
            if (a_oper != 1) {
                // A zero count means no lot row had this number, so the modification fails.
                if (m_actualizarBN(cn, v_tableName, a_bn, "Numero_Lote", "folio_mov_alta") == 0) {
                    throw new java.sql.SQLException("No existe el lote " + a_bn.getNumero_Lote());
                }
                return;
            }
            // The movement and the later UPDATE both read a_bn.getNumero_Lote(), so this insert
            // must leave the assigned lot number on a_bn.
            m_grabarEn(cn, v_tableName, a_bn, 1, v_clave, true);
            // With zero quantity or no warehouse, only the lot row is saved and no movement is
            // made.
            if (a_bn.getCantidad() == 0 || a_almacen == null || a_almacen.isBlank()) {
                return;
            }
            // movimiento de entrada del lote, con los datos del producto
            List<Map<String, Object>> prod = m_mapas(cn, "SELECT * FROM dbmm_regmaestro.t_productos WHERE Clave_Producto = ?", a_bn.getClave_Producto());
            // The lot row has already been inserted, so a missing product must throw for the
            // transaction to fail.
            if (prod.isEmpty()) {
                throw new java.sql.SQLException("No existe el producto " + a_bn.getClave_Producto());
            }
            Map<String, Object> p = prod.get(0);
            BN_MM_22_movsInven_DET det = new BN_MM_22_movsInven_DET();
            det.setClase_mov("ENTRADA");
            det.setDescrip_mov("Alta de lote " + a_bn.getLote());
            det.setId_producto(a_bn.getClave_Producto());
            det.setProducto(m_txt(p, "descrip_producto"));
            det.setTipo_producto(m_txt(p, "tipo_producto"));
            det.setUm(m_txt(p, "um_pri"));
            det.setCantidad(a_bn.getCantidad());
            // A non-numeric or null costo_promedio becomes 0.0; for example, a cost of 12.5 on 4
            // units gives a total cost of 50.0.
            double costo = p.get("costo_promedio") instanceof Number n ? n.doubleValue() : 0.0;
            det.setCosto_unitario(costo);
            det.setCosto_total(costo * a_bn.getCantidad());
            det.setAlmacen(a_almacen);
            det.setLote_No(a_bn.getNumero_Lote());
            String fam = m_txt(p, "clave_familiaproductos");
            // Only a family key of 1 to 9 digits is parsed, which always fits in an int; a key
            // such as "A1" becomes 0.
            det.setId_familia(fam.matches("\\d{1,9}") ? Integer.parseInt(fam) : 0);
            det.setFamilia(m_txt(p, "descrip_familiaproductos"));
            BN_MM_22_movsInven_CAB cab = new BN_MM_22_movsInven_CAB();
            cab.setDoctoInterno_nombre("LOTE");
            // The movement's internal document is the lot, with the lot number written as text.
            cab.setDoctoInterno_Folio(String.valueOf(a_bn.getNumero_Lote()));
            cab.setComentarios_cab("Alta del lote " + a_bn.getLote());
            cab.setAutor(a_bn.getAutor());
            cab.getPartidas().add(det);
            // The movement is saved on the lot's own connection cn, and a_poliza is called here,
            // so it must not be null whenever a quantity and a warehouse are given.
            new DAO_MM_22_movsInven(miTenantProvider).m_grabarConPolizaEn(cn, cab, a_poliza.apply(cab));
            v_folioMovInvenGenerado = cab.getFolio();
            a_bn.setFolio_mov_alta(cab.getFolio());
            // The lot row was inserted before the movement folio existed, so the folio is written
            // back in a second statement.
            m_ejecutar(cn, "UPDATE " + v_tableName + " SET folio_mov_alta = ? WHERE Numero_Lote = ?", cab.getFolio(), a_bn.getNumero_Lote());
        });
        if (res) {
            v_msg = v_msg1 = "Lote grabado" + (v_folioMovInvenGenerado > 0 ? ", movimiento de entrada " + v_folioMovInvenGenerado : "");
        } else {
            // Cleared on failure, so a folio assigned before a later step threw is never reported.
            v_folioMovInvenGenerado = 0;
        }
        return res;
    }

    public boolean m_Borra_Lote(long a_numeroLote) {
        return m_borrarPor(v_clave, a_numeroLote);
    }

    /** Lotes del producto con existencia, el que caduca primero arriba. */
    public boolean m_listaLotes_Disponibles(String a_clave, boolean a_llenarBNs) {
        // The CASE sorts lots with no expiry date last; for example, a lot expiring sooner, a lot
        // expiring later and an undated lot come back in that order, with ties broken by
        // Numero_Lote.
        return m_consultar("SELECT * FROM (" + K_LOTES_EXIST + " WHERE l.Clave_Producto = ?) t WHERE existencia > 0"
                + " ORDER BY CASE WHEN fecha_caducidad IS NULL THEN 1 ELSE 0 END, fecha_caducidad, Numero_Lote", a_llenarBNs, a_clave);
    }

    /** Lotes caducables con existencia que caducan en o antes de la fecha (yyyy-MM-dd); sin clave, de todos los productos. */
    public boolean m_listaLotes_PorCaducar(String a_clave, String a_fechaLimite, boolean a_llenarBNs) {
        java.sql.Date limite;
        try {
            // A null or malformed date (for example, "2024/1/5") throws here and is reported, so
            // no query is run.
            limite = java.sql.Date.valueOf(a_fechaLimite.trim());
        } catch (Exception e) {
            m_error("Fecha limite invalida (yyyy-MM-dd): " + a_fechaLimite, e);
            return false;
        }
        boolean todos = a_clave == null || a_clave.isBlank();
        // Lots with a NULL fecha_caducidad never pass the <= comparison, so they are left out even
        // when es_caducable is set.
        String sql = "SELECT * FROM (" + K_LOTES_EXIST + " WHERE l.es_caducable = TRUE AND l.fecha_caducidad <= ?"
                + (todos ? "" : " AND l.Clave_Producto = ?") + ") t WHERE existencia > 0 ORDER BY fecha_caducidad, Numero_Lote";
        // Parameters follow the placeholder order: the date limit first, then the trimmed product
        // key when one is given.
        return todos ? m_consultar(sql, a_llenarBNs, limite) : m_consultar(sql, a_llenarBNs, limite, a_clave.trim());
    }
}
