package renlaRio.rh.Nomina;

import lanreLix.rh.Nomina.BN_RH_30_incidencias;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.rh.c_DAO_RH_Comun;

public class DAO_RH_30_incidencias extends c_DAO_RH_Comun<BN_RH_30_incidencias> {

    public DAO_RH_30_incidencias(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_RH_30_incidencias.class, "dbrh_nomina.t_incidencias_web");
    }

    public boolean m_Abrir(String a_folio) {
        return m_abrirPor("folio", m_clave(a_folio));
    }

    /** oper 1 crea (folio generado por la base), oper 2 modifica. */
    public boolean m_Grabar(int a_oper, BN_RH_30_incidencias a_bn) {
        if (a_bn != null && a_oper == 1) {
            a_bn.setFecha_creacion(new java.sql.Date(System.currentTimeMillis()));
        }
        boolean res = m_grabar(a_oper, a_bn, "folio", true);
        if (res) {
            v_msg1 = "Se grabo la incidencia, folio " + a_bn.getFolio();
        }
        return res;
    }

    public boolean m_Borrar(String a_folio) {
        return m_borrarPor("folio", m_clave(a_folio));
    }
}
