package renlaRio.sm;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

/**
 * Documento de cabecera y detalle (solicitud, pedido, remision, factura de compra, movimiento de caja).
 * La cabecera tiene la llave (folio, MAX+1 en el alta); cada partida lleva el folio en a_fk y su id lo genera la base.
 */
public abstract class c_DAO_SMFI_Docto<C, D> extends c_DAO_SMFI_Comun<C> {

    public String v_tableDB_cab;
    public String v_tableDB_det;

    protected final String v_llave, v_fk;
    protected final Class<D> v_claseDet;
    private final Function<C, List<D>> v_getDet;
    private final BiConsumer<C, List<D>> v_setDet;

    protected c_DAO_SMFI_Docto(c_Interfaz_providerConexionDB_ParaDAOs a_provider, Class<C> a_claseCab, Class<D> a_claseDet,
            String a_tablaCab, String a_tablaDet, String a_llave, String a_fk, Function<C, List<D>> a_getDet, BiConsumer<C, List<D>> a_setDet) {
        super(a_provider, a_claseCab, a_tablaCab);
        v_tableDB_cab = a_tablaCab;
        v_tableDB_det = a_tablaDet;
        v_claseDet = a_claseDet;
        v_llave = a_llave;
        v_fk = a_fk;
        v_getDet = a_getDet;
        v_setDet = a_setDet;
    }

    /** Abre la cabecera en v_BN_cab (y v_BN); con a_conDetalle tambien sus partidas. */
    public boolean m_Abrir(String a_folio, boolean a_conDetalle) {
        Object folio = m_llave(a_folio);
        if (!m_abrirPor(v_llave, folio) || !a_conDetalle) {
            return v_BN_cab != null;
        }
        try (Connection cn = miTenantProvider.get()) {
            v_setDet.accept(v_BN_cab, m_consultarBNs(cn, "SELECT * FROM " + v_tableDB_det + " WHERE " + v_fk + " = ? ORDER BY id", v_claseDet, folio));
            return true;
        } catch (Exception e) {
            m_error("Error al leer las partidas de " + v_tableDB_det + ": ", e);
            return false;
        }
    }

    /** Graba cabecera y partidas en una transaccion. 1 alta (folio nuevo si no trae), 2 modifica (reemplaza las partidas). */
    public boolean m_Grabar(int a_oper, C a_bn) {
        if (a_bn == null) {
            v_msg1 = "Err-DAO: el documento es null";
            return false;
        }
        boolean ok = m_transaccion(cn -> {
            long folio = m_num(m_campo(a_bn, v_llave).get(a_bn));
            Set<String> colsCab = m_columnas(cn, v_tableDB_cab);
            if (a_oper == 1) {
                if (folio <= 0) {
                    folio = m_siguiente(cn, v_tableDB_cab, v_llave);
                    m_poner(a_bn, v_llave, folio);
                }
                m_insertar(cn, v_tableDB_cab, colsCab, a_bn, null);
            } else if (a_oper == 2) {
                if (m_actualizar(cn, v_tableDB_cab, colsCab, a_bn, v_llave) == 0) {
                    throw new SQLException("No existe el documento " + folio);
                }
                m_ejecutar(cn, "DELETE FROM " + v_tableDB_det + " WHERE " + v_fk + " = ?", folio);
            } else {
                throw new SQLException("Oper no reconocida " + a_oper);
            }
            List<D> partidas = v_getDet.apply(a_bn);
            if (partidas != null && !partidas.isEmpty()) {
                Set<String> colsDet = m_columnas(cn, v_tableDB_det);
                for (D d : partidas) {
                    m_poner(d, v_fk, folio);
                    m_insertar(cn, v_tableDB_det, colsDet, d, "id");
                }
            }
        });
        if (ok) {
            v_msg1 = "Documento grabado, folio " + m_folio(a_bn);
            v_BN = v_BN_cab = a_bn;
        }
        return ok;
    }

    /** Borra partidas y cabecera del documento. */
    public boolean m_Borrar(String a_folio) {
        Object folio = m_llave(a_folio);
        boolean ok = m_transaccion(cn -> {
            m_ejecutar(cn, "DELETE FROM " + v_tableDB_det + " WHERE " + v_fk + " = ?", folio);
            if (m_ejecutar(cn, "DELETE FROM " + v_tableDB_cab + " WHERE " + v_llave + " = ?", folio) == 0) {
                throw new SQLException("No existe el documento " + a_folio);
            }
        });
        if (ok) {
            v_msg1 = "Documento eliminado";
        }
        return ok;
    }

    private long m_folio(C a_bn) {
        try {
            return m_num(m_campo(a_bn, v_llave).get(a_bn));
        } catch (IllegalAccessException e) {
            return 0;
        }
    }
}
