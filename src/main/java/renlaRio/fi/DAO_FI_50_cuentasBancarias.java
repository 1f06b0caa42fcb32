/*
 * Maps company bank accounts onto dbfi_regmaestro.t_ctasbancarias_web through c_DAO_Comun, keyed
 * by id_cuenta in CLAVE_DEL_BN mode, and lists them by status.
 */
package renlaRio.fi;

import lanreLix.fi.BN_fi_50_cuentaBancaria;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Cuentas bancarias de la empresa (clave id_cuenta). */
public class DAO_FI_50_cuentasBancarias extends c_DAO_Comun<BN_fi_50_cuentaBancaria> {

    public DAO_FI_50_cuentasBancarias(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_fi_50_cuentaBancaria.class, "dbfi_regmaestro.t_ctasbancarias_web", "id_cuenta", CLAVE_DEL_BN);
    }

    /** Cuentas por estatus: 1 activas, 0 inactivas, otro valor todas. */
    public boolean m_lista_cuentasBancarias(int a_estatus) {
        // The status column here is activa, unlike t_cajas, which uses estatus; the shared
        // m_listaPorEstatus does the filtering.
        return m_listaPorEstatus("activa", a_estatus);
    }
}
