package renlaRio.mm;

import java.sql.SQLException;

import com.valvotor.util.util.c_StrToNum;

import lanreLix.mm.BN_MM_15_UM_Secundarias;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

public class DAO_MM_15_UM_Secundarias extends c_DAO_Comun<BN_MM_15_UM_Secundarias> {

    public DAO_MM_15_UM_Secundarias(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_MM_15_UM_Secundarias.class, "dbmm_regmaestro.t_um_secundarias");
    }

    public boolean m_Abrir(String a_idTabla) {
        return m_abrirPor("id_tabla", c_StrToNum.m_StringToInt(a_idTabla));
    }

    /** Alta: id_tabla lo asigna la base; el nuevo id queda en el BN. */
    public boolean m_Crear(BN_MM_15_UM_Secundarias a_bn) {
        boolean res = m_transaccion(cn -> {
            a_bn.setId_tabla((int) c_MM_SQL.m_insertarBN_llave(cn, v_tableName, a_bn, "id_tabla"));
        });
        if (res) {
            v_msg1 = "Tabla de UM secundarias creada";
        }
        return res;
    }

    public boolean m_Graba(int a_oper, BN_MM_15_UM_Secundarias a_bn) {
        if (a_oper == 1) {
            return m_Crear(a_bn);
        }
        boolean res = m_transaccion(cn -> {
            if (m_actualizarBN(cn, v_tableName, a_bn, "id_tabla") == 0) {
                throw new SQLException("No existe la tabla " + a_bn.getId_tabla());
            }
        });
        if (res) {
            v_msg1 = "Tabla de UM secundarias grabada";
        }
        return res;
    }
}
