package cyroTo.co.contaAutom_BNofXMLs;

import java.sql.Date;
import java.util.List;

import lanreLix.co.BN_CO_30_polizas_CAB;
import lanreLix.co.BN_CO_tmpSemilla_Contabilizar_CAB;
import lanreLix.rh.Nomina.BN_RH_nomina_CAB;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

/** Contabilizacion automatica: una poliza por lote de XMLs o por grupo de recibos de nomina. */
public class c_ConAutom_XMLs_10_MAster {

    final c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    final boolean v_esH2;

    public String v_msg1 = "";
    public String v_msg2 = "";

    public c_ConAutom_XMLs_10_MAster(c_Interfaz_providerConexionDB_ParaDAOs a_provider, boolean a_esH2) {
        miTenantProvider = a_provider;
        v_esH2 = a_esH2;
    }

    private BN_CO_30_polizas_CAB m_noImplementado(String a_que) {
        v_msg1 = "Err: contabilizacion automatica de " + a_que + " aun no implementada";
        v_msg2 = "";
        return null;
    }

    public BN_CO_30_polizas_CAB m_PolizaCrear_from_CFDIs_RECIBIDOS(BN_CO_tmpSemilla_Contabilizar_CAB a_semilla, boolean a_validarUuid) {
        return m_noImplementado("XMLs recibidos");
    }

    public BN_CO_30_polizas_CAB m_PolizaCrear_from_XMLs_EMITIDOS(BN_CO_tmpSemilla_Contabilizar_CAB a_semilla, boolean a_validarUuid) {
        return m_noImplementado("XMLs emitidos");
    }

    public BN_CO_30_polizas_CAB m_PolizaCrear_30_PolizaDeNomina(List<BN_RH_nomina_CAB> a_recibos, Date a_fechaContab, String a_concepto, String a_autor, boolean a_validarUuid) {
        return m_noImplementado("recibos de nomina");
    }

    public BN_CO_30_polizas_CAB m_PolizaCrear_30_PolizaDeNomina(List<BN_RH_nomina_CAB> a_recibos, Date a_fechaContab, String a_concepto, String a_autor) {
        return m_PolizaCrear_30_PolizaDeNomina(a_recibos, a_fechaContab, a_concepto, a_autor, false);
    }
}
