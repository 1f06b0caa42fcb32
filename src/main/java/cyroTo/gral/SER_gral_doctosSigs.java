/*
 * Finds sales documents whose internal origin points to a given document by querying four header
 * tables in turn over one connection. Each query narrows rows with a broad LIKE on the folio. The
 * origin-number text is then split and compared exactly against the accepted folio forms, so only
 * real references are kept. Matches collect into v_res_arrData, one row per document in the column
 * order of v_tits. Rows are grouped by document type in table order and sorted by date and folio
 * within each type.
 */
package cyroTo.gral;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

/**
 * Documentos siguientes de un documento: los documentos de ventas cuyo origen interno
 * (DoctoIntOrigen / DoctoIntOrigen_No) es el documento dado.
 */
public class SER_gral_doctosSigs {

    // documento, tabla, columna del folio
    private static final String[][] K_DOCTOS = {
        {"COTIZACION", "dbsd_ventas.t_cotizaciones_cab", "cotizacion"},
        {"PEDIDO", "dbsd_ventas.t_pedidos_cab", "pedido"},
        {"REMISION", "dbsd_ventas.t_remisiones_cab", "remision"},
        {"FACTURA", "dbsd_ventas.t_facturas_cab", "factura"}};

    private final c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    public String v_msg1 = "";
    public String[] v_tits = {"docto", "serie", "folio", "fecha", "estatus", "cliente"};
    public String[][] v_res_arrData = new String[0][];

    public SER_gral_doctosSigs(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        miTenantProvider = a_provider;
    }

    public boolean m_DoctosSigs_Buscar(String a_doctoOrigen, String a_folio, String a_serie) {
        v_msg1 = "";
        // Results are reset first so a failed search never leaves rows from an earlier one.
        v_res_arrData = new String[0][];
        if (a_doctoOrigen == null || a_doctoOrigen.isBlank() || a_folio == null || a_folio.isBlank()) {
            v_msg1 = "Falta el documento origen o su folio";
            return false;
        }
        String folio = a_folio.trim();
        String serie = a_serie == null ? "" : a_serie.trim();
        // These are the accepted forms of the reference: for folio 15 and serie A they are 15, A15
        // and A-15. With no serie, the second form equals the bare folio.
        List<String> validos = List.of(folio, serie + folio, serie + "-" + folio);
        List<String[]> rens = new ArrayList<>();
        try (Connection cn = miTenantProvider.get()) {
            for (String[] d : K_DOCTOS) {
                // Table and column names come only from K_DOCTOS, never from the caller; the
                // caller's values are bound as parameters.
                String sql = "SELECT serie, " + d[2] + ", fecha, estatus, cliente_nombre, DoctoIntOrigen_No FROM " + d[1]
                        + " WHERE UPPER(DoctoIntOrigen) = UPPER(?) AND DoctoIntOrigen_No LIKE ? ORDER BY fecha, " + d[2];
                try (PreparedStatement ps = cn.prepareStatement(sql)) {
                    ps.setString(1, a_doctoOrigen.trim());
                    // The LIKE is only a prefilter: %15% also matches 150 or A-215, which the
                    // exact comparison below discards.
                    ps.setString(2, "%" + folio + "%");
                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) {
                            // DoctoIntOrigen_No puede traer varios folios separados por coma
                            for (String num : String.valueOf(rs.getString(6)).split("[,;\\s]+")) {
                                // Example: the origin text "A-150, A-15" splits into A-150 and
                                // A-15, and only A-15 is accepted.
                                if (validos.contains(num.trim())) {
                                    rens.add(new String[]{d[0], m_nn(rs.getString(1)), m_nn(rs.getString(2)), m_nn(rs.getString(3)),
                                        m_nn(rs.getString(4)), m_nn(rs.getString(5))});
                                    // The break adds the document once, even if its origin text
                                    // names the same folio twice.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            v_msg1 = "Error al buscar documentos siguientes: " + e.getMessage();
            return false;
        }
        // An empty result is reported as failure, with the message naming the searched document.
        if (rens.isEmpty()) {
            v_msg1 = "No hay documentos siguientes de " + a_doctoOrigen + " " + serie + folio;
            return false;
        }
        v_res_arrData = rens.toArray(new String[0][]);
        v_msg1 = "Documentos siguientes: " + rens.size();
        return true;
    }

    private static String m_nn(String a) {
        return a == null ? "" : a;
    }
}
