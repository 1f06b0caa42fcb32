package renlaRio.fi;

import lanreLix.fi.BN_fi_reciboDePago_ctes;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.sm.c_DAO_SMFI_Comun;

/** Recibos de pago de clientes. */
public class DAO_FI_25_reciboDePago_Cte extends c_DAO_SMFI_Comun<BN_fi_reciboDePago_ctes> {

    public DAO_FI_25_reciboDePago_Cte(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_fi_reciboDePago_ctes.class, "dbfi_finanzas.t_recibodepago_cte");
    }

    public boolean m_Abrir(String a_folio, boolean a_llenarBN) {
        return m_abrirPor("Folio", m_llave(a_folio));
    }

    /** Alta (el Folio lo genera la base y queda en el BN) o modificacion. */
    public boolean m_Graba(int a_oper, BN_fi_reciboDePago_ctes a_bn) {
        return m_grabarP(a_oper, a_bn, "Folio", LLAVE_AUTO);
    }

    public boolean m_Borra(String a_folio) {
        return m_borrarP("Folio", a_folio);
    }
}
