package renlaRio.fi;

import lanreLix.fi.BN_fi_ordenPag_prov;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.sm.c_DAO_SMFI_Comun;

/** Ordenes de pago a proveedores. */
public class DAO_FI_35_ordenDePago_Prov extends c_DAO_SMFI_Comun<BN_fi_ordenPag_prov> {

    public DAO_FI_35_ordenDePago_Prov(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_fi_ordenPag_prov.class, "dbfi_finanzas.t_ordendepago_prov");
    }

    public boolean m_Abrir(String a_folio, boolean a_llenarBN) {
        return m_abrirPor("Folio", m_llave(a_folio));
    }

    /** Alta (el Folio lo genera la base y queda en el BN) o modificacion. */
    public boolean m_Graba(int a_oper, BN_fi_ordenPag_prov a_bn) {
        return m_grabarP(a_oper, a_bn, "Folio", LLAVE_AUTO);
    }

    public boolean m_Borra(String a_folio) {
        return m_borrarP("Folio", a_folio);
    }
}
