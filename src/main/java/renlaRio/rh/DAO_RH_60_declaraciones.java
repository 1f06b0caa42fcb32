/*
 * Maps declarations onto dbrh_movs.t_declaraciones, keyed by folio in CLAVE_AUTO mode. Beyond the
 * inherited methods it only adds deleting a declaration by its folio through m_Borrar.
 */
package renlaRio.rh;

import lanreLix.rh.BN_RH_60_declaraciones;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Declaraciones (folio generado por la base). */
public class DAO_RH_60_declaraciones extends c_DAO_Comun<BN_RH_60_declaraciones> {

    public DAO_RH_60_declaraciones(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_RH_60_declaraciones.class, "dbrh_movs.t_declaraciones", "folio", CLAVE_AUTO);
    }

    public boolean m_Borra_folio(String a_folio) {
        return m_Borrar(a_folio);
    }
}
