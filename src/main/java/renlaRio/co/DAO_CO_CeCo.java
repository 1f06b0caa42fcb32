package renlaRio.co;

import lanreLix.co.BN_CO_CeCo;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Catalogo de centros de costo; la clave CeCo la da el usuario. */
public class DAO_CO_CeCo extends c_DAO_Comun<BN_CO_CeCo> {

    public DAO_CO_CeCo(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_CO_CeCo.class, "dbco_regmaestro.t_catalogoceco");
    }

    public boolean m_Abrir(String a_ceco, boolean a_llenarBNs) {
        try {
            return m_abrirPor("CeCo", Long.parseLong(a_ceco.trim()));
        } catch (NumberFormatException e) {
            m_limpiar();
            v_msg1 = "Err: CeCo no valido: ";
            return false;
        }
    }

    public boolean m_Crear(BN_CO_CeCo a_bn) {
        return m_Graba(1, a_bn);
    }

    public boolean m_Graba(int a_oper, BN_CO_CeCo a_bn) {
        boolean res = m_grabarBN(a_oper, a_bn, "CeCo");
        if (res) {
            v_msg1 = "Se grabo el CeCo " + a_bn.getCeCo();
        }
        return res;
    }
}
