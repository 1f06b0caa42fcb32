/*
 * Service base that holds one DAO and, after each DAO call, copies its message fields through
 * m_resultado. m_grabar also keeps the saved bean in v_BN_CAB.
 */
package renlaRio.ACommons;

/** Base de los servicios sobre un DAO: copian sus mensajes y guardan el BN grabado. */
public abstract class c_SER_Comun<T, X extends c_DAO_Comun<T>> {

    public String v_msg1 = "";
    public String v_msg2 = "";
    // Documento grabado (cabecera con partidas)
    public Object v_BN_CAB;

    protected final X dao;

    protected c_SER_Comun(X a_dao) {
        dao = a_dao;
    }

    /** Copia los mensajes del DAO y devuelve a_res. */
    protected boolean m_resultado(boolean a_res) {
        v_msg1 = dao.v_msg1;
        v_msg2 = dao.v_msg2;
        return a_res;
    }

    /** Graba con el DAO: 1 alta (la clave nueva queda en el BN), 2 modifica; el BN grabado queda en v_BN_CAB. */
    protected boolean m_grabar(int a_oper, T a_bn) {
        boolean ok = m_resultado(dao.m_Grabar(a_oper, a_bn));
        // Cleared on failure, so v_BN_CAB never shows a bean left over from an earlier successful
        // save.
        v_BN_CAB = ok ? a_bn : null;
        return ok;
    }
}
