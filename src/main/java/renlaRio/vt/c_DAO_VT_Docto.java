package renlaRio.vt;

import java.sql.Connection;
import java.sql.SQLException;
import java.time.LocalDate;

import lanreLix.vt.BN_SD_docVta_CAB;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

/**
 * Base de los documentos de ventas (cabecera + partidas, clave folio + serie).
 * Abre, graba y borra cabecera y partidas en una sola transaccion.
 */
public abstract class c_DAO_VT_Docto<T extends BN_SD_docVta_CAB<D>, D> extends c_DAO_VT_Comun<T> {

    public String v_tableDB_cab;
    public String v_tableDB_det;
    protected final String v_colFolio;
    protected final String v_colFK;
    protected final Class<D> v_claseDet;

    protected c_DAO_VT_Docto(c_Interfaz_providerConexionDB_ParaDAOs a_provider, Class<T> a_claseCab, Class<D> a_claseDet,
            String a_tablaCab, String a_tablaDet, String a_colFolio, String a_colFK) {
        super(a_provider, a_claseCab, a_tablaCab);
        v_tableDB_cab = a_tablaCab;
        v_tableDB_det = a_tablaDet;
        v_colFolio = a_colFolio;
        v_colFK = a_colFK;
        v_claseDet = a_claseDet;
    }

    protected static long m_folio(String a_folio) {
        try {
            return Long.parseLong(a_folio == null ? "" : a_folio.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** "" si la fecha de captura del documento es valida (yyyy-MM-dd); si no, el error. */
    protected static String m_validarFecha(BN_SD_docVta_CAB<?> a_bn) {
        if (a_bn == null) {
            return "Err: No se recibio el documento";
        }
        String f = a_bn.getFecha() == null ? "" : a_bn.getFecha().trim();
        if (f.isEmpty()) {
            return "Err: Falta la fecha de captura";
        }
        try {
            LocalDate.parse(f.length() > 10 ? f.substring(0, 10) : f);
            return "";
        } catch (Exception e) {
            return "Err: Fecha de captura no valida: " + f;
        }
    }

    /** Abre el documento en v_BN / v_BN_cab; con a_conDet tambien sus partidas. */
    protected boolean m_abrirDocto(String a_folio, String a_serie, boolean a_conDet) {
        long folio = m_folio(a_folio);
        String serie = a_serie == null ? "" : a_serie;
        if (!m_consultar("SELECT * FROM " + v_tableDB_cab + " WHERE " + v_colFolio + " = ? AND serie = ?", true, folio, serie)) {
            return false;
        }
        if (v_listaBNs.isEmpty()) {
            v_msg1 = v_msg = "No existe el documento: ";
            return false;
        }
        if (a_conDet) {
            try (Connection cn = miTenantProvider.get()) {
                v_BN.setPartidas(m_consultarBNs(cn, "SELECT * FROM " + v_tableDB_det + " WHERE " + v_colFK + " = ? AND serie = ? ORDER BY id",
                        v_claseDet, folio, serie));
            } catch (Exception e) {
                m_error("Error al leer las partidas: ", e);
                return false;
            }
        }
        return true;
    }

    /** Graba cabecera y partidas (las partidas se reescriben); oper 1 con folio 0 toma el siguiente de la serie. */
    protected boolean m_grabarDocto(int a_oper, T a_bn) {
        if (a_bn == null || (a_oper != 1 && a_oper != 2)) {
            v_msg1 = v_msg = a_bn == null ? "Err-DAO: el documento es null" : "Err-DAO: Oper no reconocida " + a_oper;
            return false;
        }
        boolean res = m_transaccion(cn -> m_grabarDoctoEn(cn, a_oper, a_bn));
        if (res) {
            v_BN = v_BN_cab = a_bn;
            v_msg1 = v_msg = (a_oper == 1 ? "Documento creado: " : "Documento modificado: ") + m_valor(m_aMapa(a_bn), v_colFolio) + a_bn.getSerie();
        }
        return res;
    }

    protected void m_grabarDoctoEn(Connection cn, int a_oper, T a_bn) throws Exception {
        String serie = a_bn.getSerie();
        a_bn.setSerie(serie);
        long folio = ((Number) m_valor(m_aMapa(a_bn), v_colFolio)).longValue();
        if (a_oper == 1 && folio <= 0) {
            folio = m_sigFolio(cn, v_tableDB_cab, v_colFolio, serie);
            m_poner(a_bn, v_colFolio, folio);
        }
        m_grabarEn(cn, v_tableDB_cab, a_bn, a_oper, v_colFolio + ",serie", false);
        m_ejecutar(cn, "DELETE FROM " + v_tableDB_det + " WHERE " + v_colFK + " = ? AND serie = ?", folio, serie);
        for (D p : a_bn.getPartidas()) {
            m_poner(p, v_colFK, folio, "serie", serie, "id", 0);
            m_grabarEn(cn, v_tableDB_det, p, 1, "id", true);
        }
    }

    /** Borra partidas y cabecera; false si el documento no existe. */
    protected boolean m_borrarDocto(String a_folio, String a_serie) {
        long folio = m_folio(a_folio);
        String serie = a_serie == null ? "" : a_serie;
        boolean res = m_transaccion(cn -> {
            m_ejecutar(cn, "DELETE FROM " + v_tableDB_det + " WHERE " + v_colFK + " = ? AND serie = ?", folio, serie);
            if (m_ejecutar(cn, "DELETE FROM " + v_tableDB_cab + " WHERE " + v_colFolio + " = ? AND serie = ?", folio, serie) == 0) {
                throw new SQLException("No existe el documento: " + a_folio + serie);
            }
        });
        if (res) {
            v_msg1 = v_msg = "Documento borrado";
        }
        return res;
    }
}
