/*
 * Government-accounting variant of the journal-entry service: it inherits every method of
 * c_co_Poliza_SER and only supplies DAO_CoGob_30_polizas through the protected constructor.
 */
package cyroTo.coGob;

import cyroTo.co.c_co_Poliza_SER;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.coGOB.DAO_CoGob_30_polizas;

/** Polizas de contabilidad gubernamental: mismo servicio que las polizas, sobre DAO_CoGob_30_polizas. */
public class SER_coGob_Poliza extends c_co_Poliza_SER {

    public SER_coGob_Poliza(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(new DAO_CoGob_30_polizas(a_provider));
    }
}
