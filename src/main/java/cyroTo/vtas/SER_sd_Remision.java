/*
 * Saves sales remissions and moves them between BORRADOR and APLICADO, keeping inventory, cash and
 * accounting in step with that status. Each public macro resets the shared result fields with
 * m_limpiar and opens or saves through a fresh DAO_SD_17_Remisiones. Applying goes through
 * m_aplicar, which builds a negative inventory exit and, when asked, a poliza, then marks the
 * header APLICADO and only after that calls m_caja. Unapplying undoes the same pieces in reverse:
 * the poliza, the inventory movements found by doctoInterno REMISION and folio+serie, the cash
 * movements, and last the header back to BORRADOR. Callers read the outcome from v_msg1, v_msg2,
 * v_msgTec and the other public fields after each call.
 */
package cyroTo.vtas;

import java.sql.Connection;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cyroTo.co.contaAutom_BNofXMLs.c_ConAutom_XMLs_10_MAster;
import cyroTo.fi.SER_fi_movDeCaja;
import cyroTo.mm.SER_MM_movsInventario;
import lanreLix.co.BN_CO_30_polizas_CAB;
import lanreLix.config.c_BN_ConfigEmpresa;
import lanreLix.fi.BN_fi_MovsDeCaja_CAB;
import lanreLix.fi.BN_fi_MovsDeCaja_DET;
import lanreLix.mm.BN_MM_22_movsInven_CAB;
import lanreLix.mm.BN_MM_22_movsInven_DET;
import lanreLix.vt.BN_SD_17_Remisiones_CAB;
import lanreLix.vt.BN_SD_17_Remisiones_DET;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;
import renlaRio.co.DAO_CO_30_polizas;
import renlaRio.fi.DAO_FI_CA_75_MovsDeCaja;
import renlaRio.mm.DAO_MM_22_movsInven;
import renlaRio.vt.DAO_SD_17_Remisiones;

/**
 * Remisiones: calcula los importes desde las partidas y graba cabecera y partidas en una transaccion (estatus BORRADOR
 * por omision). Aplicar (al grabar con estatus APLICADO, o despues) saca del inventario lo remitido con un movimiento de
 * inventario (doctoInterno REMISION, folio+serie, cantidades negativas) y, si la remision trae caja, registra el cobro
 * como movimiento de caja (doctoInt_origen REMISION) y, si la configuracion (K_VT_DoctoVtas_Para_PolizaFinanciera_CxC_o_Ingreso)
 * pone la cuenta por cobrar en la REMISION, graba su poliza (una por remision, su numero en la columna poliza); desaplicar
 * los borra.
 */
public class SER_sd_Remision {

    /**
     * Origin tag written on the inventory and cash movements and used again to find them when
     * unapplying or checking cash; changing it would leave existing movements unmatched.
     */
    private static final String K_ORIGEN = "REMISION";

    private final c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    private final c_BN_ConfigEmpresa v_config;
    private boolean v_respetarFecha = false;
    /**
     * Result fields, cleared at the start of each macro and read by the caller afterwards.
     */
    public String v_msg1 = "", v_msg2 = "", v_msgTec = "";
    public BN_SD_17_Remisiones_CAB v_BN_CAB;
    public long v_folioMovInven = 0;
    /**
     * Declared as Object so it can hold either the poliza number, when one was created, or an
     * empty string.
     */
    public Object v_folioPoliza = "";
    /**
     * Set when the remission was applied but its cash movement could not be saved;
     * m_ReintentarCaja is the retry path.
     */
    public boolean v_cajaPendiente = false;
    public List<Object> v_lotesFaltantes = new ArrayList<>();

    public SER_sd_Remision(c_Interfaz_providerConexionDB_ParaDAOs a_provider, c_BN_ConfigEmpresa a_config) {
        miTenantProvider = a_provider;
        v_config = a_config;
    }

