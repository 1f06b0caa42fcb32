/*
 * Immutable holder of one reply: a result flag, two messages and the document as JSON text, all
 * set once in the constructor. By JavaBeans naming the getters expose the properties resp, msg_1,
 * msg_2 and docto_json.
 */
package restutils;

/** Respuesta simple de un EJB: resultado, dos mensajes y un documento JSON. */
public class c_resp_BN {

    private final boolean resp;
    private final String msg_1;
    private final String msg_2;
    private final String docto_json;

    public c_resp_BN(boolean a_resp, String a_msg1, String a_msg2, String a_docto_json) {
        resp = a_resp;
        msg_1 = a_msg1;
        msg_2 = a_msg2;
        docto_json = a_docto_json;
    }

    public boolean isResp() {
        return resp;
    }

    public String getMsg_1() {
        return msg_1;
    }

    public String getMsg_2() {
        return msg_2;
    }

    public String getDocto_json() {
        return docto_json;
    }
}
