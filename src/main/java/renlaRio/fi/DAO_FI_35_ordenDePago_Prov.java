/*
 * Maps supplier payment orders onto dbfi_finanzas.t_ordendepago_prov through c_DAO_Comun, keyed by
 * Folio in CLAVE_AUTO mode. Every operation is inherited.
 */
package renlaRio.fi;

import lanreLix.fi.BN_fi_ordenPag_prov;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Ordenes de pago a proveedores (Folio generado por la base). */
public class DAO_FI_35_ordenDePago_Prov extends c_DAO_Comun<BN_fi_ordenPag_prov> {

    public DAO_FI_35_ordenDePago_Prov(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_fi_ordenPag_prov.class, "dbfi_finanzas.t_ordendepago_prov", "Folio", CLAVE_AUTO);
    }
}
