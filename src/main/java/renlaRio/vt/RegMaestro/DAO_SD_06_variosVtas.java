package renlaRio.vt.RegMaestro;

import lanreLix.vt.BN_SD_06_variosVtas;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.vt.c_DAO_VT_Comun;

/** Variables miscelaneas de ventas: dbsd_regmaestro.t_variosvtas (clave id_var). */
public class DAO_SD_06_variosVtas extends c_DAO_VT_Comun<BN_SD_06_variosVtas> {

    public DAO_SD_06_variosVtas(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_SD_06_variosVtas.class, "dbsd_regmaestro.t_variosvtas");
    }

    public boolean m_Abrir(String a_idVar) {
        return m_abrirPor("id_var", a_idVar);
    }

    public boolean m_Graba(int a_oper, BN_SD_06_variosVtas a_bn) {
        return m_grabar(a_oper, a_bn, "id_var", false, false);
    }
}
