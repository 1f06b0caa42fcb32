/*
 * Generic base for payment-document services. The subclass supplies the concrete bean type and
 * DAO. Saves go through the inherited m_grabar and deletes through the DAO's m_Borra, and
 * m_resultado reports results into the shared messages.
 */
package cyroTo.fi;

import renlaRio.ACommons.c_DAO_Comun;
import renlaRio.ACommons.c_SER_Comun;

/** Servicio de un documento de pago (recibo de cliente, orden de pago a proveedor), sin poliza contable. */
public abstract class c_SER_fi_Pago<T, X extends c_DAO_Comun<T>> extends c_SER_Comun<T, X> {

    protected c_SER_fi_Pago(X a_dao) {
        super(a_dao);
    }

    /** 1 alta (el Folio lo genera la base y queda en el BN), 2 modifica. */
    public boolean m_GRABAR_Macro(int a_oper, T a_bn) {
        boolean ok = m_grabar(a_oper, a_bn);
        if (ok) {
            // The folio is read from the bean after the save, so on an alta it shows the value the
            // database generated.
            v_msg1 = "Grabado, folio " + c_DAO_Comun.m_valor(c_DAO_Comun.m_aMapa(a_bn), "Folio");
        }
        return ok;
    }

    // a_verificar: la llamada siempre manda true; el borrado es el mismo
    public boolean m_Borrar(String a_folio, boolean a_verificar) {
        return m_resultado(dao.m_Borra(a_folio));
    }
}