    /**
     * Clears every result field so a reused instance never reports a folio, poliza or message left
     * from an earlier call.
     */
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
     * oper 1 alta (con remision 0 toma el siguiente folio de la serie), 2 modifica (no si ya esta APLICADA); importes desde
     * las partidas. Con a_aplicar o estatus APLICADO la graba y la aplica (inventario y caja).
     * Con a_origenPedidoEntregaParcial la remision queda relacionada al pedido de DoctoMainesRelac_folio.
     */
    public boolean m_GRABAR_Remision_MACRO(int a_oper, BN_SD_17_Remisiones_CAB a_bn, String a_doctoCxC, boolean a_aplicar,
            boolean a_conSerie, boolean a_origenPedidoEntregaParcial) {
        m_limpiar();
        DAO_SD_17_Remisiones dao = new DAO_SD_17_Remisiones(miTenantProvider);
        // Changing an applied remission is refused, because its inventory and cash already reflect
        // the stored quantities; if the record cannot be opened, the save goes ahead and the DAO
        // result decides.
        if (a_oper == 2 && dao.m_Abrir("" + a_bn.getRemision(), a_bn.getSerie(), false) && "APLICADO".equalsIgnoreCase(dao.v_BN.getEstatus())) {
            v_msg1 = "Err: La remision " + a_bn.getRemision() + a_bn.getSerie() + " ya esta APLICADA; primero desapliquela";
            return false;
        }
        if (a_origenPedidoEntregaParcial) {
            if (a_bn.getDoctoMainesRelac_folio() == null || a_bn.getDoctoMainesRelac_folio().isBlank()) {
                v_msg1 = "Err: Falta el folio del pedido (DoctoMainesRelac_folio) de la entrega parcial";
                return false;
            }
            // Sets the related document type so that DoctoMainesRelac_folio is taken as a PEDIDO
            // folio.
            a_bn.setDoctoMainesRelac("PEDIDO");
        }
        // A blank date is always replaced by today. On insert, today also wins unless
        // m_respetarFechaCaptura(true) was called; an edit keeps the date it was given.
        if (a_bn.getFecha() == null || a_bn.getFecha().isBlank() || (a_oper == 1 && !v_respetarFecha)) {
            a_bn.setFecha(LocalDate.now().toString());
        }
        boolean aplicar = a_aplicar || "APLICADO".equalsIgnoreCase(a_bn.getEstatus());
        // Even when applying, the header is first saved as BORRADOR. m_aplicar sets APLICADO only
        // after the inventory exit and the poliza succeed, so a failure leaves a plain draft.
        if (aplicar || a_bn.getEstatus() == null || a_bn.getEstatus().isBlank()) {
            a_bn.setEstatus("BORRADOR");
        }
        // Totals are recalculated from the lines, so the saved header amounts never come straight
        // from the caller.
        a_bn.m_calcularTotales();
        boolean res = dao.m_Grabar(a_oper, a_bn);
        v_msg1 = dao.v_msg1;
        v_msg2 = dao.v_msg2;
        if (!res) {
            return false;
        }
        v_BN_CAB = a_bn;
        if (aplicar) {
            // Keeps the save message because m_aplicar overwrites v_msg1. On success the two are
            // joined; on failure the text says the remission stays saved as a draft.
            String msg = v_msg1;
            res = m_aplicar(dao, a_bn, a_doctoCxC);
            v_msg1 = res ? msg + ". " + v_msg1 : "Remision grabada en BORRADOR: " + v_msg1;
        }
        return res;
    }

    /** Aplica la remision grabada (a_bn da folio y serie): salida de inventario, estatus APLICADO y cobro en caja. */
    public boolean m_APLICAR_Inventario_y_Contabilidad(BN_SD_17_Remisiones_CAB a_bn, String a_doctoCxC) {
        m_limpiar();
        DAO_SD_17_Remisiones dao = new DAO_SD_17_Remisiones(miTenantProvider);
        if (!m_abrir(dao, "" + a_bn.getRemision(), a_bn.getSerie())) {
            return false;
        }
        // Applying twice would issue a second inventory exit, so an already applied remission is
        // rejected.
        if ("APLICADO".equalsIgnoreCase(dao.v_BN.getEstatus())) {
            v_msg1 = "Err: La remision " + a_bn.getRemision() + a_bn.getSerie() + " ya esta APLICADA";
            return false;
        }
        v_BN_CAB = dao.v_BN;
        // Totals are recomputed from the stored lines before the movements are built from them.
        v_BN_CAB.m_calcularTotales();
        return m_aplicar(dao, v_BN_CAB, a_doctoCxC);
    }

