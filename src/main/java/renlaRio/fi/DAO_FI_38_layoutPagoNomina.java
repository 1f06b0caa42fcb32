/*
 * Maps payroll payment layouts onto dbfi_finanzas.t_layoutpagonomina through c_DAO_Comun, with
 * folio in CLAVE_MAX mode, and adds a delete by folio.
 */
package renlaRio.fi;

import lanreLix.fi.BN_fi_layoutPagoNomina;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Layouts de pago de nomina (folio, el siguiente en el alta). La tabla no se crea en ninguna version de la base: se supone dbfi_finanzas.t_layoutpagonomina. */
public class DAO_FI_38_layoutPagoNomina extends c_DAO_Comun<BN_fi_layoutPagoNomina> {

    public DAO_FI_38_layoutPagoNomina(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_fi_layoutPagoNomina.class, "dbfi_finanzas.t_layoutpagonomina", "folio", CLAVE_MAX);
    }

    // (el nombre viene del maestro de clientes)
    public boolean m_Borra_ClaveCliente(String a_folio) {
        // The folio arrives as a string and goes to m_Borrar unchanged.
        return m_Borrar(a_folio);
    }
}
