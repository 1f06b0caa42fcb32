package renlaRio.rh;

import lanreLix.rh.BN_RH_20_Departamento;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

public class DAO_RH_20_Departamentos extends c_DAO_RH_Comun<BN_RH_20_Departamento> {

    public DAO_RH_20_Departamentos(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_RH_20_Departamento.class, "dbrh_regmaestro.t_departamentos");
    }

    public boolean m_Abrir(String a_clave, boolean a_llenarBNs) {
        return m_abrirPor("id_depto", m_clave(a_clave));
    }

    public boolean m_Grabar(int a_oper, BN_RH_20_Departamento a_bn) {
        return m_grabar(a_oper, a_bn, "id_depto", false);
    }

    public boolean m_Borra_IdDepto(String a_clave) {
        boolean res = m_borrarPor("id_depto", m_clave(a_clave));
        if (res) {
            v_msg1 = "Se borro el departamento " + a_clave;
        }
        return res;
    }
}
