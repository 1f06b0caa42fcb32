package renlaRio.rh;

import lanreLix.rh.BN_RH_16_turnosTrabajo;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

public class DAO_RH_16_turnosTrabajo extends c_DAO_RH_Comun<BN_RH_16_turnosTrabajo> {

    public DAO_RH_16_turnosTrabajo(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_RH_16_turnosTrabajo.class, "dbrh_regmaestro.t_turnostrabajo");
    }

    public boolean m_Abrir(String a_clave) {
        return m_abrirPor("clave_turno", a_clave);
    }

    public boolean m_Grabar(int a_oper, BN_RH_16_turnosTrabajo a_bn) {
        return m_grabar(a_oper, a_bn, "clave_turno", false);
    }

    public boolean m_Borrar(String a_clave) {
        return m_borrarPor("clave_turno", a_clave);
    }
}
