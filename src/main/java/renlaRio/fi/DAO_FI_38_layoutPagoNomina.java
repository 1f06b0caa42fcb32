package renlaRio.fi;

import lanreLix.fi.BN_fi_layoutPagoNomina;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.sm.c_DAO_SMFI_Comun;

/** Layouts de pago de nomina. La tabla no se crea en ninguna version de la base: se supone dbfi_finanzas.t_layoutpagonomina. */
public class DAO_FI_38_layoutPagoNomina extends c_DAO_SMFI_Comun<BN_fi_layoutPagoNomina> {

    public DAO_FI_38_layoutPagoNomina(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_fi_layoutPagoNomina.class, "dbfi_finanzas.t_layoutpagonomina");
    }

    public boolean m_Abrir(String a_folio, boolean a_llenarBN) {
        return m_abrirPor("folio", m_llave(a_folio));
    }

    /** Alta (folio MAX+1 si no trae) o modificacion. */
    public boolean m_Graba(int a_oper, BN_fi_layoutPagoNomina a_bn) {
        return m_grabarP(a_oper, a_bn, "folio", LLAVE_MAX);
    }

    // (el nombre viene del maestro de clientes)
    public boolean m_Borra_ClaveCliente(String a_folio) {
        return m_borrarP("folio", a_folio);
    }
}
