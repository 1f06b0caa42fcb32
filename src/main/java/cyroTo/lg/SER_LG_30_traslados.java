package cyroTo.lg;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;

import com.valvotor.util.util.c_StrToNum;

import lanreLix.lg.BN_LG_30_traslados_CAB;
import lanreLix.lg.BN_LG_30_traslados_DET;
import lanreLix.vt.reg_SD_SAT_Timbrar_EmisorYsellos_BN;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;
import renlaRio.mm.c_MM_SQL;

/** Documentos de traslado (mercancia en transito): dblg_operaciones.t_traslados_cab / _det. */
public class SER_LG_30_traslados extends c_DAO_Comun<BN_LG_30_traslados_CAB> {

    static final String T_DET = "dblg_operaciones.t_traslados_det";
    static final String K_DONDE = " WHERE folio = ? AND serie_folios = ?";

    public BN_LG_30_traslados_CAB v_BN_CAB_Traslado;
    public String[] v_Tits = new String[0];
    public String[][] v_arData = new String[0][];

    public SER_LG_30_traslados(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_LG_30_traslados_CAB.class, "dblg_operaciones.t_traslados_cab");
    }

    /**
     * oper 1 alta (folio siguiente de la serie, queda en el BN), 2 modificar (si no esta timbrado).
     * Graba el documento; el timbrado CFDI de traslado aun no esta implementado, el documento queda sin timbrar.
     */
    public boolean m_GRABAR_Macro(int a_oper, BN_LG_30_traslados_CAB a_bn, reg_SD_SAT_Timbrar_EmisorYsellos_BN a_emisorYsellos) {
        v_BN_CAB_Traslado = null;
        if (a_oper != 1 && a_oper != 2) {
            v_msg1 = "Err: oper no valida para grabar el traslado " + a_oper;
            return false;
        }
        String serie = a_bn.getSerie_folios() == null ? "" : a_bn.getSerie_folios();
        boolean res = m_transaccion(cn -> {
            if (a_oper == 1) {
                a_bn.setFolio((int) c_MM_SQL.m_numero(cn, "SELECT MAX(folio) FROM " + v_tableName + " WHERE serie_folios = ?", serie) + 1);
                a_bn.setFecha_creacion(new Date(System.currentTimeMillis()));
                a_bn.setHora_Creacion(LocalTime.now().truncatedTo(ChronoUnit.SECONDS).toString());
            } else {
                List<Map<String, Object>> ant = c_MM_SQL.m_mapas(cn, "SELECT UUID FROM " + v_tableName + K_DONDE, a_bn.getFolio(), serie);
                if (ant.isEmpty()) {
                    throw new SQLException("No existe el traslado " + a_bn.getFolio() + serie);
                }
                if (!c_MM_SQL.m_txt(ant.get(0), "uuid").isEmpty()) {
                    throw new SQLException("El traslado ya esta timbrado, no se puede modificar");
                }
                m_ejecutar(cn, "DELETE FROM " + T_DET + " WHERE id_folio_cab = ? AND serie_folios = ?", a_bn.getFolio(), serie);
                m_ejecutar(cn, "DELETE FROM " + v_tableName + K_DONDE, a_bn.getFolio(), serie);
            }
            m_insertarBN(cn, v_tableName, a_bn);
            for (BN_LG_30_traslados_DET det : a_bn.getPartidas()) {
                det.setId_folio_cab(a_bn.getFolio());
                det.setSerie_folios(serie);
                m_insertarBN(cn, T_DET, det, "id");
            }
        });
        if (res) {
            v_BN_CAB_Traslado = a_bn;
            v_msg1 = "Traslado grabado: " + a_bn.getFolio() + serie;
            v_msg2 = "Documento sin timbrar: el timbrado CFDI de traslado aun no implementado";
        }
        return res;
    }

    /** Abre el traslado con sus partidas en v_BN_CAB_Traslado. */
    public boolean m_abrir(String a_folio, String a_serie) {
        v_BN_CAB_Traslado = null;
        int folio = c_StrToNum.m_StringToInt(a_folio);
        String serie = a_serie == null ? "" : a_serie;
        if (!m_consultar("SELECT * FROM " + v_tableName + K_DONDE, true, folio, serie)) {
            return false;
        }
        if (v_BN == null) {
            v_msg1 = "No existe el traslado: ";
            return false;
        }
        try (Connection cn = miTenantProvider.get()) {
            v_BN.setPartidas(m_consultarBNs(cn, "SELECT * FROM " + T_DET + " WHERE id_folio_cab = ? AND serie_folios = ? ORDER BY id",
                    BN_LG_30_traslados_DET.class, folio, serie));
        } catch (Exception e) {
            m_error("Error al leer las partidas del traslado: ", e);
            return false;
        }
        v_BN_CAB_Traslado = v_BN;
        return true;
    }

    /** Lista de cabeceras con el where dado. */
    public boolean m_metadata(String a_where) {
        boolean res = m_consultar("SELECT * FROM " + v_tableName + " " + (a_where == null ? "" : a_where) + " ORDER BY fecha_creacion DESC, folio DESC", false);
        v_Tits = v_titsCampos;
        v_arData = v_arrData;
        if (res && v_arrData.length == 0) {
            v_msg1 = "No hay datos";
            return false;
        }
        return res;
    }
}
