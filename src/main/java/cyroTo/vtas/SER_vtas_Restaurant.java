/*
 * Runs a restaurant point of sale in which each occupied table (recurso_id) is a draft remission
 * and its dishes are the remission lines. Every operation clears v_BN_CAB, creates a fresh
 * DAO_SD_17_Remisiones and performs one DAO action. The result then passes through m_resultado,
 * which sets the messages and, on success, reloads the remission into v_BN_CAB.
 * m_buscarPassword_de_Capitan stands apart: it checks a captain password through DAO_TI_Users.
 */
package cyroTo.vtas;

import com.valvotor.util.util.c_StrToNum;

import java.time.LocalDate;

import lanreLix.vt.BN_SD_17_Remisiones_CAB;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_parDB;
import renlaRio.ti.DAO_TI_Users;
import renlaRio.vt.DAO_SD_17_Remisiones;

/**
 * Punto de venta de restaurante: cada mesa (recurso_id) ocupada es una remision en BORRADOR;
 * sus platillos son las partidas de la remision.
 */
public class SER_vtas_Restaurant {

    private final c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    public String v_msg1 = "";
    public String v_msg2 = "";
    public BN_SD_17_Remisiones_CAB v_BN_CAB;

    public SER_vtas_Restaurant(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        miTenantProvider = a_provider;
    }

    /** Copia mensajes del DAO; con exito reabre la remision en v_BN_CAB. */
    private boolean m_resultado(boolean a_res, DAO_SD_17_Remisiones a_dao, String a_folio, String a_serie, String a_msgOk) {
        // On success v_msg1 takes the given text and v_msg2 is cleared; on failure both come from
        // the DAO.
        v_msg1 = a_res ? a_msgOk : a_dao.v_msg1;
        v_msg2 = a_res ? "" : a_dao.v_msg2;
        // Reloads the remission with its lines so v_BN_CAB shows the state after the change. A
        // null folio skips the reload, and a failed reload leaves v_BN_CAB null without changing
        // the result.
        if (a_res && a_folio != null && a_dao.m_Abrir(a_folio, a_serie, true)) {
            v_BN_CAB = a_dao.v_BN;
        }
        return a_res;
    }

    /** Abre la mesa: crea la remision en BORRADOR con sus platillos (importes desde las partidas), si la mesa esta libre. */
    public boolean m_CREAR_REMISION_ABRE_MESA(BN_SD_17_Remisiones_CAB a_bn) {
        v_BN_CAB = null;
        DAO_SD_17_Remisiones dao = new DAO_SD_17_Remisiones(miTenantProvider);
        try {
            // Only a positive recurso_id is checked; a non-empty answer from the DAO names the
            // remission already holding that table.
            String ocupada = a_bn.getRecurso_id() > 0 ? dao.m_remisionAbiertaEnMesa(a_bn.getRecurso_id()) : "";
            if (!ocupada.isEmpty()) {
                v_msg1 = "Err: La mesa " + a_bn.getRecurso_id() + " esta ocupada por la remision " + ocupada;
                return false;
            }
        } catch (Exception e) {
            v_msg1 = "Error al revisar la mesa: ";
            v_msg2 = String.valueOf(e.getMessage());
            return false;
        }
        // A table always opens as BORRADOR, whatever status was sent, and its totals come from the
        // lines.
        a_bn.setEstatus("BORRADOR");
        if (a_bn.getFecha() == null || a_bn.getFecha().isBlank()) {
            a_bn.setFecha(LocalDate.now().toString());
        }
        a_bn.m_calcularTotales();
        boolean res = dao.m_Grabar(1, a_bn);
        return m_resultado(res, dao, "" + a_bn.getRemision(), a_bn.getSerie(), dao.v_msg1);
    }

    /** Agrega los platillos (partidas del BN, con sus importes y el descuento global de la remision) a la remision abierta de la mesa. */
    public boolean m_Agregar_Platillos_A_Remnision_Mesa(BN_SD_17_Remisiones_CAB a_bn) {
        v_BN_CAB = null;
        DAO_SD_17_Remisiones dao = new DAO_SD_17_Remisiones(miTenantProvider);
        String folio = "" + a_bn.getRemision();
        // Opened without lines, only to read the header's DesctoGlob_porc.
        if (!dao.m_Abrir(folio, a_bn.getSerie(), false)) {
            return m_resultado(false, dao, null, null, "");
        }
        // Each new line computes its amounts with the stored global discount, not one sent by the
        // caller, before the lines are appended.
        a_bn.getPartidas().forEach(p -> p.m_calcularImportes(dao.v_BN.getDesctoGlob_porc()));
        return m_resultado(dao.m_agregarPartidas(a_bn), dao, folio, a_bn.getSerie(), "Platillos agregados a la remision " + folio + a_bn.getSerie());
    }

