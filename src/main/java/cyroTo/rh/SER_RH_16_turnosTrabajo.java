/*
 * Work-shift service over the common HR base. It records the key of every open, save or delete in
 * v_ultClave. Before saving, it requires a key and a description and checks that horarios_json
 * parses as JSON.
 */
package cyroTo.rh;

import com.valvotor.util.JSon.c_JSon_to_X;

import lanreLix.rh.BN_RH_16_turnosTrabajo;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.rh.DAO_RH_16_turnosTrabajo;

/** Turnos de trabajo: abrir, grabar, borrar, listar. */
public class SER_RH_16_turnosTrabajo extends c_SER_RH_Comun<BN_RH_16_turnosTrabajo, DAO_RH_16_turnosTrabajo> {

    public String v_ultClave = "";

    public SER_RH_16_turnosTrabajo(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(new DAO_RH_16_turnosTrabajo(a_provider), "el turno");
    }

    @Override
    public BN_RH_16_turnosTrabajo m_abrir(String a_clave) {
        v_ultClave = a_clave;
        return super.m_abrir(a_clave);
    }

    @Override
    public boolean m_Grabar(int a_oper, BN_RH_16_turnosTrabajo a_bn) {
        v_msg1 = v_msg2 = "";
        // Recorded before validation, so it holds the key even when the save is rejected.
        v_ultClave = a_bn.getClave_turno();
        if (a_bn.getClave_turno().isBlank() || a_bn.getDescripcion().isBlank()) {
            v_msg1 = "Err: falta clave_turno o descripcion";
            return false;
        }
        try {
            // Parsed only to check the syntax; the text sent by the caller is what gets saved.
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
        return m_Borra_Folio(a_clave);
    }
}
