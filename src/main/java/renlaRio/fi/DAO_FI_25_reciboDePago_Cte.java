/*
 * Maps client payment receipts onto dbfi_finanzas.t_recibodepago_cte through c_DAO_Comun, with
 * Folio as the key in CLAVE_AUTO mode. Every read and write comes from the base class.
 */
package renlaRio.fi;

import lanreLix.fi.BN_fi_reciboDePago_ctes;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Recibos de pago de clientes (Folio generado por la base). */
public class DAO_FI_25_reciboDePago_Cte extends c_DAO_Comun<BN_fi_reciboDePago_ctes> {

    public DAO_FI_25_reciboDePago_Cte(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_fi_reciboDePago_ctes.class, "dbfi_finanzas.t_recibodepago_cte", "Folio", CLAVE_AUTO);
    }
}