    public boolean m_cambiar_Mesa(String a_remision, String a_serie, String a_mesa) {
        v_BN_CAB = null;
        DAO_SD_17_Remisiones dao = new DAO_SD_17_Remisiones(miTenantProvider);
        // The table text is converted with c_StrToNum.m_StringToInt before recurso_id is updated.
        boolean res = dao.m_actualizarCab(a_remision, a_serie, "recurso_id", c_StrToNum.m_StringToInt(a_mesa));
        return m_resultado(res, dao, a_remision, a_serie, "Remision " + a_remision + a_serie + " cambiada a la mesa " + a_mesa);
    }

    public boolean m_cambiar_Mesero(String a_remision, String a_serie, String a_meseroId, String a_meseroNombre) {
        v_BN_CAB = null;
        DAO_SD_17_Remisiones dao = new DAO_SD_17_Remisiones(miTenantProvider);
        boolean res = dao.m_actualizarCab(a_remision, a_serie, "id_Vendedor,vendedor_nombre", c_StrToNum.m_StringToInt(a_meseroId), a_meseroNombre);
        return m_resultado(res, dao, a_remision, a_serie, "Mesero cambiado en la remision " + a_remision + a_serie);
    }

    /** Pasa los consumos de la segunda remision (folio+serie) a la primera y cierra la segunda. */
    public boolean m_juntarMesas(String a_remSerie1, String a_remSerie2) {
        v_BN_CAB = null;
        // Each argument is a folio joined with its serie; index 0 is the folio and index 1 the
        // serie. The first remission is kept and is the one reloaded.
        String[] r1 = c_parDB.m_separaFolioDeSerie(a_remSerie1);
        String[] r2 = c_parDB.m_separaFolioDeSerie(a_remSerie2);
        DAO_SD_17_Remisiones dao = new DAO_SD_17_Remisiones(miTenantProvider);
        boolean res = dao.m_juntar(r1[0], r1[1], r2[0], r2[1]);
        return m_resultado(res, dao, r1[0], r1[1], "Mesas juntadas en la remision " + a_remSerie1);
    }

    public boolean m_eliminar_una_partida_de_Remision(String a_idPartida) {
        v_BN_CAB = null;
        DAO_SD_17_Remisiones dao = new DAO_SD_17_Remisiones(miTenantProvider);
        // No folio is known here, so v_BN_CAB is not reloaded.
        return m_resultado(dao.m_borrarPartida(a_idPartida), dao, null, null, "Partida eliminada: " + a_idPartida);
    }

    /** Libera la mesa borrando su remision, solo si no tiene consumos. */
    public boolean m_desocuparMesaSinConsumos(String a_remision, String a_serie) {
        v_BN_CAB = null;
        DAO_SD_17_Remisiones dao = new DAO_SD_17_Remisiones(miTenantProvider);
        if (!dao.m_Abrir(a_remision, a_serie, true)) {
            return m_resultado(false, dao, null, null, "");
        }
        // Even one line blocks the deletion, so only tables with no consumption can be freed this
        // way.
        if (!dao.v_BN.getPartidas().isEmpty()) {
            v_msg1 = "Err: La remision " + a_remision + a_serie + " tiene consumos; no se puede desocupar la mesa";
            v_msg2 = "";
            return false;
        }
        return m_resultado(dao.m_BorraRemision(a_remision, a_serie), dao, null, null, "Mesa desocupada");
    }

    /** Busca un usuario con perfil de capitan cuyo password sea el dado. */
    public boolean m_buscarPassword_de_Capitan(String a_password) {
        v_msg1 = v_msg2 = "";
        try {
            DAO_TI_Users dao = new DAO_TI_Users(miTenantProvider);
            // The WHERE fragment limits candidates to profiles containing capitan in any letter
            // case; on success v_msg2 carries the matching user's name.
            if (dao.m_buscarUser_PorPass_Comandero(a_password, true, " WHERE LOWER(PerfilUser) LIKE '%capitan%'")) {
                v_msg1 = "Ok";
                v_msg2 = dao.v_BN.getUsuario();
                return true;
            }
            // Tells a wrong password (K_CLAVE_NO_VALIDA) apart from a lookup error, which reports
            // the DAO detail in v_msg2.
            if (DAO_TI_Users.K_CLAVE_NO_VALIDA.equals(dao.v_msg1)) {
                v_msg1 = "Err: Password de capitan no valido";
                return false;
            }
            v_msg1 = "Error al buscar el password de capitan: ";
            v_msg2 = dao.v_msg2;
            return false;
        } catch (Exception e) {
            v_msg1 = "Error al buscar el password de capitan: ";
            v_msg2 = String.valueOf(e.getMessage());
            return false;
        }
    }
}
