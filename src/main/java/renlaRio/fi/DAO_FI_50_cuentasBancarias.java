package renlaRio.fi;

import lanreLix.fi.BN_fi_50_cuentaBancaria;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.sm.c_DAO_SMFI_Comun;

/** Cuentas bancarias de la empresa. */
public class DAO_FI_50_cuentasBancarias extends c_DAO_SMFI_Comun<BN_fi_50_cuentaBancaria> {

    public DAO_FI_50_cuentasBancarias(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_fi_50_cuentaBancaria.class, "dbfi_regmaestro.t_ctasbancarias_web");
    }

    public boolean m_Abrir(String a_idCuenta) {
        return m_abrirPor("id_cuenta", a_idCuenta);
    }

    public boolean m_Graba(int a_oper, BN_fi_50_cuentaBancaria a_bn) {
        return m_grabarP(a_oper, a_bn, "id_cuenta", LLAVE_DEL_BN);
    }

    public boolean m_Borra(String a_idCuenta) {
        return m_borrarPor("id_cuenta", a_idCuenta);
    }

    /** Cuentas por estatus: 1 activas, 0 inactivas, otro valor todas. */
    public boolean m_lista_cuentasBancarias(int a_estatus) {
        String sql = "SELECT * FROM " + v_tableName;
        return a_estatus == 0 || a_estatus == 1
                ? m_consultar(sql + " WHERE activa = ? ORDER BY id_cuenta", false, a_estatus == 1)
                : m_consultar(sql + " ORDER BY id_cuenta", false);
    }
}
