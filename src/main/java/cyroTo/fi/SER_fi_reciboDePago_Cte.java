/*
 * Binds the generic payment service to the customer receipt bean and its DAO, which is built over
 * the given tenant connection provider.
 */
package cyroTo.fi;

import lanreLix.fi.BN_fi_reciboDePago_ctes;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.fi.DAO_FI_25_reciboDePago_Cte;

/** Servicio del recibo de pago de cliente (sin poliza contable). */
public class SER_fi_reciboDePago_Cte extends c_SER_fi_Pago<BN_fi_reciboDePago_ctes, DAO_FI_25_reciboDePago_Cte> {

    public SER_fi_reciboDePago_Cte(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(new DAO_FI_25_reciboDePago_Cte(a_provider));
    }
}
