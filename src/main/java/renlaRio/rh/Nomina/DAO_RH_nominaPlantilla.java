package renlaRio.rh.Nomina;

import java.sql.Connection;
import java.sql.SQLException;

import lanreLix.rh.Nomina.BN_RH_nominaPlantilla_CAB;
import lanreLix.rh.Nomina.BN_RH_nominaPlantilla_DET;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.rh.c_DAO_RH_Comun;

/** Plantillas de nomina: cabecera y conceptos. */
public class DAO_RH_nominaPlantilla extends c_DAO_RH_Comun<BN_RH_nominaPlantilla_CAB> {

    public String v_tableDB_cab = "dbrh_nomina.t_nominaplantilla_cab";
    public String v_tableDB_det = "dbrh_nomina.t_nominaplantilla_det";

    public DAO_RH_nominaPlantilla(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_RH_nominaPlantilla_CAB.class, "dbrh_nomina.t_nominaplantilla_cab");
    }

    /** Abre la plantilla con sus conceptos en v_BN_cab. */
    public boolean m_Abrir(String a_idPlantilla) {
        if (!m_abrirPor("id_plantilla", a_idPlantilla)) {
            return false;
        }
        try (Connection cn = miTenantProvider.get()) {
            v_BN_cab.setDetalle(m_consultarBNs(cn, "SELECT * FROM " + v_tableDB_det + " WHERE id_cab = ? ORDER BY id",
                    BN_RH_nominaPlantilla_DET.class, a_idPlantilla));
            return true;
        } catch (Exception e) {
            m_error("Error al leer conceptos de la plantilla: ", e);
            return false;
        }
    }

    /** Graba la cabecera y reemplaza sus conceptos. */
    public boolean m_Grabar(int a_oper, BN_RH_nominaPlantilla_CAB a_bn) {
        if (a_bn == null || a_bn.getId_plantilla().isBlank()) {
            v_msg1 = "Err-DAO: falta id_plantilla";
            return false;
        }
        boolean res = m_transaccion(cn -> {
            m_grabarEn(cn, v_tableDB_cab, a_bn, a_oper, "id_plantilla", false);
            m_ejecutar(cn, "DELETE FROM " + v_tableDB_det + " WHERE id_cab = ?", a_bn.getId_plantilla());
            for (BN_RH_nominaPlantilla_DET det : a_bn.getDetalle() == null ? java.util.List.<BN_RH_nominaPlantilla_DET>of() : a_bn.getDetalle()) {
                det.setId(0);
                det.setId_cab(a_bn.getId_plantilla());
                m_grabarEn(cn, v_tableDB_det, det, 1, "id", true);
            }
        });
        if (res) {
            v_msg1 = "Se grabo la plantilla " + a_bn.getId_plantilla();
        }
        return res;
    }

    public boolean m_Borra(String a_idPlantilla) {
        boolean res = m_transaccion(cn -> {
            m_ejecutar(cn, "DELETE FROM " + v_tableDB_det + " WHERE id_cab = ?", a_idPlantilla);
            if (m_ejecutar(cn, "DELETE FROM " + v_tableDB_cab + " WHERE id_plantilla = ?", a_idPlantilla) == 0) {
                throw new SQLException("No existe la plantilla " + a_idPlantilla);
            }
        });
        if (res) {
            v_msg1 = "Se borro la plantilla " + a_idPlantilla;
        }
        return res;
    }
}
