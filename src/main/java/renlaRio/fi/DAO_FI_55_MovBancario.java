/*
 * Maps bank statement movements onto dbfi_finanzas.t_edosctabancarios through c_DAO_Comun, with
 * main_index in CLAVE_AUTO mode. It adds no methods, so every operation is inherited.
 */
package renlaRio.fi;

import lanreLix.fi.BN_FI_55_MovBancario;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Movimientos de los estados de cuenta bancarios (main_index generado por la base). */
public class DAO_FI_55_MovBancario extends c_DAO_Comun<BN_FI_55_MovBancario> {

    public DAO_FI_55_MovBancario(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_FI_55_MovBancario.class, "dbfi_finanzas.t_edosctabancarios", "main_index", CLAVE_AUTO);
    }
}
