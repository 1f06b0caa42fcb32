package cyroTo.rh;

import lanreLix.rh.Nomina.BN_RH_30_incidencias;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.rh.Nomina.DAO_RH_30_incidencias;

/** Incidencias de nomina: abrir, borrar, listar (el alta la hace el EJB con el DAO). */
public class SER_RH_30_Incidencias {

    public String v_msg1 = "", v_msg2 = "";
    public String[] v_tits = new String[0];
    public String[][] v_arrData = new String[0][];

    private final DAO_RH_30_incidencias dao;

    public SER_RH_30_Incidencias(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        dao = new DAO_RH_30_incidencias(a_provider);
    }

    private boolean m_resultado(boolean a_res) {
        v_msg1 = dao.v_msg1;
        v_msg2 = dao.v_msg2;
        return a_res;
    }

    public BN_RH_30_incidencias m_abrir(String a_folio) {
        return m_resultado(dao.m_Abrir(a_folio)) ? dao.v_BN : null;
    }

    public boolean m_Borra_Folio(String a_folio) {
        boolean res = m_resultado(dao.m_Borrar(a_folio));
        if (res) {
            v_msg1 = "Se borro la incidencia " + a_folio;
        }
        return res;
    }

    public boolean m_Lista_Filtrada(String a_campos, String a_where, String a_groupBy, String a_orderBy) {
        boolean res = m_resultado(dao.m_Lista_Filtrada(a_campos, a_where, a_groupBy, a_orderBy));
        v_tits = dao.v_titsCampos;
        v_arrData = dao.v_arrData;
        return res;
    }
}
