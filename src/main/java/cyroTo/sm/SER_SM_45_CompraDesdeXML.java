package cyroTo.sm;

import lanreLix.config.c_BN_ConfigEmpresa;
import lanreLix.sm.BN_SM_38_RemisionCompra_CAB;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

/** Compra a partir del XML (CFDI) del proveedor: remision y factura de compra. */
public class SER_SM_45_CompraDesdeXML {

    public String v_msg1 = "";
    // Folios creados (0 = ninguno)
    public int v_remision = 0;
    public int v_factura = 0;
    // Detalle de la importacion
    public Object v_resultado;

    public SER_SM_45_CompraDesdeXML(c_Interfaz_providerConexionDB_ParaDAOs a_provider, c_BN_ConfigEmpresa a_config) {
    }

    /** Crea remision y factura de compra desde el CFDI: aun no implementado. */
    public boolean m_RemisionYFactura(BN_SM_38_RemisionCompra_CAB a_bn) {
        v_msg1 = "Err: compra desde XML (remision y factura) aun no implementado";
        return false;
    }

    /** Crea la factura de compra de una remision existente: aun no implementado. */
    public boolean m_CompletarFactura(int a_remision) {
        v_msg1 = "Err: factura de compra desde la remision " + a_remision + " aun no implementado";
        return false;
    }
}