    /** Regresa la remision APLICADA a BORRADOR: borra su poliza, su movimiento de inventario y su cobro en caja. */
    public boolean m_DESAPLICAR_Inventario_y_Contabilidad(BN_SD_17_Remisiones_CAB a_bn) {
        m_limpiar();
        DAO_SD_17_Remisiones dao = new DAO_SD_17_Remisiones(miTenantProvider);
        String folio = "" + a_bn.getRemision(), serie = a_bn.getSerie();
        if (!m_abrir(dao, folio, serie)) {
            return false;
        }
        if (!"APLICADO".equalsIgnoreCase(dao.v_BN.getEstatus())) {
            v_msg1 = "Err: La remision " + folio + serie + " no esta APLICADA";
            return false;
        }
        // Reads the poliza column from the loaded header. Only a positive number means a poliza
        // exists, so 0 or a non-number skips the deletion.
        Object poliza = c_DAO_Comun.m_valor(c_DAO_Comun.m_aMapa(dao.v_BN), "poliza");
        DAO_CO_30_polizas daoPol = new DAO_CO_30_polizas(miTenantProvider);
        if (poliza instanceof Number n && n.intValue() > 0 && !daoPol.m_Borrar("" + n)) {
            v_msg1 = "Err: No se pudo borrar la poliza " + n + " de la remision: " + daoPol.v_msg1;
            v_msg2 = daoPol.v_msg2;
            return false;
        }
        DAO_MM_22_movsInven daoMov = new DAO_MM_22_movsInven(miTenantProvider);
        try {
            // Deletes every inventory movement tagged REMISION with folio+serie; for example,
            // remission 15 with serie A is matched as 15A. The first failed deletion stops the
            // unapply while the header is still APLICADO.
            for (Map<String, Object> m : m_consultar("SELECT folio FROM " + daoMov.v_tableDB_cab + " WHERE doctoInterno_nombre = ? AND doctoInterno_Folio = ?",
                    K_ORIGEN, folio + serie)) {
                if (!daoMov.m_Borrar(c_DAO_Comun.m_txt(m, "folio"))) {
                    v_msg1 = "Err: No se pudo borrar el movimiento de inventario de la remision: " + daoMov.v_msg1;
                    v_msg2 = daoMov.v_msg2;
                    return false;
                }
            }
        } catch (Exception e) {
            v_msg1 = "Err: No se pudo leer el movimiento de inventario de la remision";
            v_msgTec = e.toString();
            return false;
        }
        // Cash deletion never stops the unapply; its outcome is only appended to the final
        // message.
        String caja = m_sincronizarCaja_RemisionBorrada(a_bn.getRemision(), serie);
        // Last step: status back to BORRADOR and poliza set to 0, so a later apply starts clean.
        if (!dao.m_actualizarCab(folio, serie, "Estatus,poliza", "BORRADOR", 0)) {
            v_msg1 = dao.v_msg1;
            v_msg2 = dao.v_msg2;
            return false;
        }
        v_BN_CAB = dao.v_BN;
        v_msg1 = "Remision " + folio + serie + " desaplicada" + caja;
        return true;
    }

