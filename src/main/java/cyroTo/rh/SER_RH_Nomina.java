package cyroTo.rh;

import com.valvotor.util.JSon.c_JSon_to_X;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lanreLix.gen.BN_resp_generica;
import lanreLix.rh.Nomina.BN_RH_nomina_CAB;
import lanreLix.vt.reg_SD_SAT_Timbrar_EmisorYsellos_BN;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.rh.Nomina.DAO_RH_nomina;

/**
 * Recibos de nomina: grabar, abrir, listar. El timbrado/cancelacion CFDI de nomina y su
 * contabilizacion aun no estan implementados: responden error, nunca un exito inventado.
 */
public class SER_RH_Nomina {

    public BN_RH_nomina_CAB bn_cab_nomina;
    public String v_uuid = "", v_msg1 = "", v_msg2 = "", v_msg3 = "", v_XML_timbreado = "", temp_msg_aws_subir_XML = "", v_poliza = "";
    public String[] v_tits = new String[0];
    public String[][] v_arrData = new String[0][];

    private final DAO_RH_nomina dao;

    public SER_RH_Nomina(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        dao = new DAO_RH_nomina(a_provider);
    }

    private void m_limpiar() {
        v_uuid = v_msg1 = v_msg2 = v_msg3 = v_XML_timbreado = temp_msg_aws_subir_XML = v_poliza = "";
    }

    public boolean m_Metadata(int a_tipo, String a_sql) {
        m_limpiar();
        boolean res = dao.m_Metadata_(a_tipo, a_sql, false);
        v_msg1 = dao.v_msg1;
        v_msg2 = dao.v_msg2;
        v_tits = dao.v_titsCampos;
        v_arrData = dao.v_arrData;
        return res;
    }

    public boolean m_Abrir_reciboNomina(String a_folio, String a_serie) {
        m_limpiar();
        boolean res = dao.m_Abrir(a_folio, a_serie == null ? "" : a_serie);
        bn_cab_nomina = res ? dao.v_BN_cab : null;
        v_msg1 = dao.v_msg1;
        v_msg2 = dao.v_msg2;
        return res;
    }

    /** Graba el recibo (oper 1 alta, 2 modificar); despues lo timbraria y contabilizaria, que aun no esta implementado. */
    public boolean m_MACRO_GRABAR_y_timbrar(int a_oper, boolean a_timbrar, boolean a_contabilizar, BN_RH_nomina_CAB a_bn,
                                           reg_SD_SAT_Timbrar_EmisorYsellos_BN a_emisor, boolean a_esERP_o_GOB) {
        m_limpiar();
        if (!m_grabar(a_oper, a_bn, null)) {
            return false;
        }
        String recibo = "Recibo " + a_bn.getFolio() + a_bn.getSerie() + " grabado";
        if (a_timbrar && !m_Timbrar_CFDI(a_bn, a_emisor)) {
            v_msg1 = "Err: " + recibo + ", pero el timbrado CFDI de nomina aun no implementado";
            return false;
        }
        if (a_contabilizar) {
            v_msg1 = "Err: " + recibo + ", pero la contabilizacion de nomina aun no implementada";
            return false;
        }
        v_msg1 = recibo;
        return true;
    }

    /** Graba cada recibo como nuevo; un resultado por recibo. El timbrado y la contabilizacion aun no estan implementados. */
    public List<BN_resp_generica> m_MACRO_GRABAR_y_timbrar_MASIVO(boolean a_timbrar, boolean a_contabilizar, List<BN_RH_nomina_CAB> a_recibos,
                                                                 reg_SD_SAT_Timbrar_EmisorYsellos_BN a_emisor, boolean a_esERP_o_GOB,
                                                                 String a_usuarioAutor, String a_conceptoNomina) {
        m_limpiar();
        List<BN_resp_generica> resps = new ArrayList<>();
        for (BN_RH_nomina_CAB bn : a_recibos) {
            boolean res = m_grabar(1, bn, a_usuarioAutor);
            String msg = res ? "Recibo " + bn.getFolio() + bn.getSerie() + " grabado" : v_msg1 + " " + v_msg2;
            if (res && a_timbrar && !m_Timbrar_CFDI(bn, a_emisor)) {
                res = false;
                msg += "; " + v_msg1;
            }
            resps.add(new BN_resp_generica(res, msg, m_json(Map.of("folio", bn.getFolio(), "serie", bn.getSerie()))));
        }
        v_msg1 = "";
        if (a_contabilizar) {
            v_msg2 = "Err: contabilizacion de nomina aun no implementada";
        }
        return resps;
    }

    public boolean m_Timbrar_CFDI(BN_RH_nomina_CAB a_bn, reg_SD_SAT_Timbrar_EmisorYsellos_BN a_emisor) {
        v_uuid = v_XML_timbreado = "";
        v_msg1 = "Err: timbrado CFDI de nomina aun no implementado";
        v_msg2 = v_msg3 = "";
        return false;
    }

    public boolean m_Cancelar_CFDI_Nomina(reg_SD_SAT_Timbrar_EmisorYsellos_BN a_emisor, BN_RH_nomina_CAB a_bn, String a_motivo, String a_uuidSustituyente) {
        m_limpiar();
        v_msg1 = "Err: cancelacion CFDI de nomina aun no implementada";
        return false;
    }

    private boolean m_grabar(int a_oper, BN_RH_nomina_CAB a_bn, String a_autor) {
        bn_cab_nomina = a_bn;
        if (a_bn == null) {
            v_msg1 = "Err: recibo de nomina null";
            return false;
        }
        if (a_oper == 1) {
            a_bn.setFecha_creacion(new Date(System.currentTimeMillis()));
            a_bn.setHora_creacion(new java.sql.Time(System.currentTimeMillis()).toString());
            if (a_autor != null && !a_autor.isBlank() && a_bn.getAutor().isBlank()) {
                a_bn.setAutor(a_autor);
            }
        }
        boolean res = dao.m_Grabar(a_oper, a_bn);
        v_msg1 = res ? "" : "Err: " + dao.v_msg1;
        v_msg2 = res ? "" : dao.v_msg2;
        return res;
    }

    private static String m_json(Object a_obj) {
        try {
            return c_JSon_to_X.v_mapper.writeValueAsString(a_obj);
        } catch (Exception e) {
            return "";
        }
    }
}
