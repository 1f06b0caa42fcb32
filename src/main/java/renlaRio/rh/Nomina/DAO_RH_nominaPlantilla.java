/*
 * Maps payroll templates onto a header table and a concept table linked by id_cab, with
 * id_plantilla supplied by the caller. It guards the two-argument m_Grabar so that no template is
 * saved without that key.
 */
package renlaRio.rh.Nomina;

import lanreLix.rh.Nomina.BN_RH_nominaPlantilla_CAB;
import lanreLix.rh.Nomina.BN_RH_nominaPlantilla_DET;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Docto;

/** Plantillas de nomina: cabecera (clave id_plantilla) y conceptos. */
public class DAO_RH_nominaPlantilla extends c_DAO_Docto<BN_RH_nominaPlantilla_CAB, BN_RH_nominaPlantilla_DET> {

    public DAO_RH_nominaPlantilla(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_RH_nominaPlantilla_CAB.class, BN_RH_nominaPlantilla_DET.class, "dbrh_nomina.t_nominaplantilla_cab",
                "dbrh_nomina.t_nominaplantilla_det", "id_plantilla", "id_cab", null, CLAVE_DEL_BN);
    }

    @Override
    public boolean m_Grabar(int a_oper, BN_RH_nominaPlantilla_CAB a_bn) {
        // A null bean or a blank id_plantilla returns false with v_msg1 set and never reaches the
        // base save. A non-null bean whose id_plantilla is null throws NullPointerException from
        // isBlank.
        if (a_bn == null || a_bn.getId_plantilla().isBlank()) {
            v_msg1 = "Err-DAO: falta id_plantilla";
            return false;
        }
        return super.m_Grabar(a_oper, a_bn);
    }
}