    /** Registra en caja el cobro de la remision APLICADA si aun no esta; v_cajaPendiente si no se pudo. */
    public boolean m_ReintentarCaja(String a_remision, String a_serie) {
        // Unlike the macros, this clears only the messages and the pending flag; v_BN_CAB and the
        // folios from an earlier call are left as they were.
        v_msg1 = v_msg2 = "";
        v_cajaPendiente = false;
        DAO_SD_17_Remisiones dao = new DAO_SD_17_Remisiones(miTenantProvider);
        if (!m_abrir(dao, a_remision, a_serie)) {
            return false;
        }
        if (!"APLICADO".equalsIgnoreCase(dao.v_BN.getEstatus())) {
            v_msg1 = "Err: La remision " + a_remision + a_serie + " no esta APLICADA; no va a caja";
            return false;
        }
        // m_caja skips a remission that already has a cash movement, so retrying never records the
        // cobro twice.
        return m_caja(dao.v_BN);
    }

    /** Borra los movimientos de caja de la remision; el texto que se agrega al mensaje del borrado. */
    public String m_sincronizarCaja_RemisionBorrada(long a_remision, String a_serie) {
        DAO_FI_CA_75_MovsDeCaja dao = new DAO_FI_CA_75_MovsDeCaja(miTenantProvider);
        int n = 0;
        try {
            for (Map<String, Object> m : m_movsCaja(a_remision + a_serie)) {
                // Each movement is deleted on its own, and failed deletions are not counted, so n
                // is the number actually removed.
                n += dao.m_Borrar(c_DAO_Comun.m_txt(m, "folio")) ? 1 : 0;
            }
        } catch (Exception e) {
            return ". No se pudo revisar la caja de la remision: " + e.getMessage();
        }
        // Returns an empty string when nothing was deleted, so callers can always append the
        // result to their message.
        return n == 0 ? "" : ". Movimientos de caja borrados: " + n;
    }

    private boolean m_abrir(DAO_SD_17_Remisiones a_dao, String a_folio, String a_serie) {
        // Loads the header and its lines (last argument true). A null serie is looked up as empty,
        // and the error text ends with folio+serie.
        if (!a_dao.m_Abrir(a_folio, a_serie == null ? "" : a_serie, true)) {
            v_msg1 = a_dao.v_msg1 + a_folio + a_serie;
            v_msg2 = a_dao.v_msg2;
            return false;
        }
        return true;
    }

