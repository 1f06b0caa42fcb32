package renlaRio.rh;

import lanreLix.rh.BN_RH_15_Puestos;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

public class DAO_RH_15_Puestos extends c_DAO_RH_Comun<BN_RH_15_Puestos> {

    public DAO_RH_15_Puestos(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_RH_15_Puestos.class, "dbrh_regmaestro.t_puestos");
    }

    public boolean m_Abrir(String a_clave, boolean a_llenarBNs) {
        return m_abrirPor("clave_puesto", m_clave(a_clave));
    }

    public boolean m_Grabar(int a_oper, BN_RH_15_Puestos a_bn) {
        return m_grabar(a_oper, a_bn, "clave_puesto", false);
    }

    // nombre copiado de departamentos; borra el puesto
    public boolean m_Borra_IdDepto(String a_clave) {
        boolean res = m_borrarPor("clave_puesto", m_clave(a_clave));
        if (res) {
            v_msg1 = "Se borro el puesto " + a_clave;
        }
        return res;
    }
}
