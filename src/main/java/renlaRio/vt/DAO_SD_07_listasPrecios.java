package renlaRio.vt;

import com.valvotor.util.JSon.c_JSon_to_X;

import java.sql.Connection;
import java.sql.SQLException;

import lanreLix.vt.BN_SD_07_listasPrecios_CAB;
import lanreLix.vt.BN_SD_07_listasPrecios_DET;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

/** Listas de precios: dbsd_regmaestro.t_listasprecios_cab (clave id_lista) + t_listasprecios_det (id_lista_det). */
public class DAO_SD_07_listasPrecios extends c_DAO_VT_Comun<BN_SD_07_listasPrecios_CAB> {

    public String v_tableDB_cab = "dbsd_regmaestro.t_listasprecios_cab";
    public String v_tableDB_det = "dbsd_regmaestro.t_listasprecios_det";
    // Las listas estandar son las de clase EST
    private static final String SQL_5_ESTANDAR = "SELECT * FROM dbsd_regmaestro.t_listasprecios_cab WHERE UPPER(clase) = 'EST' ORDER BY id_lista LIMIT 5";

    public DAO_SD_07_listasPrecios(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_SD_07_listasPrecios_CAB.class, "dbsd_regmaestro.t_listasprecios_cab");
    }

    /** Abre la lista en v_ListBN; con a_conDet tambien sus partidas. */
    public boolean m_Abrir(String a_idLista, boolean a_conDet) {
        if (!m_abrirPor("id_lista", a_idLista)) {
            return false;
        }
        if (a_conDet) {
            try (Connection cn = miTenantProvider.get()) {
                v_BN.setPartidas(m_consultarBNs(cn, "SELECT * FROM " + v_tableDB_det + " WHERE id_lista_det = ? ORDER BY id_AI",
                        BN_SD_07_listasPrecios_DET.class, a_idLista));
            } catch (Exception e) {
                m_error("Error al leer las partidas de la lista: ", e);
                return false;
            }
        }
        return true;
    }

    /** Graba cabecera y partidas en una transaccion. a_cn: conexion compartida; los llamadores pasan null y se usa una propia. */
    public boolean m_Grabar(int a_oper, BN_SD_07_listasPrecios_CAB a_bn, Connection a_cn) {
        if (a_bn == null || (a_oper != 1 && a_oper != 2)) {
            v_msg1 = v_msg = a_bn == null ? "Err-DAO: la lista es null" : "Err-DAO: Oper no reconocida " + a_oper;
            return false;
        }
        a_bn.m_igualaFactor();
        if (!m_transaccion(cn -> m_grabarEn(cn, a_oper, a_bn))) {
            return false;
        }
        v_msg1 = v_msg = "Lista de precios grabada";
        return true;
    }

    private void m_grabarEn(Connection cn, int a_oper, BN_SD_07_listasPrecios_CAB a_bn) throws Exception {
        m_grabarEn(cn, v_tableDB_cab, a_bn, a_oper, "id_lista", false);
        m_ejecutar(cn, "DELETE FROM " + v_tableDB_det + " WHERE id_lista_det = ?", a_bn.getId_lista());
        for (BN_SD_07_listasPrecios_DET p : a_bn.getPartidas()) {
            m_poner(p, "id_lista_det", a_bn.getId_lista(), "id_AI", 0);
            m_grabarEn(cn, v_tableDB_det, p, 1, "id_AI", true);
        }
    }

    public boolean m_Borrar(String a_idLista) {
        return m_transaccion(cn -> {
            m_ejecutar(cn, "DELETE FROM " + v_tableDB_det + " WHERE id_lista_det = ?", a_idLista);
            if (m_ejecutar(cn, "DELETE FROM " + v_tableDB_cab + " WHERE id_lista = ?", a_idLista) == 0) {
                throw new SQLException("No existe la lista de precios: " + a_idLista);
            }
        });
    }

    /** Las 5 listas de precios estandar en v_titsCampos / v_arrData. */
    public boolean m_abrir_5_listasEstandar() {
        return m_consultar(SQL_5_ESTANDAR, true);
    }

    /** Las 5 listas estandar como arreglo JSON (para la configuracion del login); "[]" si falla. */
    public String m_abrir_5_listasEstandar_to_JSon_para_Login() {
        try {
            return m_abrir_5_listasEstandar() ? c_JSon_to_X.v_mapper.writeValueAsString(v_listaBNs) : "[]";
        } catch (Exception e) {
            return "[]";
        }
    }
}
