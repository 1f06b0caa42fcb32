/*
 * Stores a document as one header row plus its detail rows, reading, saving and deleting both
 * within one connection. m_donde and m_params build the WHERE text and its parameter array
 * together, and both must keep the same number of placeholders, which depends on whether
 * v_colSerie is set. Saving runs m_antesDeGrabar, numbers new documents when needed, writes the
 * header, and then replaces every detail row. m_Abrir and m_Borrar reuse the header key parameters
 * for the detail table, because detail rows repeat the key in v_colFK and the same series column.
 */
package renlaRio.ACommons;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

/**
 * Documento de cabecera y partidas: abre, graba y borra ambas en una sola transaccion.
 * La cabecera tiene la clave v_clave (+ v_colSerie si la hay); cada partida lleva esa clave en v_colFK
 * (+ la serie) y su v_colIdDet lo genera la base. Las partidas son la lista del BN de cabecera.
 */
public abstract class c_DAO_Docto<C, D> extends c_DAO_Comun<C> {

    public String v_tableDB_cab;
    public String v_tableDB_det;
    protected final String v_colFK, v_colSerie;
    protected final Class<D> v_claseDet;
    /**
     * Defaults to "id". It is the ORDER BY column when details are read and the generated-key
     * column when they are inserted.
     */
    protected String v_colIdDet = "id";

    /** a_colSerie null: la clave es solo a_colFolio. a_modoFolio: CLAVE_MAX (MAX+1, de la serie), CLAVE_AUTO o CLAVE_DEL_BN. */
    protected c_DAO_Docto(c_Interfaz_providerConexionDB_ParaDAOs a_provider, Class<C> a_claseCab, Class<D> a_claseDet, String a_tablaCab,
            String a_tablaDet, String a_colFolio, String a_colFK, String a_colSerie, int a_modoFolio) {
        super(a_provider, a_claseCab, a_tablaCab, a_colFolio, a_modoFolio);
        v_tableDB_cab = a_tablaCab;
        v_tableDB_det = a_tablaDet;
        v_colFK = a_colFK;
        v_colSerie = a_colSerie;
        v_claseDet = a_claseDet;
    }

    /**
     * For example, with column "folio" and series "serie" the result is " WHERE folio = ? AND
     * serie = ?". Without a series column only the first condition is built.
     */
    private String m_donde(String a_col) {
        return " WHERE " + a_col + " = ?" + (v_colSerie == null ? "" : " AND " + v_colSerie + " = ?");
    }

    private Object[] m_params(Object a_folio, Object a_serie) {
        // A null series is bound as an empty string. This matches m_grabarDoctoEn, which saves a
        // missing series as "".
        return v_colSerie == null ? new Object[]{a_folio} : new Object[]{a_folio, a_serie == null ? "" : a_serie};
    }

    /** Error si el documento ya grabado esta timbrado (UUID no vacio): no se puede modificar. */
    protected void m_noTimbrado(Connection cn, C a_bn) throws Exception {
        Map<String, Object> m = m_aMapa(a_bn);
        List<Map<String, Object>> l = m_mapas(cn, "SELECT UUID FROM " + v_tableDB_cab + m_donde(v_clave), m_params(m_valor(m, v_clave), m_valor(m, v_colSerie)));
        // When no row comes back, as with a document never saved, the check passes.
        if (!l.isEmpty() && !m_txt(l.get(0), "uuid").isEmpty()) {
            throw new SQLException("El documento ya esta timbrado, no se puede modificar");
        }
    }

    /** El campo lista (las partidas) del BN de cabecera. */
    private Field m_campoDet() {
        // The detail list is the first List-typed field of the header class. If there is none,
        // orElseThrow fails at the first read or save that has details.
        return m_campos(v_claseBN).stream().filter(f -> List.class.isAssignableFrom(f.getType())).findFirst().orElseThrow();
    }

    @Override
    public boolean m_Abrir(String a_folio, boolean a_conDet) {
        return m_Abrir(a_folio, null, a_conDet);
    }

    /** Abre el documento en v_BN / v_BN_cab; con a_conDet tambien sus partidas (con la misma conexion). */
    public boolean m_Abrir(String a_folio, String a_serie, boolean a_conDet) {
        // The parameters are built once, before m_limpiar, and the same array serves the detail
        // query, since v_colFK plus the series column mirror the header key.
        Object[] p = m_params(m_claveDe(v_clave, a_folio), a_serie);
        m_limpiar();
        String error = "Error al consultar " + v_tableName + ": ";
        try (Connection cn = miTenantProvider.get()) {
            m_leer(cn, "SELECT * FROM " + v_tableDB_cab + m_donde(v_clave), true, p);
            if (v_BN == null) {
                v_msg1 = v_msg = "No existe el documento: ";
                return false;
            }
            if (a_conDet) {
                // The prefix is switched so that a failure reports which of the two reads broke.
                error = "Error al leer las partidas: ";
                // The loaded details are written straight into the header bean's list field,
                // ordered by v_colIdDet.
                m_campoDet().set(v_BN, m_consultarBNs(cn, "SELECT * FROM " + v_tableDB_det + m_donde(v_colFK) + " ORDER BY " + v_colIdDet, v_claseDet, p));
            }
            return true;
        } catch (Exception e) {
            m_error(error, e);
            return false;
        }
    }

