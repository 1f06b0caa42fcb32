/*
 * Validates and saves inventory movement documents through DAO_MM_22_movsInven, optionally posting
 * their accounting entry in the same save. m_CrearMovimiento and m_CREAR_TRASPASOS_un_solo_DOCTO
 * both validate first and then call m_grabar, which asks m_pasoPoliza for a posting step. When the
 * company configuration enables posting, the DAO runs that step with the save; otherwise it does a
 * plain alta. The transfer method rewrites the bean's lines into paired exit and entry lines
 * before saving. Results are left in v_folioUlt, v_msg1 and v_msg2, which each validation resets.
 */
package cyroTo.mm;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.valvotor.util.JSon.c_JSon_to_X;

import cyroTo.co.contaAutom_BNofXMLs.c_ConAutom_XMLs_10_MAster;

import lanreLix.co.BN_CO_30_polizas_CAB;
import lanreLix.config.c_BN_ConfigEmpresa;
import lanreLix.mm.BN_MM_22_movsInven_CAB;
import lanreLix.mm.BN_MM_22_movsInven_DET;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;
import renlaRio.ACommons.c_DAO_Comun.c_PasoSQL;
import renlaRio.mm.DAO_MM_22_movsInven;

/**
 * Servicio de movimientos de inventario: valida y graba el documento (las salidas llevan cantidad negativa); con
 * K_MM_ContabilizarMovsInventario graba tambien su poliza en la misma transaccion.
 */
public class SER_MM_movsInventario {

    /**
     * May be null, in which case no posting is attempted.
     */
    private final c_BN_ConfigEmpresa v_config;
    private final c_Interfaz_providerConexionDB_ParaDAOs v_provider;
    public DAO_MM_22_movsInven dao_movsInven;
    /**
     * Folio of the last saved document; 0 after a failed validation or save.
     */
    public long v_folioUlt = 0;
    public String v_msg1 = "";
    public String v_msg2 = "";

    public SER_MM_movsInventario(c_Interfaz_providerConexionDB_ParaDAOs a_provider, c_BN_ConfigEmpresa a_config) {
        v_config = a_config;
        v_provider = a_provider;
        dao_movsInven = new DAO_MM_22_movsInven(a_provider);
    }

    private boolean m_validar(BN_MM_22_movsInven_CAB a_bn) {
        // Resets the outputs so they never show a previous call's folio or message.
        v_folioUlt = 0;
        v_msg1 = v_msg2 = "";
        if (a_bn.getPartidas() == null || a_bn.getPartidas().isEmpty()) {
            v_msg1 = "Err: el movimiento no tiene partidas";
            return false;
        }
        for (BN_MM_22_movsInven_DET d : a_bn.getPartidas()) {
            // The quantity may have either sign but must not be zero.
            if (d.getId_producto() == null || d.getId_producto().isBlank() || d.getAlmacen() == null || d.getAlmacen().isBlank() || d.getCantidad() == 0) {
                v_msg1 = "Err: cada partida requiere producto, almacen y cantidad distinta de cero (" + d.getId_producto() + ")";
                return false;
            }
        }
        return true;
    }

    /** Con K_MM_ContabilizarMovsInventario, el paso que graba la poliza del movimiento a_bn ya grabado y pone su numero en el BN; sin ella null. */
    public c_PasoSQL m_pasoPoliza(BN_MM_22_movsInven_CAB a_bn) {
        if (v_config == null || !v_config.isK_MM_ContabilizarMovsInventario()) {
            return null;
        }
        // The accounting object is created when the step is built. The posting itself runs only
        // when the DAO invokes the step with its connection.
        c_ConAutom_XMLs_10_MAster conta = new c_ConAutom_XMLs_10_MAster(v_provider, v_config.isEs_mainesOpenGratis_H2());
        return cn -> {
            BN_CO_30_polizas_CAB poliza = conta.m_PolizaCrear_40_MovInventario(a_bn, cn);
            // Throwing here makes the DAO save fail as a whole and carries the posting messages.
            if (poliza == null) {
                throw new SQLException("no se grabo la poliza del movimiento: " + conta.v_msg1 + " " + conta.v_msg2);
            }
            // The posting number is stored in the movement bean.
            c_DAO_Comun.m_poner(a_bn, "poliza", poliza.getPoliza());
        };
    }

