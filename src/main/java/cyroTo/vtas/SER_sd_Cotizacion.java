package cyroTo.vtas;

import java.time.LocalDate;

import lanreLix.vt.BN_SD_13_Cotizacion_CAB;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.vt.DAO_SD_13_Cotizaciones;

/** Graba cotizaciones (cabecera y partidas en una transaccion). */
public class SER_sd_Cotizacion {

    private final c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    public String v_msg1 = "";
    public String v_msg2 = "";
    public BN_SD_13_Cotizacion_CAB v_BN_CAB;

    public SER_sd_Cotizacion(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        miTenantProvider = a_provider;
    }

    /** oper 1 alta (con cotizacion 0 toma el siguiente folio de la serie), 2 modifica. Sin fecha usa la de hoy. */
    public boolean m_GRABAR_Cotiz_MACRO(int a_oper, BN_SD_13_Cotizacion_CAB a_bn) {
        v_BN_CAB = null;
        if (a_bn.getFecha() == null || a_bn.getFecha().isBlank()) {
            a_bn.setFecha(LocalDate.now().toString());
        }
        DAO_SD_13_Cotizaciones dao = new DAO_SD_13_Cotizaciones(miTenantProvider);
        boolean res = dao.m_Grabar(a_oper, a_bn);
        v_msg1 = dao.v_msg1;
        v_msg2 = dao.v_msg2;
        if (res) {
            v_BN_CAB = a_bn;
        }
        return res;
    }
}
