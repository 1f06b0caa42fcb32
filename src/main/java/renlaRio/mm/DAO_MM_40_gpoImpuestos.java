/*
 * Maintains tax-group rows whose key id_grupo comes from the bean, and exports them all as JSON.
 * It adds a required-id check in front of the base class save, and it turns every read or
 * conversion failure into the literal "[]".
 */
package renlaRio.mm;

import com.valvotor.util.JSon.c_JSon_to_X;

import lanreLix.mm.BN_MM_40_gpoImpuestos;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

public class DAO_MM_40_gpoImpuestos extends c_DAO_Comun<BN_MM_40_gpoImpuestos> {

    public DAO_MM_40_gpoImpuestos(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_MM_40_gpoImpuestos.class, "dbsd_regmaestro.t_impuestosgrupos", "id_grupo", CLAVE_DEL_BN);
    }

    @Override
    public boolean m_Grabar(int a_oper, BN_MM_40_gpoImpuestos a_bn) {
        // Clears messages first, so a rejection never carries text from an earlier call.
        v_msg = v_msg1 = v_msg2 = "";
        // A null bean, a null id or a blank id is rejected before the base save is reached.
        if (a_bn == null || a_bn.getId_grupo() == null || a_bn.getId_grupo().isBlank()) {
            v_msg1 = "Falta el id del grupo de impuestos";
            return false;
        }
        return super.m_Grabar(a_oper, a_bn);
    }

    public boolean m_Borra_GrupoDeImptos(String a_idGrupo) {
        return m_Borrar(a_idGrupo);
    }

    /** Todos los grupos como arreglo JSON (para la configuracion del login); "[]" si falla. */
    public String m_getAll_json_para_Login_from_DB() {
        try {
            // Ordered by id_grupo, so the JSON order is stable between calls.
            if (m_consultar("SELECT * FROM " + v_tableName + " ORDER BY id_grupo", true)) {
                return c_JSon_to_X.v_mapper.writeValueAsString(v_listaBNs);
            }
        } catch (Exception e) {
            m_error("Error al convertir los grupos de impuestos: ", e);
        }
        // Reached both when the query fails and when serialization throws; callers cannot tell
        // either case from an empty result.
        return "[]";
    }
}