    private boolean m_grabar(BN_MM_22_movsInven_CAB a_bn) {
        c_PasoSQL poliza = m_pasoPoliza(a_bn);
        // Without posting, the save is always an alta (operation 1).
        boolean res = poliza != null ? dao_movsInven.m_Grabar_con_Poliza(a_bn, poliza) : dao_movsInven.m_Grabar(1, a_bn, null);
        if (!res) {
            v_msg1 = dao_movsInven.v_msg1;
            v_msg2 = dao_movsInven.v_msg2;
            return false;
        }
        // Read from the bean after the save, which holds the folio the save assigned.
        v_folioUlt = a_bn.getFolio();
        v_msg1 = dao_movsInven.v_msg1;
        return true;
    }

    public boolean m_CrearMovimiento(BN_MM_22_movsInven_CAB a_bn) {
        // Nothing is saved when validation fails, because the && stops before m_grabar.
        return m_validar(a_bn) && m_grabar(a_bn);
    }

    /**
     * Traspaso en un solo documento: por cada partida una salida (cantidad negativa) del almacen origen
     * y una entrada (positiva) al almacen y sucursal destino.
     */
    public boolean m_CREAR_TRASPASOS_un_solo_DOCTO(BN_MM_22_movsInven_CAB a_bn, String a_sucursalDestino, String a_almacenDestino) {
        if (!m_validar(a_bn)) {
            return false;
        }
        if (a_almacenDestino == null || a_almacenDestino.isBlank()) {
            v_msg1 = "Err: falta el almacen destino del traspaso";
            return false;
        }
        // Validation runs on the original lines. The expanded list replaces them only after every
        // line passes the checks below, so a rejected transfer leaves the bean's lines untouched.
        List<BN_MM_22_movsInven_DET> partidas = new ArrayList<>();
        for (BN_MM_22_movsInven_DET d : a_bn.getPartidas()) {
            // The comparison ignores case and surrounding spaces. Any single line whose warehouse
            // equals the destination rejects the whole transfer.
            if (d.getAlmacen().trim().equalsIgnoreCase(a_almacenDestino.trim())) {
                v_msg1 = "Err: el almacen destino es el mismo que el origen: " + a_almacenDestino;
                return false;
            }
            // el signo de cantidad y costo lo pone DAO_MM_22_movsInven por la clase (SALIDA resta)
            double cant = Math.abs(d.getCantidad());
            // Each line is converted through the Jackson mapper into a new object, so the exit,
            // the entry and the original can be changed independently.
            BN_MM_22_movsInven_DET sal = c_JSon_to_X.v_mapper.convertValue(d, BN_MM_22_movsInven_DET.class);
            sal.setClase_mov("SALIDA");
            sal.setDescrip_mov("Traspaso a " + a_almacenDestino.trim());
            sal.setCantidad(cant);
            // Example: a line in warehouse A with quantity -3 and unit cost 10, transferred to B,
            // gives an exit from A and an entry to B. Each has quantity 3 and total cost 30.
            sal.setCosto_total(cant * d.getCosto_unitario());
            BN_MM_22_movsInven_DET ent = c_JSon_to_X.v_mapper.convertValue(d, BN_MM_22_movsInven_DET.class);
            ent.setClase_mov("ENTRADA");
            ent.setDescrip_mov("Traspaso de " + d.getAlmacen().trim());
            ent.setCantidad(cant);
            ent.setCosto_total(cant * d.getCosto_unitario());
            ent.setAlmacen(a_almacenDestino.trim());
            // Without a destination branch, the entry keeps the original line's branch.
            if (a_sucursalDestino != null && !a_sucursalDestino.isBlank()) {
                ent.setSucursal(a_sucursalDestino.trim());
            }
            partidas.add(sal);
            partidas.add(ent);
        }
        // The caller's bean now holds two lines per original line, exit first, then entry.
        a_bn.setPartidas(partidas);
        return m_grabar(a_bn);
    }
}
