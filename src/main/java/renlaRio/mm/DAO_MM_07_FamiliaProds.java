package renlaRio.mm;

import java.sql.SQLException;

import lanreLix.mm.BN_MM_07_FamiliaProds;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

public class DAO_MM_07_FamiliaProds extends c_DAO_Comun<BN_MM_07_FamiliaProds> {

    public DAO_MM_07_FamiliaProds(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_MM_07_FamiliaProds.class, "dbmm_regmaestro.t_familiaproductos");
    }

    public boolean m_Abrir(int a_clave, boolean a_llenarBN) {
        return m_abrirPor("clave_familia", a_clave);
    }

    /** oper 1 alta (clave 0 toma la siguiente libre), 2 modificar. */
    public boolean m_Grabar(int a_oper, BN_MM_07_FamiliaProds a_bn) {
        boolean res = m_transaccion(cn -> {
            if (a_oper == 1) {
                if (a_bn.getClave_Familia() == 0) {
                    a_bn.setClave_Familia((int) c_MM_SQL.m_numero(cn, "SELECT MAX(clave_familia) FROM " + v_tableName) + 1);
                }
                m_insertarBN(cn, v_tableName, a_bn);
            } else if (m_actualizarBN(cn, v_tableName, a_bn, "clave_familia") == 0) {
                throw new SQLException("No existe la familia " + a_bn.getClave_Familia());
            }
        });
        if (res) {
            v_msg1 = "Familia grabada";
        }
        return res;
    }

    public boolean m_Borrar(int a_clave) {
        return m_borrarPor("clave_familia", a_clave);
    }
}
