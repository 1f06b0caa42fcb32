package cyroTo.vtas;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import lanreLix.config.c_BN_ConfigEmpresa;
import lanreLix.vt.BN_SD_17_Remisiones_CAB;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.vt.DAO_SD_17_Remisiones;

/**
 * Remisiones: graba cabecera y partidas en una transaccion (estatus BORRADOR por omision).
 * La aplicacion a inventario y contabilidad y la sincronizacion con caja aun no estan implementadas:
 * responden un error que lo dice.
 */
public class SER_sd_Remision {

    private static final String ERR_APLICAR = "Err: Aplicar/desaplicar remisiones en inventario y contabilidad aun no implementado";
    private static final String ERR_CAJA = "Err: Sincronizacion de la remision con caja aun no implementada";

    private final c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    private boolean v_respetarFecha = false;
    public String v_msg1 = "", v_msg2 = "", v_msgTec = "";
    public BN_SD_17_Remisiones_CAB v_BN_CAB;
    public long v_folioMovInven = 0;
    public Object v_folioPoliza = "";
    public boolean v_cajaPendiente = false;
    public List<Object> v_lotesFaltantes = new ArrayList<>();

    public SER_sd_Remision(c_Interfaz_providerConexionDB_ParaDAOs a_provider, c_BN_ConfigEmpresa a_config) {
        // a_config: configuracion del tenant; la grabacion aun no la usa (la necesita la aplicacion contable)
        miTenantProvider = a_provider;
    }

    private void m_limpiar() {
        v_msg1 = v_msg2 = v_msgTec = "";
        v_BN_CAB = null;
        v_folioMovInven = 0;
        v_folioPoliza = "";
        v_cajaPendiente = false;
        v_lotesFaltantes = new ArrayList<>();
    }

    /** true: el alta conserva la fecha capturada; false: el alta lleva la fecha de hoy. */
    public void m_respetarFechaCaptura(boolean a_respetar) {
        v_respetarFecha = a_respetar;
    }

    /**
     * oper 1 alta (con remision 0 toma el siguiente folio de la serie), 2 modifica (no si ya esta APLICADA).
     * Con a_aplicar o estatus APLICADO tendria que afectar inventario y contabilidad: aun no implementado.
     * Con a_origenPedidoEntregaParcial la remision queda relacionada al pedido de DoctoMainesRelac_folio.
     */
    public boolean m_GRABAR_Remision_MACRO(int a_oper, BN_SD_17_Remisiones_CAB a_bn, String a_doctoCxC, boolean a_aplicar,
            boolean a_conSerie, boolean a_origenPedidoEntregaParcial) {
        m_limpiar();
        if (a_aplicar || "APLICADO".equalsIgnoreCase(a_bn.getEstatus())) {
            v_msg1 = ERR_APLICAR + "; grabe la remision sin estatus APLICADO";
            return false;
        }
        DAO_SD_17_Remisiones dao = new DAO_SD_17_Remisiones(miTenantProvider);
        if (a_oper == 2 && dao.m_Abrir("" + a_bn.getRemision(), a_bn.getSerie(), false) && "APLICADO".equalsIgnoreCase(dao.v_BN.getEstatus())) {
            v_msg1 = "Err: La remision " + a_bn.getRemision() + a_bn.getSerie() + " ya esta APLICADA; primero desapliquela";
            return false;
        }
        if (a_origenPedidoEntregaParcial) {
            if (a_bn.getDoctoMainesRelac_folio() == null || a_bn.getDoctoMainesRelac_folio().isBlank()) {
                v_msg1 = "Err: Falta el folio del pedido (DoctoMainesRelac_folio) de la entrega parcial";
                return false;
            }
            a_bn.setDoctoMainesRelac("PEDIDO");
        }
        if (a_bn.getFecha() == null || a_bn.getFecha().isBlank() || (a_oper == 1 && !v_respetarFecha)) {
            a_bn.setFecha(LocalDate.now().toString());
        }
        if (a_bn.getEstatus() == null || a_bn.getEstatus().isBlank()) {
            a_bn.setEstatus("BORRADOR");
        }
        boolean res = dao.m_Grabar(a_oper, a_bn);
        v_msg1 = dao.v_msg1;
        v_msg2 = dao.v_msg2;
        if (res) {
            v_BN_CAB = a_bn;
        }
        return res;
    }

    public boolean m_APLICAR_Inventario_y_Contabilidad(BN_SD_17_Remisiones_CAB a_bn, String a_doctoCxC) {
        m_limpiar();
        v_msg1 = ERR_APLICAR;
        return false;
    }

    public boolean m_DESAPLICAR_Inventario_y_Contabilidad(BN_SD_17_Remisiones_CAB a_bn) {
        m_limpiar();
        v_msg1 = ERR_APLICAR;
        return false;
    }

    /** Reintenta el movimiento de caja de la remision: aun no implementado. */
    public boolean m_ReintentarCaja(String a_remision, String a_serie) {
        v_msg1 = ERR_CAJA;
        v_cajaPendiente = true;
        return false;
    }

    /** Texto que se agrega al mensaje del borrado sobre la caja de la remision. */
    public String m_sincronizarCaja_RemisionBorrada(long a_remision, String a_serie) {
        return ". " + ERR_CAJA;
    }
}
