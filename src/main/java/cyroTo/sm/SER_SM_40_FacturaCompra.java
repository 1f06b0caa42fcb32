package cyroTo.sm;

import lanreLix.sm.BN_SM_40_FacturaCompra_CAB;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.sm.DAO_SM_40_FacturaCompra;

/** Servicio de la factura de compra (de proveedor). */
public class SER_SM_40_FacturaCompra {

    public String v_msg1 = "";
    public String v_msg2 = "";
    // Documento grabado (cabecera con partidas)
    public Object v_BN_CAB;

    private final DAO_SM_40_FacturaCompra dao;

    public SER_SM_40_FacturaCompra(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        dao = new DAO_SM_40_FacturaCompra(a_provider);
    }

    /** Graba cabecera y partidas en una transaccion: 1 alta (asigna el folio en el BN), 2 modifica. */
    public boolean m_GRABAR_MACRO(int a_oper, BN_SM_40_FacturaCompra_CAB a_bn) {
        boolean ok = dao.m_Grabar(a_oper, a_bn);
        v_msg1 = dao.v_msg1;
        v_msg2 = dao.v_msg2;
        v_BN_CAB = ok ? a_bn : null;
        return ok;
    }
}
