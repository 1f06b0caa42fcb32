package cyroTo.rh;

import com.valvotor.util.JSon.c_JSon_to_X;

import lanreLix.rh.BN_RH_16_turnosTrabajo;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.rh.DAO_RH_16_turnosTrabajo;

/** Turnos de trabajo: abrir, grabar, borrar, listar. */
public class SER_RH_16_turnosTrabajo {

    public String v_msg1 = "", v_msg2 = "", v_ultClave = "";
    public String[] v_tits = new String[0];
    public String[][] v_arrData = new String[0][];

    private final DAO_RH_16_turnosTrabajo dao;

    public SER_RH_16_turnosTrabajo(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        dao = new DAO_RH_16_turnosTrabajo(a_provider);
    }

    private boolean m_resultado(boolean a_res) {
        v_msg1 = dao.v_msg1;
        v_msg2 = dao.v_msg2;
        return a_res;
    }

    public BN_RH_16_turnosTrabajo m_abrir(String a_clave) {
        v_ultClave = a_clave;
        return m_resultado(dao.m_Abrir(a_clave)) ? dao.v_BN : null;
    }

    public boolean m_Grabar(int a_oper, BN_RH_16_turnosTrabajo a_bn) {
        v_msg1 = v_msg2 = "";
        v_ultClave = a_bn.getClave_turno();
        if (a_bn.getClave_turno().isBlank() || a_bn.getDescripcion().isBlank()) {
            v_msg1 = "Err: falta clave_turno o descripcion";
            return false;
        }
        try {
            c_JSon_to_X.v_mapper.readTree(a_bn.getHorarios_json());
        } catch (Exception e) {
            v_msg1 = "Err: horarios_json no es un JSON valido";
            v_msg2 = e.getMessage();
            return false;
        }
        return m_resultado(dao.m_Grabar(a_oper, a_bn));
    }

    public boolean m_Borra_Clave(String a_clave) {
        v_ultClave = a_clave;
        boolean res = m_resultado(dao.m_Borrar(a_clave));
        if (res) {
            v_msg1 = "Se borro el turno " + a_clave;
        }
        return res;
    }

    public boolean m_Lista_Filtrada(String a_campos, String a_where, String a_groupBy, String a_orderBy) {
        boolean res = m_resultado(dao.m_Lista_Filtrada(a_campos, a_where, a_groupBy, a_orderBy));
        v_tits = dao.v_titsCampos;
        v_arrData = dao.v_arrData;
        return res;
    }
}
