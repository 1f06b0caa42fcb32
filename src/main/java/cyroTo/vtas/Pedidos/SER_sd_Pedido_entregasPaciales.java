/*
 * Builds the still-undelivered view of an order. It loads the order with its lines, asks the
 * remissions DAO how much of each product has already been delivered against folio+serie, and
 * subtracts that from the lines in their order. The result replaces the loaded header's line list
 * and the totals are recomputed, so bn_pedido_cab holds pending quantities and amounts rather than
 * the stored ones. v_msg1 and v_msg2 carry either a DAO error or the nothing-pending message.
 */
package cyroTo.vtas.Pedidos;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lanreLix.vt.BN_SD_15_Pedido_CAB;
import lanreLix.vt.BN_SD_15_Pedido_DET;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.vt.DAO_SD_15_Pedidos;
import renlaRio.vt.DAO_SD_17_Remisiones;

/**
 * Entregas parciales de un pedido: lo abre con solo lo pendiente de entregar, descontando lo que ya
 * llevan las remisiones relacionadas al pedido (DoctoMainesRelac = PEDIDO, DoctoMainesRelac_folio = folio+serie).
 */
public class SER_sd_Pedido_entregasPaciales {

    private final c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    public String v_msg1 = "";
    public String v_msg2 = "";
    public BN_SD_15_Pedido_CAB bn_pedido_cab;

    public SER_sd_Pedido_entregasPaciales(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        miTenantProvider = a_provider;
    }

    /** Deja en bn_pedido_cab el pedido con sus partidas pendientes (importes de lo pendiente); con a_agrupar, una partida por producto. */
    public boolean m_Master_entregasParciales_AbrirPedido(String a_folio, String a_serie, boolean a_agrupar) {
        v_msg1 = v_msg2 = "";
        bn_pedido_cab = null;
        // A null serie becomes empty, so the same folio+serie key is used both to open the order
        // and to look up remissions.
        String serie = a_serie == null ? "" : a_serie;
        DAO_SD_15_Pedidos dao_ped = new DAO_SD_15_Pedidos(miTenantProvider);
        if (!dao_ped.m_Abrir(a_folio, serie, true)) {
            v_msg1 = dao_ped.v_msg1;
            v_msg2 = dao_ped.v_msg2;
            return false;
        }
        DAO_SD_17_Remisiones dao_rem = new DAO_SD_17_Remisiones(miTenantProvider);
        Map<String, Double> entregado = dao_rem.m_entregadoDePedido(a_folio + serie);
        // A null map means the remissions query failed; an empty map just means nothing has been
        // delivered, and getOrDefault then gives 0 for every product.
        if (entregado == null) {
            v_msg1 = dao_rem.v_msg1;
            v_msg2 = dao_rem.v_msg2;
            return false;
        }
        List<BN_SD_15_Pedido_DET> partidas = dao_ped.v_BN.getPartidas();
        if (a_agrupar) {
            Map<String, BN_SD_15_Pedido_DET> porProd = new LinkedHashMap<>();
            for (BN_SD_15_Pedido_DET p : partidas) {
                // putIfAbsent returns the line already kept for the product, and that first line
                // absorbs the later quantities; the later lines are dropped, so the grouped line
                // keeps the first line's price and other fields.
                BN_SD_15_Pedido_DET q = porProd.putIfAbsent(p.getId_Producto(), p);
                if (q != null) {
                    q.setCantidad(q.getCantidad() + p.getCantidad());
                }
            }
            partidas = new ArrayList<>(porProd.values());
        }
        List<BN_SD_15_Pedido_DET> pendientes = new ArrayList<>();
        for (BN_SD_15_Pedido_DET p : partidas) {
            // Delivered quantity is consumed line by line, first lines first. Example: lines of 5
            // and 4 of one product with 7 delivered leave 0 pending on the first (5 used, 2 left
            // in the map) and 2 pending on the second.
            double ent = entregado.getOrDefault(p.getId_Producto(), 0.0);
            double usado = Math.min(ent, p.getCantidad());
            entregado.put(p.getId_Producto(), ent - usado);
            // Fully covered lines are left out, and any delivery beyond the ordered quantity
            // simply stays unused in the map.
            if (p.getCantidad() - usado > 0) {
                p.setCantidad(p.getCantidad() - usado);
                pendientes.add(p);
            }
        }
        if (pendientes.isEmpty()) {
            v_msg1 = "El pedido ya no tiene partidas pendientes de entregar:";
            return false;
        }
        // The header comes from the opened order, but its lines are swapped for the pending ones
        // before the totals are recalculated.
        bn_pedido_cab = dao_ped.v_BN;
        bn_pedido_cab.setPartidas(pendientes);
        bn_pedido_cab.m_calcularTotales();
        return true;
    }
}
