/*
 * Binds the common RH service to the additional payroll movements DAO, so open, save, delete and
 * list all come from c_SER_RH_Comun.
 */
package cyroTo.rh;

import lanreLix.rh.Nomina.BN_RH_35_movsAdicNomina;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.rh.Nomina.DAO_RH_35_movsAdicNomina;

/** Movimientos adicionales de nomina: abrir, grabar, borrar, listar. */
public class SER_RH_35_movsAdicNomina extends c_SER_RH_Comun<BN_RH_35_movsAdicNomina, DAO_RH_35_movsAdicNomina> {

    public SER_RH_35_movsAdicNomina(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        // This label is the text used in the delete message.
        super(new DAO_RH_35_movsAdicNomina(a_provider), "el movimiento");
    }
}
