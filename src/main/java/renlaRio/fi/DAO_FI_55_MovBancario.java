package renlaRio.fi;

import lanreLix.fi.BN_FI_55_MovBancario;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.sm.c_DAO_SMFI_Comun;

/** Movimientos de los estados de cuenta bancarios. */
public class DAO_FI_55_MovBancario extends c_DAO_SMFI_Comun<BN_FI_55_MovBancario> {

    public DAO_FI_55_MovBancario(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_FI_55_MovBancario.class, "dbfi_finanzas.t_edosctabancarios");
    }

    public boolean m_Abrir(String a_mainIndex) {
        return m_abrirPor("main_index", m_llave(a_mainIndex));
    }

    /** Alta (main_index lo genera la base y queda en el BN) o modificacion. */
    public boolean m_Graba(int a_oper, BN_FI_55_MovBancario a_bn) {
        return m_grabarP(a_oper, a_bn, "main_index", LLAVE_AUTO);
    }

    public boolean m_Borra(String a_mainIndex) {
        return m_borrarP("main_index", a_mainIndex);
    }
}
