package renlaRio.rh;

import lanreLix.rh.BN_RH_60_declaraciones;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

public class DAO_RH_60_declaraciones extends c_DAO_RH_Comun<BN_RH_60_declaraciones> {

    public DAO_RH_60_declaraciones(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_RH_60_declaraciones.class, "dbrh_movs.t_declaraciones");
    }

    public boolean m_Abrir(String a_folio, boolean a_llenarBNs) {
        return m_abrirPor("folio", m_clave(a_folio));
    }

    /** oper 1 crea (folio 0: lo genera la base y queda en el BN), oper 2 modifica. */
    public boolean m_Grabar(int a_oper, BN_RH_60_declaraciones a_bn) {
        return m_grabar(a_oper, a_bn, "folio", true);
    }

    public boolean m_Borra_folio(String a_folio) {
        boolean res = m_borrarPor("folio", m_clave(a_folio));
        if (res) {
            v_msg1 = "Se borro la declaracion " + a_folio;
        }
        return res;
    }
}
