package cyroTo.mm;

import java.sql.SQLException;

import lanreLix.mm.BN_MM_70_activoFijo;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;
import renlaRio.mm.c_MM_SQL;

/** Activos fijos: dbmm_regmaestro.t_activofijo_web. */
public class SER_MM_70_activoFijo extends c_DAO_Comun<BN_MM_70_activoFijo> {

    public String v_id_Ult = "";
    public String[] v_tits = new String[0];

    public SER_MM_70_activoFijo(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_MM_70_activoFijo.class, "dbmm_regmaestro.t_activofijo_web");
    }

    /** El activo; null si no existe. */
    public BN_MM_70_activoFijo m_abrir(String a_idPrincipal) {
        return m_abrirPor("id_principal", com.valvotor.util.util.c_StrToNum.m_StringToInt(a_idPrincipal)) ? v_BN : null;
    }

    /** oper 1 alta (id 0 toma el siguiente), 2 modificar. */
    public boolean m_GRABAR_MACRO(int a_oper, BN_MM_70_activoFijo a_bn) {
        v_id_Ult = "";
        boolean res = m_transaccion(cn -> {
            if (a_oper == 1) {
                if (a_bn.getId_principal() == 0) {
                    a_bn.setId_principal((int) c_MM_SQL.m_numero(cn, "SELECT MAX(id_principal) FROM " + v_tableName) + 1);
                }
                m_insertarBN(cn, v_tableName, a_bn);
            } else if (a_oper != 2 || m_actualizarBN(cn, v_tableName, a_bn, "id_principal") == 0) {
                throw new SQLException("No existe el activo " + a_bn.getId_principal());
            }
        });
        if (res) {
            v_id_Ult = String.valueOf(a_bn.getId_principal());
            v_msg1 = "Activo fijo grabado";
        }
        return res;
    }

    /** SELECT campos FROM la tabla con el where dado; titulos en v_tits, datos en v_arrData. */
    public boolean m_Lista_Filtrada(String a_campos, String a_where) {
        boolean res = m_consultar("SELECT " + (a_campos == null || a_campos.isBlank() ? "*" : a_campos) + " FROM " + v_tableName + " " + a_where, false);
        v_tits = v_titsCampos;
        return res;
    }

    /** El calculo de la depreciacion (tasas por clase de activo) aun no esta implementado. */
    public boolean m_actualizar_ValorActualDepreciado_mySQL(int a_year, String a_idsSeparadosComa) {
        v_msg1 = "Err: el calculo del valor actual depreciado aun no implementado";
        v_msg2 = "";
        return false;
    }
}
