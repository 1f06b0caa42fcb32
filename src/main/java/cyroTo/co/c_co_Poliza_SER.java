/*
 * Thin service over the journal-entry DAO for saving, opening and listing entries. Each public
 * method first clears the outputs with m_limpiar, delegates to the DAO, and copies its messages
 * and data into the public fields. Subclasses supply a different DAO through the protected
 * constructor.
 */
package cyroTo.co;

import lanreLix.co.BN_CO_30_polizas_CAB;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.co.DAO_CO_30_polizas;

/** Servicio de polizas: grabar (cabecera + partidas), abrir y listar. */
public class c_co_Poliza_SER {

    /**
     * The same DAO instance serves every call on this service.
     */
    protected final DAO_CO_30_polizas dao;

    public BN_CO_30_polizas_CAB bn_cab_poliza;
    public String[] v_tits = new String[0];
    public String[][] v_arrData = new String[0][];
    public String v_msg1 = "";
    public String v_msg2 = "";
    public String v_msg3 = "";
    public String v_msgTec = "";

    public c_co_Poliza_SER(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        this(new DAO_CO_30_polizas(a_provider));
    }

    protected c_co_Poliza_SER(DAO_CO_30_polizas a_dao) {
        dao = a_dao;
    }

    /**
     * Called first by every operation, so a failure never leaves the previous call's entry or data
     * visible.
     */
    protected void m_limpiar() {
        bn_cab_poliza = null;
        v_tits = new String[0];
        v_arrData = new String[0][];
        v_msg1 = v_msg2 = v_msg3 = v_msgTec = "";
    }

    /** oper 1 crea (el numero de poliza queda en el BN), oper 2 modifica. */
    public boolean m_GRABAR_MACRO(int a_oper, BN_CO_30_polizas_CAB a_bn) {
        m_limpiar();
        // Anything other than 1 or 2 is rejected before the DAO is touched.
        if (a_oper != 1 && a_oper != 2) {
            v_msg1 = "Err: Oper no reconocida " + a_oper;
            return false;
        }
        if (!dao.m_Grabar_Poliza(a_oper, a_bn)) {
            v_msg1 = dao.v_msg1;
            // The DAO's technical message goes into both v_msg2 and v_msgTec.
            v_msgTec = v_msg2 = dao.v_msg2;
            return false;
        }
        // The bean is kept only on success; getPoliza reads the number the DAO assigned during the
        // save.
        bn_cab_poliza = a_bn;
        v_msg1 = "Se grabo la Poliza " + a_bn.getPoliza();
        return true;
    }

    /** Abre la poliza con sus partidas en bn_cab_poliza. */
    public boolean m_Abrir(String a_poliza) {
        m_limpiar();
        if (!dao.m_Abrir(a_poliza, true)) {
            v_msg1 = dao.v_msg1;
            v_msg2 = dao.v_msg2;
            return false;
        }
        // The opened entry is taken from the DAO's v_BN after a successful open.
        bn_cab_poliza = dao.v_BN;
        return true;
    }

    /** Lista de cabeceras: SELECT campos FROM t_polizas_cab where. */
    public boolean m_Lista(String a_campos, String a_where) {
        m_limpiar();
        // Null or blank fields select every column. a_where is appended as raw SQL after the table
        // name, so it must include its own WHERE keyword.
        String campos = a_campos == null || a_campos.isBlank() ? "*" : a_campos;
        boolean res = dao.m_Metadata_(1, "SELECT " + campos + " FROM " + dao.v_tableName + " " + (a_where == null ? "" : a_where), false);
        // Titles, data and messages are copied even when the query fails.
        v_tits = dao.v_titsCampos;
        v_arrData = dao.v_arrData;
        v_msg1 = dao.v_msg1;
        v_msg2 = dao.v_msg2;
        return res;
    }
}