    /** Con a_doctoCxC REMISION la remision lleva la poliza (cuenta por cobrar e ingreso); con otro valor la lleva la factura. */
    private boolean m_aplicar(DAO_SD_17_Remisiones a_dao, BN_SD_17_Remisiones_CAB a_bn, String a_doctoCxC) {
        // Folio as written on the movements: the remission number followed by the serie.
        String folio = a_bn.getRemision() + a_bn.getSerie();
        BN_MM_22_movsInven_CAB mov = new BN_MM_22_movsInven_CAB();
        List<BN_MM_22_movsInven_DET> partidas = new ArrayList<>();
        try {
            // substring(0, 10) keeps the yyyy-MM-dd part and needs a date of at least ten
            // characters, which LocalDate.now().toString() provides.
            c_DAO_Comun.m_poner(mov, "fecha", a_bn.getFecha().substring(0, 10), "interloc_tipo", "CTE", "id_interloc", a_bn.getId_cliente(),
                    "interloc_nombre", a_bn.getCliente_nombre(), "doctoInterno_nombre", K_ORIGEN, "doctoInterno_Folio", folio, "autor", a_bn.getAutor());
            for (BN_SD_17_Remisiones_DET p : a_bn.getPartidas()) {
                BN_MM_22_movsInven_DET d = new BN_MM_22_movsInven_DET();
                // Each line becomes a clase_mov S line with its quantity negated in the header's
                // almacen and sucursal; for example, 3 units sold become -3.
                c_DAO_Comun.m_poner(d, "clase_mov", "S", "descrip_mov", "VENTA", "id_producto", p.getId_Producto(), "producto", p.getProducto_nombre(),
                        "um", p.getUnidad_Medida(), "cantidad", -p.getCantidad(), "almacen", a_bn.getAlmacen(), "sucursal", a_bn.getSucursal());
                partidas.add(d);
            }
            c_DAO_Comun.m_poner(mov, "partidas", partidas);
        } catch (Exception e) {
            v_msg1 = "Err: No se pudo armar el movimiento de inventario de la remision " + folio;
            v_msgTec = e.toString();
            return false;
        }
        SER_MM_movsInventario serMov = new SER_MM_movsInventario(miTenantProvider, v_config);
        // If the exit cannot be created, nothing else has been written yet, so the header simply
        // stays BORRADOR.
        if (!serMov.m_CrearMovimiento(mov)) {
            v_msg1 = "Err: Salida de inventario de la remision " + folio + ": " + serMov.v_msg1;
            v_msg2 = serMov.v_msg2;
            return false;
        }
        int poliza = 0;
        // A poliza is created only when the CxC document is REMISION, in any letter case;
        // otherwise poliza stays 0.
        if ("REMISION".equalsIgnoreCase(a_doctoCxC)) {
            c_ConAutom_XMLs_10_MAster conta = new c_ConAutom_XMLs_10_MAster(miTenantProvider, v_config != null && v_config.isEs_mainesOpenGratis_H2());
            BN_CO_30_polizas_CAB pol = conta.m_PolizaCrear_50_Remision(a_bn);
            if (pol == null) {
                // Deletes the inventory exit just created, using the folio SER_MM_movsInventario
                // left in v_folioUlt, so a failed poliza leaves no stock change.
                serMov.dao_movsInven.m_Borrar("" + serMov.v_folioUlt);
                v_msg1 = "Err: Poliza de la remision " + folio + ": " + conta.v_msg1;
                v_msg2 = conta.v_msg2;
                return false;
            }
            poliza = pol.getPoliza();
        }
        // Status and poliza are written together. On failure the movement and the poliza created
        // above are deleted, so the remission stays a draft with no side effects.
        if (!a_dao.m_actualizarCab("" + a_bn.getRemision(), a_bn.getSerie(), "Estatus,poliza", "APLICADO", poliza)) {
            serMov.dao_movsInven.m_Borrar("" + serMov.v_folioUlt);
            new DAO_CO_30_polizas(miTenantProvider).m_Borrar("" + poliza);
            v_msg1 = a_dao.v_msg1;
            v_msg2 = a_dao.v_msg2;
            return false;
        }
        // Copies the saved values onto the in-memory bean; a failure while setting poliza is only
        // recorded in v_msgTec.
        a_bn.setEstatus("APLICADO");
        try {
            c_DAO_Comun.m_poner(a_bn, "poliza", poliza);
        } catch (Exception e) {
            v_msgTec = e.toString();
        }
        v_BN_CAB = a_bn;
        v_folioMovInven = serMov.v_folioUlt;
        // Cash goes last and its result is not checked. A cash failure leaves the remission
        // applied, with v_cajaPendiente set and its text in v_msg1, which the next line appends.
        m_caja(a_bn);
        v_msg1 = "Remision " + folio + " aplicada: salida de inventario " + v_folioMovInven + (v_msg1.isEmpty() ? "" : ". " + v_msg1);
        v_folioPoliza = poliza > 0 ? poliza : "";
        v_msg2 = poliza > 0 ? "Poliza " + poliza : "Sin poliza: la cuenta por cobrar y el ingreso los contabiliza la factura (" + a_doctoCxC + ")";
        return true;
    }

