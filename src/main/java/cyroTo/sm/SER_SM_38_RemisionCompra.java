package cyroTo.sm;

import lanreLix.sm.BN_SM_38_RemisionCompra_CAB;
import lanreLix.config.c_BN_ConfigEmpresa;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_SER_Comun;
import renlaRio.sm.DAO_SM_38_RemisionCompra;

/** Servicio de la remision de compra. */
public class SER_SM_38_RemisionCompra extends c_SER_Comun<BN_SM_38_RemisionCompra_CAB, DAO_SM_38_RemisionCompra> {

    // a_config: configuracion de la empresa del tenant (la usara la aplicacion a inventarios)
    public SER_SM_38_RemisionCompra(c_Interfaz_providerConexionDB_ParaDAOs a_provider, c_BN_ConfigEmpresa a_config) {
        super(new DAO_SM_38_RemisionCompra(a_provider));
    }

    public boolean m_GRABAR_MACRO_REM(int a_oper, BN_SM_38_RemisionCompra_CAB a_bn) {
        return m_grabar(a_oper, a_bn);
    }

    /** Entrada a inventarios de la remision (movimientos, series, poliza y caja): aun no implementado. */
    public boolean m_Aplicar_A_Invedntarios(BN_SM_38_RemisionCompra_CAB a_bn) {
        return m_noImplementado("aplicar la remision de compra a inventarios", a_bn);
    }

    /** Reverso de la entrada a inventarios: aun no implementado. */
    public boolean m_DesAplicar_de_Inventarios(BN_SM_38_RemisionCompra_CAB a_bn) {
        return m_noImplementado("desaplicar la remision de compra de inventarios", a_bn);
    }

    private boolean m_noImplementado(String a_que, BN_SM_38_RemisionCompra_CAB a_bn) {
        v_BN_CAB = null;
        v_msg1 = "Err: " + a_que + " aun no implementado" + (a_bn == null ? "" : " (remision " + a_bn.getRemision() + ")");
        v_msg2 = "";
        return false;
    }
}