    @Override
    public boolean m_Grabar(int a_oper, C a_bn) {
        return m_Grabar(a_oper, a_bn, null);
    }

    /** Graba cabecera y partidas (las partidas se reescriben); con a_cn dentro de esa transaccion. */
    public boolean m_Grabar(int a_oper, C a_bn, Connection a_cn) {
        if (!m_operValida(a_oper, a_bn)) {
            return false;
        }
        // The bean and the messages are updated only after the transaction succeeds, so a failed
        // save leaves v_BN unchanged.
        boolean res = m_transaccion(a_cn, cn -> m_grabarDoctoEn(cn, a_oper, a_bn));
        if (res) {
            v_BN = v_BN_cab = a_bn;
            var m = m_aMapa(a_bn);
            // Any operation other than 1 is reported as a modification. Folio and series are
            // joined without a separator: folio 15 with series "A" shows "15A", the form that
            // c_parDB.m_separaFolioDeSerie splits.
            v_msg1 = v_msg = (a_oper == 1 ? "Documento creado: " : "Documento modificado: ") + m_valor(m, v_clave) + (v_colSerie == null ? "" : m_valor(m, v_colSerie));
        }
        return res;
    }

    /** Graba cabecera y partidas con la conexion dada (sin commit). */
    @SuppressWarnings("unchecked")
    public void m_grabarDoctoEn(Connection cn, int a_oper, C a_bn) throws Exception {
        m_antesDeGrabar(cn, a_oper, a_bn);
        // The series is normalized to "" and written back into the bean before anything is saved,
        // so the header and the details store the same value.
        Object serie = v_colSerie == null ? null : Objects.requireNonNullElse(m_valor(m_aMapa(a_bn), v_colSerie), "");
        m_poner(a_bn, v_colSerie, serie);
        // Only new documents in CLAVE_MAX mode get a folio computed here. This happens before the
        // insert, so the key is already in the bean for the detail rows.
        if (a_oper == 1 && v_modoClave == CLAVE_MAX) {
            m_folioNuevo(cn, v_tableDB_cab, a_bn, v_clave, v_colSerie, serie);
        }
        // Zero affected rows means the header row was not found. Throwing here stops the save
        // before any detail row is touched.
        if (m_grabarEn(cn, v_tableDB_cab, a_bn, a_oper, v_clave + (v_colSerie == null ? "" : "," + v_colSerie), v_modoClave == CLAVE_AUTO) == 0) {
            throw new SQLException("No existe el documento a modificar");
        }
        // The folio is re-read from the bean after the header write, because the numbering steps
        // above work on the bean.
        Object folio = m_valor(m_aMapa(a_bn), v_clave);
        // The details are replaced wholesale, so each save deletes the old rows and inserts them
        // again with new generated ids.
        m_ejecutar(cn, "DELETE FROM " + v_tableDB_det + m_donde(v_colFK), m_params(folio, serie));
        List<D> partidas = (List<D>) m_campoDet().get(a_bn);
        // A null list counts as empty, which removes all details of the document.
        m_insertarPartidas(cn, partidas == null ? List.<D>of() : partidas, folio, serie);
    }

    /** Inserta las partidas del documento a_folio (+ a_serie): cada una lleva esa clave en v_colFK (+ la serie) y su v_colIdDet lo genera la base. */
    protected void m_insertarPartidas(Connection cn, List<D> a_partidas, Object a_folio, Object a_serie) throws Exception {
        // The column map is read once and reused for every row.
        Map<String, Integer> cols = m_columnas(cn, v_tableDB_det);
        for (D d : a_partidas) {
            // Each detail's key columns are overwritten, so the list items don't need the key set
            // beforehand.
            m_poner(d, v_colFK, a_folio, v_colSerie, a_serie);
            m_grabarEn(cn, v_tableDB_det, cols, d, 1, v_colIdDet, true);
        }
    }

    @Override
    public boolean m_Borrar(String a_folio) {
        return m_Borrar(a_folio, null);
    }

    /** Borra partidas y cabecera; false si el documento no existe. */
    public boolean m_Borrar(String a_folio, String a_serie) {
        Object[] p = m_params(m_claveDe(v_clave, a_folio), a_serie);
        // The details are deleted before the header. If the header delete matches nothing, the
        // exception inside the transaction body makes the method return false.
        boolean res = m_transaccion(cn -> {
            m_ejecutar(cn, "DELETE FROM " + v_tableDB_det + m_donde(v_colFK), p);
            if (m_ejecutar(cn, "DELETE FROM " + v_tableDB_cab + m_donde(v_clave), p) == 0) {
                throw new SQLException("No existe el documento: " + a_folio + (a_serie == null ? "" : a_serie));
            }
        });
        if (res) {
            v_msg1 = v_msg = "Documento borrado";
        }
        return res;
    }
}