    /**
     * Cobro de la remision en su caja: una partida de ingreso por cada medio de pago con monto, o el total si no trae montos.
     * Sin caja no hay nada que registrar. Si ya esta en caja no la repite.
     */
    private boolean m_caja(BN_SD_17_Remisiones_CAB a_bn) {
        String folio = a_bn.getRemision() + a_bn.getSerie();
        Map<String, Object> r = c_DAO_Comun.m_aMapa(a_bn);
        String caja = c_DAO_Comun.m_txt(r, "caja");
        // A remission without a caja has no cobro to record, so it counts as success with an empty
        // message.
        if (caja.isBlank()) {
            v_msg1 = "";
            return true;
        }
        try {
            // Looks for existing cash movements by REMISION and folio+serie, so a repeated call
            // does not record the cobro again.
            if (!m_movsCaja(folio).isEmpty()) {
                v_msg1 = "La remision " + folio + " ya estaba en caja";
                return true;
            }
            List<BN_fi_MovsDeCaja_DET> det = new ArrayList<>();
            double[] t = a_bn.m_calcularTotales();
            // Handles up to three payment methods. Each nonzero medioPago_MontoN becomes one
            // ingreso line described by MedioPagoN; for example, 100 in one method and 16 in
            // another give two lines.
            for (int i = 1; i <= 3; i++) {
                Object monto = c_DAO_Comun.m_valor(r, "medioPago_Monto" + i);
                if (monto instanceof Number n && n.doubleValue() != 0) {
                    det.add(m_partidaCaja(caja, a_bn.getSucursal(), c_DAO_Comun.m_txt(r, "MedioPago" + i), n.doubleValue(), folio));
                }
            }
            // When no method has an amount, the fifth value returned by m_calcularTotales is
            // booked as a single line under Forma_de_Pago.
            if (det.isEmpty()) {
                det.add(m_partidaCaja(caja, a_bn.getSucursal(), a_bn.getForma_de_Pago(), t[4], folio));
            }
            BN_fi_MovsDeCaja_CAB mc = new BN_fi_MovsDeCaja_CAB();
            // A blank moneda becomes MXN. doctoInt_origen and doctoInt_origen_no tie the movement
            // to this remission, which is how m_movsCaja finds it later.
            c_DAO_Comun.m_poner(mc, "moneda", a_bn.getMoneda().isBlank() ? "MXN" : a_bn.getMoneda(), "responsable", a_bn.getAutor(), "autor", a_bn.getAutor(),
                    "concepto_cab", "Cobro de la remision " + folio, "doctoInt_origen", K_ORIGEN, "doctoInt_origen_no", folio, "origen_seq", 1, "detalle", det);
            SER_fi_movDeCaja ser = new SER_fi_movDeCaja(miTenantProvider);
            if (!ser.m_GRABAR_Macro(1, mc)) {
                // Turns a failed save into an exception so it ends in the same catch as lookup
                // errors.
                throw new IllegalStateException(ser.v_msg1 + " " + ser.v_msg2);
            }
            v_msg1 = "Cobro en caja " + caja + ": movimiento " + c_DAO_Comun.m_txt(c_DAO_Comun.m_aMapa(mc), "folio");
            return true;
        } catch (Exception e) {
            // Any failure marks the cobro as pending instead of failing the caller's apply.
            v_cajaPendiente = true;
            v_msg1 = "Caja pendiente de la remision " + folio + ": " + e.getMessage();
            return false;
        }
    }

    private static BN_fi_MovsDeCaja_DET m_partidaCaja(String a_caja, String a_sucursal, String a_medio, double a_ingreso, String a_folio) throws Exception {
        BN_fi_MovsDeCaja_DET d = new BN_fi_MovsDeCaja_DET();
        c_DAO_Comun.m_poner(d, "id_mov", "VENTA", "descripcion", a_medio, "caja", a_caja, "sucursal", a_sucursal, "ingreso", a_ingreso,
                "comentarios", "Remision " + a_folio);
        return d;
    }

    private List<Map<String, Object>> m_movsCaja(String a_folio) throws Exception {
        // Queries the cash header table by origin tag and folio+serie and returns only the folio,
        // which is all the duplicate check and the deletion use.
        return m_consultar("SELECT folio FROM dbfi_finanzas.t_movscaja_cab WHERE doctoInt_origen = ? AND doctoInt_origen_no = ?", K_ORIGEN, a_folio);
    }

    private List<Map<String, Object>> m_consultar(String a_sql, Object... a_params) throws Exception {
        // Borrows a connection from the tenant provider for this one query and closes it with
        // try-with-resources.
        try (Connection cn = miTenantProvider.get()) {
            return c_DAO_Comun.m_mapas(cn, a_sql, a_params);
        }
    }
}
