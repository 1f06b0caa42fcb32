/*
 * Saves purchase delivery notes and moves them into or out of inventory. Both public inventory
 * methods go through m_moverInventario. It re-reads the note by folio and checks its status
 * against the requested direction. It then builds one inventory movement with one line per note
 * line, ENTRADA to apply and SALIDA to reverse, posts it through SER_MM_movsInventario, and
 * finally switches the note's status from the value it just read. The inherited dao, v_BN_CAB,
 * v_msg1 and v_msg2 are shared state: after each call the messages describe the outcome, and
 * v_BN_CAB holds the reread note only on success.
 */
package cyroTo.sm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cyroTo.mm.SER_MM_movsInventario;

import lanreLix.mm.BN_MM_22_movsInven_CAB;
import lanreLix.mm.BN_MM_22_movsInven_DET;
import lanreLix.sm.BN_SM_38_RemisionCompra_CAB;
import lanreLix.sm.BN_SM_38_RemisionCompra_DET;
import lanreLix.config.c_BN_ConfigEmpresa;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;
import renlaRio.ACommons.c_SER_Comun;
import renlaRio.sm.DAO_SM_38_RemisionCompra;

/**
 * Servicio de la remision de compra. Aplicarla a inventarios graba un movimiento de entrada con sus partidas
 * (por el servicio de movimientos de inventario, con la configuracion del tenant) y la deja APLICADO;
 * desaplicarla graba la salida que la revierte y la deja PENDIENTE.
 */
public class SER_SM_38_RemisionCompra extends c_SER_Comun<BN_SM_38_RemisionCompra_CAB, DAO_SM_38_RemisionCompra> {

    /**
     * K_DOCTO_INVENTARIO names the source document on the inventory movement; K_APLICADO and
     * K_PENDIENTE are the note status values written by the inventory methods.
     */
    public static final String K_DOCTO_INVENTARIO = "REMISION COMPRA", K_APLICADO = "APLICADO", K_PENDIENTE = "PENDIENTE";

    /**
     * Built with the same provider as the note DAO, so the movement is written for the same
     * tenant.
     */
    private final SER_MM_movsInventario ser_movsInven;

    // a_config: configuracion de la empresa del tenant de la llamada (la usan los movimientos de inventario)
    public SER_SM_38_RemisionCompra(c_Interfaz_providerConexionDB_ParaDAOs a_provider, c_BN_ConfigEmpresa a_config) {
        super(new DAO_SM_38_RemisionCompra(a_provider));
        ser_movsInven = new SER_MM_movsInventario(a_provider, a_config);
    }

    public boolean m_GRABAR_MACRO_REM(int a_oper, BN_SM_38_RemisionCompra_CAB a_bn) {
        return m_grabar(a_oper, a_bn);
    }

    /** Entrada a inventarios de la remision ya grabada (la lee de la base por su folio). */
    public boolean m_Aplicar_A_Invedntarios(BN_SM_38_RemisionCompra_CAB a_bn) {
        return m_moverInventario(a_bn, true);
    }

    /** Reverso de la entrada: una salida por cada partida de la remision aplicada. */
    public boolean m_DesAplicar_de_Inventarios(BN_SM_38_RemisionCompra_CAB a_bn) {
        return m_moverInventario(a_bn, false);
    }

