package cyroTo.rh;

import lanreLix.rh.Nomina.BN_RH_35_movsAdicNomina;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.rh.Nomina.DAO_RH_35_movsAdicNomina;

/** Movimientos adicionales de nomina: abrir, grabar, borrar, listar. */
public class SER_RH_35_movsAdicNomina {

    public String v_msg1 = "", v_msg2 = "", v_ultFolio = "";
    public String[] v_tits = new String[0];
    public String[][] v_arrData = new String[0][];

    private final DAO_RH_35_movsAdicNomina dao;

    public SER_RH_35_movsAdicNomina(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        dao = new DAO_RH_35_movsAdicNomina(a_provider);
    }

    private boolean m_resultado(boolean a_res) {
        v_msg1 = dao.v_msg1;
        v_msg2 = dao.v_msg2;
        return a_res;
    }

    public BN_RH_35_movsAdicNomina m_abrir(String a_folio) {
        return m_resultado(dao.m_Abrir(a_folio)) ? dao.v_BN : null;
    }

    public boolean m_Grabar(int a_oper, BN_RH_35_movsAdicNomina a_bn) {
        boolean res = m_resultado(dao.m_Grabar(a_oper, a_bn));
        v_ultFolio = res ? "" + a_bn.getFolio() : "";
        return res;
    }

    public boolean m_Borra_Folio(String a_folio) {
        boolean res = m_resultado(dao.m_Borrar(a_folio));
        if (res) {
            v_msg1 = "Se borro el movimiento " + a_folio;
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
