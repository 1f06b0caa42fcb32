/*
 * Builds a purchase order marked with how much of each line has been received. It opens the order
 * and its lines through DAO_SM_34_PedidoCompra, then totals the received quantities per product
 * over the DAO_SM_38_RemisionCompra notes whose origin is that order. Those totals are then handed
 * out to the order lines in order. The result and any messages are left in public fields that the
 * caller reads after the call returns true or false.
 */
package renlaRio.sm.pedidoCompra;

import java.util.HashMap;
import java.util.Map;

import lanreLix.sm.BN_SM_34_PedidoCompra_CAB;
import lanreLix.sm.BN_SM_34_PedidoCompra_DET;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.sm.DAO_SM_38_RemisionCompra;

/**
 * Recepciones parciales de un pedido de compra: el pedido con lo ya recibido en cada partida
 * (en temp_info), sumando las remisiones de compra cuyo origen es el pedido.
 */
public class SER_pedidoCompra_36_entregasPaciales {

    public String v_msg1 = "";
    public String v_msg2 = "";
    /**
     * Set only after a successful call and reset to null at the start of every call, so a failed
     * call never leaves an earlier order here.
     */
    public BN_SM_34_PedidoCompra_CAB bn_cab_pedido_final;

    private final DAO_SM_34_PedidoCompra dao_pedido;
    private final DAO_SM_38_RemisionCompra dao_remision;

    public SER_pedidoCompra_36_entregasPaciales(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        dao_pedido = new DAO_SM_34_PedidoCompra(a_provider);
        dao_remision = new DAO_SM_38_RemisionCompra(a_provider);
    }

    /** a_tipo 1: cantidad recibida por partida. */
    public boolean m_Master_PedidoCompra_EntregasPacciales(String a_pedido, int a_tipo) {
        // Messages and the previous result are cleared first, so a failure reports only its own
        // messages.
        v_msg1 = v_msg2 = "";
        bn_cab_pedido_final = null;
        if (a_tipo != 1) {
            v_msg1 = "Err: tipo de consulta no reconocido " + a_tipo + ", pedido ";
            return false;
        }
        // On failure the opening DAO's messages are copied through unchanged.
        if (!dao_pedido.m_Abrir(a_pedido, true)) {
            v_msg1 = dao_pedido.v_msg1;
            v_msg2 = dao_pedido.v_msg2;
            return false;
        }
        // Recibido por producto en las remisiones que vienen del pedido
        String sql = "SELECT d.id_producto, SUM(d.cantidad) FROM " + dao_remision.v_tableDB_cab + " c JOIN " + dao_remision.v_tableDB_det
                + " d ON d.id_remision_cab = c.remision WHERE c.docto_Origen_No = ? AND UPPER(c.docto_origen) LIKE '%PED%' GROUP BY d.id_producto";
        // The trimmed order number is matched against docto_Origen_No, and a note counts only when
        // its docto_origen contains PED in any letter case.
        if (!dao_remision.m_Consultar_SQL(sql, a_pedido.trim())) {
            v_msg1 = dao_remision.v_msg1;
            v_msg2 = dao_remision.v_msg2;
            return false;
        }
        Map<String, Double> recibido = new HashMap<>();
        for (String[] ren : dao_remision.v_arrData) {
            // Empty text counts as 0.0, and a product that appears again would overwrite its
            // earlier sum in the map.
            recibido.put(ren[0], ren[1].isEmpty() ? 0.0 : Double.parseDouble(ren[1]));
        }
        // Se reparte lo recibido entre las partidas del mismo producto, en orden
        BN_SM_34_PedidoCompra_CAB cab = dao_pedido.v_BN_cab;
        for (BN_SM_34_PedidoCompra_DET det : cab.getDetalle()) {
            double resta = recibido.getOrDefault(det.getId_producto(), 0.0);
            // Each line takes at most its own quantity, and the rest carries on to the next line
            // with the same product. Example: 15 received and lines of 10 and 8 give 10 and 5;
            // anything beyond all the lines is not recorded.
            double aqui = Math.min(resta, det.getCantidad());
            recibido.put(det.getId_producto(), resta - aqui);
            // The amount is stored as Double text, so 5 appears as 5.0, and a line with nothing
            // received shows 0.0.
            det.setTemp_info(String.valueOf(aqui));
        }
        bn_cab_pedido_final = cab;
        return true;
    }
}