    private boolean m_moverInventario(BN_SM_38_RemisionCompra_CAB a_bn, boolean a_aplicar) {
        // Cleared first so that no failure path leaves a note from an earlier call in v_BN_CAB.
        v_BN_CAB = null;
        String folio = "" + a_bn.getRemision();
        // Only the folio is taken from the argument; everything else, including the lines and the
        // status, comes from the stored note. On failure the inherited m_resultado produces the
        // result.
        if (!dao.m_Abrir(folio, true)) {
            return m_resultado(false);
        }
        BN_SM_38_RemisionCompra_CAB rem = dao.v_BN_cab;
        Map<String, Object> cab = c_DAO_Comun.m_aMapa(rem);
        String estatus = c_DAO_Comun.m_txt(cab, "estatus");
        // The comparison ignores case. Any status other than APLICADO counts as not applied, so
        // reversing needs APLICADO and applying accepts any other status.
        boolean aplicada = K_APLICADO.equalsIgnoreCase(estatus);
        // Rejects a repeated action in either direction: applying a note already APLICADO gives
        // true == true, and reversing a PENDIENTE note gives false == false.
        if (aplicada == a_aplicar) {
            return m_error("Err: la remision de compra " + folio + (a_aplicar ? " ya esta aplicada a inventarios" : " no esta aplicada a inventarios"));
        }
        // A note without lines would produce an empty movement, so it is refused before anything
        // is written.
        if (rem.getDetalle().isEmpty()) {
            return m_error("Err: la remision de compra " + folio + " no tiene partidas");
        }
        BN_MM_22_movsInven_CAB mov = new BN_MM_22_movsInven_CAB();
        mov.setDoctoInterno_nombre(K_DOCTO_INVENTARIO);
        mov.setDoctoInterno_Folio(folio);
        mov.setComentarios_cab((a_aplicar ? "Entrada por remision de compra " : "Cancelacion de la remision de compra ") + folio);
        mov.setAutor(c_DAO_Comun.m_txt(cab, "autor"));
        List<BN_MM_22_movsInven_DET> partidas = new ArrayList<>();
        try {
            // Header fields without a typed setter are set by name. Any failure here or while
            // building the lines ends up in the catch below, before anything is written.
            c_DAO_Comun.m_poner(mov, "interloc_tipo", "PROV", "interloc_nombre", c_DAO_Comun.m_txt(cab, "proveedor"),
                    "doctoExterno", c_DAO_Comun.m_txt(cab, "doctoexterno_folio"));
            for (BN_SM_38_RemisionCompra_DET d : rem.getDetalle()) {
                Map<String, Object> det = c_DAO_Comun.m_aMapa(d);
                // el signo de cantidad y costo lo pone DAO_MM_22_movsInven por la clase (SALIDA resta)
                double cant = d.getCantidad();
                // costo is read from the note line's map as a Number; a missing value throws a
                // NullPointerException, which the catch reports as a preparation failure.
                double costo = ((Number) det.get("costo")).doubleValue();
                BN_MM_22_movsInven_DET p = new BN_MM_22_movsInven_DET();
                p.setClase_mov(a_aplicar ? "ENTRADA" : "SALIDA");
                p.setDescrip_mov(a_aplicar ? "Compra" : "Cancelacion de compra");
                p.setId_producto(d.getId_producto());
                p.setProducto(c_DAO_Comun.m_txt(det, "producto_nombre"));
                p.setTipo_producto(c_DAO_Comun.m_txt(det, "tipo_producto"));
                p.setUm(c_DAO_Comun.m_txt(det, "Unidad_Medida"));
                p.setCantidad(cant);
                p.setCosto_unitario(costo);
                // The line total is quantity × unit cost, for example 3 × 10.5 = 31.5; both stay
                // positive even for SALIDA.
                p.setCosto_total(cant * costo);
                p.setAlmacen(c_DAO_Comun.m_txt(cab, "almacen"));
                p.setSucursal(c_DAO_Comun.m_txt(cab, "sucursal"));
                // id_familia must be present and numeric in the map, otherwise the catch below
                // handles it.
                p.setId_familia(((Number) det.get("id_familia")).intValue());
                p.setFamilia(c_DAO_Comun.m_txt(det, "familia_nombre"));
                c_DAO_Comun.m_poner(p, "numerosDeSerie", c_DAO_Comun.m_txt(det, "NumerosDeSerie"));
                partidas.add(p);
            }
        } catch (Exception e) {
            return m_error("Err: no se pudo preparar el movimiento de inventario: " + e.getMessage());
        }
        mov.setPartidas(partidas);
        // When the movement is not created, its service's messages are passed on and the note's
        // status is not touched.
        if (!ser_movsInven.m_CrearMovimiento(mov)) {
            v_msg1 = ser_movsInven.v_msg1;
            v_msg2 = ser_movsInven.v_msg2;
            return false;
        }
        // El estatus cambia solo si nadie lo cambio antes; si no, el movimiento recien grabado se borra
        if (!dao.m_cambiarEstatus(rem.getRemision(), estatus, a_aplicar ? K_APLICADO : K_PENDIENTE)) {
            // The note DAO's messages are saved for the error text before the movement just posted
            // is deleted by its folio, so stock is not left changed while the note keeps its old
            // status.
            String msg = dao.v_msg1 + dao.v_msg2;
            ser_movsInven.dao_movsInven.m_Borrar("" + mov.getFolio());
            return m_error("Err: no se pudo cambiar el estatus de la remision " + folio + ": " + msg);
        }
        // Reread so that v_BN_CAB returns the note with its new status; the movement was already
        // committed and the status changed, so the result of this reread is not checked.
        dao.m_Abrir(folio, true);
        v_BN_CAB = dao.v_BN_cab;
        v_msg1 = (a_aplicar ? "Remision aplicada a inventarios, movimiento " : "Remision desaplicada de inventarios, movimiento ") + mov.getFolio();
        v_msg2 = "";
        return true;
    }

    /**
     * Sets the message, clears the second line and returns false, so callers can return it
     * directly.
     */
    private boolean m_error(String a_msg) {
        v_msg1 = a_msg;
        v_msg2 = "";
        return false;
    }
}
