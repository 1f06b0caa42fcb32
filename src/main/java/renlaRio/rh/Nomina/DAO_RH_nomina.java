package renlaRio.rh.Nomina;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import lanreLix.rh.Nomina.BN_RH_nomina_CAB;
import lanreLix.rh.Nomina.BN_RH_nomina_DET;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.rh.c_DAO_RH_Comun;

/** Recibos de nomina: cabecera (clave folio + serie) y conceptos. */
public class DAO_RH_nomina extends c_DAO_RH_Comun<BN_RH_nomina_CAB> {

    public String v_tableDB_cab = "dbrh_nomina.t_nomina_cab";
    public String v_tableDB_det = "dbrh_nomina.t_nomina_det";

    public DAO_RH_nomina(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_RH_nomina_CAB.class, "dbrh_nomina.t_nomina_cab");
    }

    /** Abre el recibo con sus conceptos en v_BN_cab. */
    public boolean m_Abrir(String a_folio, String a_serie) {
        if (!m_consultar("SELECT * FROM " + v_tableDB_cab + " WHERE folio = ? AND serie = ?", true, m_clave(a_folio), a_serie)) {
            return false;
        }
        if (v_BN_cab == null) {
            v_msg1 = "No existe el recibo de nomina " + a_folio + a_serie;
            return false;
        }
        try (Connection cn = miTenantProvider.get()) {
            v_BN_cab.setDetalle(m_consultarBNs(cn, "SELECT * FROM " + v_tableDB_det + " WHERE id_folio_cab = ? AND serie = ? ORDER BY id",
                    BN_RH_nomina_DET.class, m_clave(a_folio), a_serie));
            return true;
        } catch (Exception e) {
            m_error("Error al leer conceptos del recibo: ", e);
            return false;
        }
    }

    /** oper 1 crea (folio 0: el siguiente de la serie), oper 2 modifica si no esta timbrado; reemplaza los conceptos. */
    public boolean m_Grabar(int a_oper, BN_RH_nomina_CAB a_bn) {
        if (a_bn == null || (a_oper != 1 && a_oper != 2)) {
            v_msg1 = "Err-DAO: BN null u oper no reconocida " + a_oper;
            return false;
        }
        return m_transaccion(cn -> {
            if (a_oper == 1 && a_bn.getFolio() == 0) {
                a_bn.setFolio(m_consultarBNs(cn, "SELECT COALESCE(MAX(folio), 0) + 1 AS folio FROM " + v_tableDB_cab + " WHERE serie = ?",
                        BN_RH_nomina_CAB.class, a_bn.getSerie()).get(0).getFolio());
            }
            if (a_oper == 2) {
                List<BN_RH_nomina_CAB> previo = m_consultarBNs(cn, "SELECT UUID FROM " + v_tableDB_cab + " WHERE folio = ? AND serie = ?",
                        BN_RH_nomina_CAB.class, a_bn.getFolio(), a_bn.getSerie());
                if (!previo.isEmpty() && previo.get(0).getUUID() != null && !previo.get(0).getUUID().isBlank()) {
                    throw new SQLException("El recibo " + a_bn.getFolio() + a_bn.getSerie() + " ya esta timbrado, no se puede modificar");
                }
            }
            m_grabarEn(cn, v_tableDB_cab, a_bn, a_oper, "folio,serie", false);
            m_ejecutar(cn, "DELETE FROM " + v_tableDB_det + " WHERE id_folio_cab = ? AND serie = ?", a_bn.getFolio(), a_bn.getSerie());
            for (BN_RH_nomina_DET det : a_bn.getDetalle() == null ? List.<BN_RH_nomina_DET>of() : a_bn.getDetalle()) {
                det.setId(0);
                det.setId_folio_cab(a_bn.getFolio());
                det.setSerie(a_bn.getSerie());
                m_grabarEn(cn, v_tableDB_det, det, 1, "id", true);
            }
        });
    }
}
