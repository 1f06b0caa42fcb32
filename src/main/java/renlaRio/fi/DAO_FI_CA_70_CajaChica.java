/*
 * Maps petty-cash boxes onto dbfi_regmaestro.t_cajas through c_DAO_Comun, keyed by id_caja in
 * CLAVE_DEL_BN mode, and lists them by status.
 */
package renlaRio.fi;

import lanreLix.fi.BN_fi_ca_Caja;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Cajas (caja chica), clave id_caja. */
public class DAO_FI_CA_70_CajaChica extends c_DAO_Comun<BN_fi_ca_Caja> {

    public DAO_FI_CA_70_CajaChica(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_fi_ca_Caja.class, "dbfi_regmaestro.t_cajas", "id_caja", CLAVE_DEL_BN);
    }

    /** Cajas por estatus: 1 activas, 0 inactivas, otro valor todas. */
    public boolean m_lista_Cajas(int a_estatus) {
        // In this table the status lives in the estatus column.
        return m_listaPorEstatus("estatus", a_estatus);
    }
}
