/*
 * Binds the generic payment service to the supplier payment-order bean and its DAO, which is built
 * over the given tenant connection provider.
 */
package cyroTo.fi;

import lanreLix.fi.BN_fi_ordenPag_prov;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.fi.DAO_FI_35_ordenDePago_Prov;

/** Servicio de la orden de pago a proveedor (sin poliza contable). */
public class SER_fi_ordenDePago_Prov extends c_SER_fi_Pago<BN_fi_ordenPag_prov, DAO_FI_35_ordenDePago_Prov> {

    public SER_fi_ordenDePago_Prov(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(new DAO_FI_35_ordenDePago_Prov(a_provider));
    }
}
