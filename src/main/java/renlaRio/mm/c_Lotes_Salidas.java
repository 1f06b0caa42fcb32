/*
 * Works out FEFO withdrawals for a product in one warehouse. It reads each lot's stock in that
 * warehouse as the sum of its movement details and orders the lots that expire first ahead of the
 * others. It then spreads the requested quantity over them in that order and reports what is left
 * uncovered. It is not a DAO: it borrows the static query and text helpers of c_DAO_Comun and
 * keeps its own messages.
 */
package renlaRio.mm;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.valvotor.util.JSon.c_JSon_to_X;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Salidas por lotes: sugiere de que lotes sacar una cantidad, primero el que caduca antes (FEFO). */
public class c_Lotes_Salidas {

    /**
     * Supplies a new connection for each call; the connection is closed when the call ends.
     */
    private final c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    public String v_msg1 = "";
    public String v_msgTec = "";

    /**
     * Result of m_Disponibles_FEFO: the available lots, the amount taken from each, and the amount
     * no lot could cover.
     */
    public static class RespSugerencia {
        public boolean tiene_lotes = false;
        public List<LoteDisp> lotes = new ArrayList<>();
        public List<Reparto> reparto = new ArrayList<>();
        public BigDecimal faltante = BigDecimal.ZERO;
    }

    public static class LoteDisp {
        public long numero_lote;
        public String lote;
        public boolean es_caducable;
        public java.sql.Date fecha_caducidad;
        public BigDecimal existencia;
    }

    public static class Reparto {
        public long numero_lote;
        public BigDecimal cantidad;

        public Reparto(long a_numeroLote, BigDecimal a_cantidad) {
            numero_lote = a_numeroLote;
            cantidad = a_cantidad;
        }
    }

    public c_Lotes_Salidas(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        miTenantProvider = a_provider;
    }

    /**
     * Lotes del producto con existencia en el almacen, en orden FEFO (caducables por fecha, luego los demas por numero),
     * y el reparto de la cantidad sobre ellos; faltante = lo que no alcanza.
     */
    public RespSugerencia m_Disponibles_FEFO(String a_clave, String a_almacen, BigDecimal a_cantidad) {
        v_msg1 = v_msgTec = "";
        RespSugerencia resp = new RespSugerencia();
        // Unlike the lot DAO's list, a lot goes first only when it is marked caducable and has a
        // date; every other lot follows, by date and then by number.
        String sql = "SELECT * FROM (SELECT l.Numero_Lote, l.Lote, l.es_caducable, l.fecha_caducidad,"
                + " (SELECT COALESCE(SUM(d.cantidad),0) FROM dbmm_movsinventario.t_movsinven_det d WHERE d.Lote_No = l.Numero_Lote"
                + " AND d.id_producto = l.Clave_Producto AND d.almacen = ?) AS existencia FROM dbmm_movsinventario.t_lotes l"
                + " WHERE l.Clave_Producto = ?) t WHERE existencia > 0"
                + " ORDER BY CASE WHEN es_caducable = TRUE AND fecha_caducidad IS NOT NULL THEN 0 ELSE 1 END, fecha_caducidad, Numero_Lote";
        try (Connection cn = miTenantProvider.get()) {
            for (Map<String, Object> ren : c_DAO_Comun.m_mapas(cn, sql, a_almacen, a_clave)) {
                LoteDisp l = new LoteDisp();
                l.numero_lote = ((Number) ren.get("numero_lote")).longValue();
                l.lote = c_DAO_Comun.m_txt(ren, "lote");
                // The flag is compared as text, so a driver value of 1, true or TRUE all count as
                // caducable.
                l.es_caducable = c_DAO_Comun.m_txt(ren, "es_caducable").matches("1|true|TRUE");
                String fc = c_DAO_Comun.m_txt(ren, "fecha_caducidad");
                // Only the first 10 characters are used, so a value carrying a time part still
                // parses; a shorter or empty value gives null.
                l.fecha_caducidad = fc.length() >= 10 ? java.sql.Date.valueOf(fc.substring(0, 10)) : null;
                // Parsed from its text into BigDecimal, so fractional stock is kept exactly for
                // the subtraction below.
                l.existencia = new BigDecimal(c_DAO_Comun.m_txt(ren, "existencia"));
                resp.lotes.add(l);
            }
        } catch (Exception e) {
            v_msg1 = "Error al leer los lotes del producto " + a_clave;
            v_msgTec = String.valueOf(e.getMessage());
            // On error the lots list is empty and faltante stays zero, so callers must check
            // v_msg1 instead of reading a zero shortage as full coverage.
            return resp;
        }
        resp.tiene_lotes = !resp.lotes.isEmpty();
        // A null quantity counts as zero, so no lot is used; the same holds for a negative
        // quantity, whose shortage is then clamped to zero.
        BigDecimal resta = a_cantidad == null ? BigDecimal.ZERO : a_cantidad;
        for (LoteDisp l : resp.lotes) {
            if (resta.signum() <= 0) {
                break;
            }
            // Each lot gives the smaller of what is still needed and its stock; for example, 10
            // requested over stocks 4, 3 and 8 takes 4, 3 and 3.
            BigDecimal toma = resta.min(l.existencia);
            resp.reparto.add(new Reparto(l.numero_lote, toma));
            resta = resta.subtract(toma);
        }
        // With only 4 and 3 available for 10, the shortage is 3.
        resp.faltante = resta.max(BigDecimal.ZERO);
        return resp;
    }

    /** Los faltantes de lotes (de cualquier tipo de renglon) como lista de mapas para la respuesta JSON. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> m_faltantes_to_ListMap(Collection<?> a_faltantes) {
        // A null collection gives an empty list; each element is turned into a map by the shared
        // Jackson mapper under its property names.
        List<Map<String, Object>> lista = new ArrayList<>();
        if (a_faltantes != null) {
            for (Object f : a_faltantes) {
                lista.add(c_JSon_to_X.v_mapper.convertValue(f, Map.class));
            }
        }
        return lista;
    }
}
