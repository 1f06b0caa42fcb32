package renlaRio.vt;

import com.valvotor.util.JSon.c_JSon_to_X;

import java.sql.Connection;

import lanreLix.vt.BN_SD_07_listasPrecios_CAB;
import lanreLix.vt.BN_SD_07_listasPrecios_DET;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Docto;

/** Listas de precios: dbsd_regmaestro.t_listasprecios_cab (clave id_lista) + t_listasprecios_det (id_lista_det). */
public class DAO_SD_07_listasPrecios extends c_DAO_Docto<BN_SD_07_listasPrecios_CAB, BN_SD_07_listasPrecios_DET> {

    // Las listas estandar son las de clase EST
    private static final String SQL_5_ESTANDAR = "SELECT * FROM dbsd_regmaestro.t_listasprecios_cab WHERE UPPER(clase) = 'EST' ORDER BY id_lista LIMIT 5";

    public DAO_SD_07_listasPrecios(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_SD_07_listasPrecios_CAB.class, BN_SD_07_listasPrecios_DET.class, "dbsd_regmaestro.t_listasprecios_cab",
                "dbsd_regmaestro.t_listasprecios_det", "id_lista", "id_lista_det", null, CLAVE_DEL_BN);
        v_colIdDet = "id_AI";
    }

    @Override
    protected void m_antesDeGrabar(Connection cn, int a_oper, BN_SD_07_listasPrecios_CAB a_bn) {
        a_bn.m_igualaFactor();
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
