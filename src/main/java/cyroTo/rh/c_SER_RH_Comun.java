/*
 * Wraps an RH DAO: each public method delegates to the DAO, passes its boolean result through the
 * inherited m_resultado, then copies what the DAO left (the opened BN, listing titles and rows) or
 * a message into fields the caller reads next.
 */
package cyroTo.rh;

import renlaRio.ACommons.c_DAO_Comun;
import renlaRio.ACommons.c_SER_Comun;

/** Servicio de RH sobre su DAO: abrir, grabar, borrar y listar, con los mensajes del DAO. */
public abstract class c_SER_RH_Comun<T, X extends c_DAO_Comun<T>> extends c_SER_Comun<T, X> {

    public String v_ultFolio = "";
    public String[] v_tits = new String[0];
    public String[][] v_arrData = new String[0][];

    // lo que se borra, para el mensaje ("la checada")
    private final String v_que;

    protected c_SER_RH_Comun(X a_dao, String a_que) {
        super(a_dao);
        v_que = a_que;
    }

    public T m_abrir(String a_folio) {
        return m_resultado(dao.m_Abrir(a_folio)) ? dao.v_BN : null;
    }

    /**
     * After a successful save, v_ultFolio holds the BN's folio field, found case-insensitively; a
     * missing or null folio gives the text "null", and a failed save gives "".
     */
    public boolean m_Grabar(int a_oper, T a_bn) {
        boolean res = m_grabar(a_oper, a_bn);
        v_ultFolio = res ? "" + c_DAO_Comun.m_valor(c_DAO_Comun.m_aMapa(a_bn), "folio") : "";
        return res;
    }

    public boolean m_Borra_Folio(String a_folio) {
        boolean res = m_resultado(dao.m_Borrar(a_folio));
        if (res) {
            v_msg1 = "Se borro " + v_que + " " + a_folio;
        }
        return res;
    }

    /**
     * The DAO's titles and rows are copied whether or not the query succeeded.
     */
    public boolean m_Lista_Filtrada(String a_campos, String a_where, String a_groupBy, String a_orderBy) {
        boolean res = m_resultado(dao.m_Lista_Filtrada(a_campos, a_where, a_groupBy, a_orderBy));
        v_tits = dao.v_titsCampos;
        v_arrData = dao.v_arrData;
        return res;
    }
}
