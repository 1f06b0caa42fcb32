package cyroTo.fi;

import lanreLix.fi.BN_fi_reciboDePago_ctes;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.fi.DAO_FI_25_reciboDePago_Cte;

/** Servicio de la recibo de pago de cliente (sin poliza contable). */
public class SER_fi_reciboDePago_Cte {

    public String v_msg1 = "";
    public String v_msg2 = "";

    private final DAO_FI_25_reciboDePago_Cte dao;

    public SER_fi_reciboDePago_Cte(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        dao = new DAO_FI_25_reciboDePago_Cte(a_provider);
    }

    /** 1 alta (el Folio lo genera la base y queda en el BN), 2 modifica. */
    public boolean m_GRABAR_Macro(int a_oper, BN_fi_reciboDePago_ctes a_bn) {
        boolean ok = dao.m_Graba(a_oper, a_bn);
        v_msg1 = ok ? "Grabado, folio " + a_bn.getFolio() : dao.v_msg1;
        v_msg2 = dao.v_msg2;
        return ok;
    }

    // a_verificar: la llamada siempre manda true; el borrado es el mismo
    public boolean m_Borrar(String a_folio, boolean a_verificar) {
        boolean ok = dao.m_Borra(a_folio);
        v_msg1 = dao.v_msg1;
        v_msg2 = dao.v_msg2;
        return ok;
    }
}
