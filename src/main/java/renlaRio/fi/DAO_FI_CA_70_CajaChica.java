package renlaRio.fi;

import lanreLix.fi.BN_fi_ca_Caja;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.sm.c_DAO_SMFI_Comun;

/** Cajas (caja chica). */
public class DAO_FI_CA_70_CajaChica extends c_DAO_SMFI_Comun<BN_fi_ca_Caja> {

    public DAO_FI_CA_70_CajaChica(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_fi_ca_Caja.class, "dbfi_regmaestro.t_cajas");
    }

    public boolean m_Abrir(String a_idCaja) {
        return m_abrirPor("id_caja", a_idCaja);
    }

    public boolean m_Graba(int a_oper, BN_fi_ca_Caja a_bn) {
        return m_grabarP(a_oper, a_bn, "id_caja", LLAVE_DEL_BN);
    }

    public boolean m_Borra(String a_idCaja) {
        return m_borrarPor("id_caja", a_idCaja);
    }

    /** Cajas por estatus: 1 activas, 0 inactivas, otro valor todas. */
    public boolean m_lista_Cajas(int a_estatus) {
        String sql = "SELECT * FROM " + v_tableName;
        return a_estatus == 0 || a_estatus == 1
                ? m_consultar(sql + " WHERE estatus = ? ORDER BY id_caja", false, a_estatus == 1)
                : m_consultar(sql + " ORDER BY id_caja", false);
    }
}
