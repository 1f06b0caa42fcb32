package cyroTo.vtas;

import java.time.LocalDate;

import lanreLix.lg.BN_LG_30_traslados_CAB;
import lanreLix.vt.BN_SD_20_Factura_CAB;
import lanreLix.vt.reg_SD_SAT_Timbrar_EmisorYsellos_BN;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.vt.DAO_SD_20_Factura;

/**
 * Facturas: graba cabecera y partidas en una transaccion. El sellado, timbrado y cancelacion del
 * CFDI (servicio externo del PAC) aun no estan implementados: responden un error que lo dice.
 */
public class SER_sd_Factura {

    private static final String ERR_PAC = "Err: Timbrado/cancelacion del CFDI con el PAC aun no implementado";

    private final c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    public String v_msg1 = "", v_msg2 = "", v_msg3 = "", v_msgTec = "";
    public BN_SD_20_Factura_CAB bn_cab_fact;

    public SER_sd_Factura(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        miTenantProvider = a_provider;
    }

    private void m_limpiar() {
        v_msg1 = v_msg2 = v_msg3 = v_msgTec = "";
        bn_cab_fact = null;
    }

    /**
     * oper 1 alta (con factura 0 toma el siguiente folio de la serie), 2 modifica (no si ya esta timbrada).
     * Graba la factura sin timbrar y lo avisa en v_msg2.
     */
    public boolean m_GRABAR_Factura_MACRO(int a_oper, BN_SD_20_Factura_CAB a_bn, reg_SD_SAT_Timbrar_EmisorYsellos_BN a_emisor, String a_doctoCxC) {
        m_limpiar();
        DAO_SD_20_Factura dao = new DAO_SD_20_Factura(miTenantProvider);
        if (a_oper == 2 && dao.m_Abrir("" + a_bn.getFactura(), a_bn.getSerie(), false)
                && dao.v_BN.getUUID() != null && !dao.v_BN.getUUID().isBlank()) {
            v_msg1 = "Err: La factura " + a_bn.getFactura() + a_bn.getSerie() + " ya esta timbrada; no se puede modificar";
            return false;
        }
        if (a_bn.getFecha() == null || a_bn.getFecha().isBlank()) {
            a_bn.setFecha(LocalDate.now().toString());
        }
        boolean res = dao.m_Grabar(a_oper, a_bn);
        v_msg1 = dao.v_msg1;
        v_msg2 = res ? ERR_PAC + "; la factura quedo grabada sin timbrar" : dao.v_msg2;
        if (res) {
            bn_cab_fact = a_bn;
        }
        return res;
    }

    /** Igual, relacionando la factura con el documento de traslado (Carta Porte: su complemento va en el timbrado). */
    public boolean m_GRABAR_Factura_MACRO(int a_oper, BN_SD_20_Factura_CAB a_bn, reg_SD_SAT_Timbrar_EmisorYsellos_BN a_emisor, String a_doctoCxC,
            BN_LG_30_traslados_CAB a_traslado) {
        if (a_traslado != null) {
            a_bn.setDoctoMainesRelac("TRASLADO");
            a_bn.setDoctoMainesRelac_folio(a_traslado.getFolio() + a_traslado.getSerie_folios());
        }
        return m_GRABAR_Factura_MACRO(a_oper, a_bn, a_emisor, a_doctoCxC);
    }

    public boolean m_Timbrar_CFDI(BN_SD_20_Factura_CAB a_bn, reg_SD_SAT_Timbrar_EmisorYsellos_BN a_emisor, String a_xml) {
        m_limpiar();
        v_msg1 = ERR_PAC;
        return false;
    }

    public boolean m_Cancelar_CFDI(reg_SD_SAT_Timbrar_EmisorYsellos_BN a_emisor, BN_SD_20_Factura_CAB a_bn, String a_motivo, String a_uuidSustituyente) {
        m_limpiar();
        v_msg1 = ERR_PAC;
        return false;
    }

    public boolean m_Estatus_Cancelar(BN_SD_20_Factura_CAB a_bn) {
        m_limpiar();
        v_msg1 = ERR_PAC;
        return false;
    }
}
