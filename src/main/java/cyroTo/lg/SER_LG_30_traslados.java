package cyroTo.lg;

import java.sql.Connection;
import java.sql.Date;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;

import lanreLix.lg.BN_LG_30_traslados_CAB;
import lanreLix.lg.BN_LG_30_traslados_DET;
import lanreLix.vt.reg_SD_SAT_Timbrar_EmisorYsellos_BN;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Docto;

/** Documentos de traslado (mercancia en transito): dblg_operaciones.t_traslados_cab / _det, clave folio + serie_folios. */
public class SER_LG_30_traslados extends c_DAO_Docto<BN_LG_30_traslados_CAB, BN_LG_30_traslados_DET> {

    public BN_LG_30_traslados_CAB v_BN_CAB_Traslado;
    public String[] v_Tits = new String[0];
    public String[][] v_arData = new String[0][];

    public SER_LG_30_traslados(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_LG_30_traslados_CAB.class, BN_LG_30_traslados_DET.class, "dblg_operaciones.t_traslados_cab", "dblg_operaciones.t_traslados_det",
                "folio", "id_folio_cab", "serie_folios", CLAVE_MAX);
    }

    /** Alta: el folio siguiente de la serie; modificar: solo si no esta timbrado. */
    @Override
    protected void m_antesDeGrabar(Connection cn, int a_oper, BN_LG_30_traslados_CAB a_bn) throws Exception {
        if (a_oper == 1) {
            a_bn.setFolio(0);
            a_bn.setFecha_creacion(new Date(System.currentTimeMillis()));
            a_bn.setHora_Creacion(LocalTime.now().truncatedTo(ChronoUnit.SECONDS).toString());
        } else {
            m_noTimbrado(cn, a_bn);
        }
    }

    /**
     * oper 1 alta (folio siguiente de la serie, queda en el BN), 2 modificar (si no esta timbrado).
     * Graba el documento; el timbrado CFDI de traslado aun no esta implementado, el documento queda sin timbrar.
     */
    public boolean m_GRABAR_Macro(int a_oper, BN_LG_30_traslados_CAB a_bn, reg_SD_SAT_Timbrar_EmisorYsellos_BN a_emisorYsellos) {
        v_BN_CAB_Traslado = null;
        if (!m_Grabar(a_oper, a_bn)) {
            return false;
        }
        v_BN_CAB_Traslado = a_bn;
        v_msg2 = "Documento sin timbrar: el timbrado CFDI de traslado aun no implementado";
        return true;
    }

    /** Abre el traslado con sus partidas en v_BN_CAB_Traslado. */
    public boolean m_abrir(String a_folio, String a_serie) {
        boolean res = m_Abrir(a_folio, a_serie, true);
        v_BN_CAB_Traslado = res ? v_BN : null;
        return res;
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
