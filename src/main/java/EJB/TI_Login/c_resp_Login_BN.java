/*
 * Login response that carries an offline ticket alongside the base response fields and renders
 * them all as one JSON object string.
 */
package EJB.TI_Login;

import org.json.JSONObject;

import restutils.c_resp_BN;

public class c_resp_Login_BN extends c_resp_BN {

    // Boleto offline emitido en el login (null si no se emitio).
    private final String boleto_offline;

    public c_resp_Login_BN(boolean arg_resp, String arg_msg1, String arg_msg2, String arg_cuerpo, String arg_boletoOffline) {
        super(arg_resp, arg_msg1, arg_msg2, arg_cuerpo);
        this.boleto_offline = arg_boletoOffline;
    }

    public String getBoleto_offline() { return boleto_offline; }

    public String m_json() {
        String cuerpo = getDocto_json();
        // The body is otherwise inserted raw as JSON text, so null or empty becomes the JSON empty
        // string "".
        if (cuerpo == null || cuerpo.equals("")) {
            cuerpo = "\"\"";
        }
        // A missing ticket becomes JSON null rather than a quoted string.
        String boleto = (boleto_offline == null) ? "null" : JSONObject.quote(boleto_offline);
        return "{\"resp\":" + isResp() + ", \"msg1\":" + JSONObject.quote(getMsg_1()) + ", \"msg2\":" + JSONObject.quote(getMsg_2())
                + ", \"boleto_offline\":" + boleto
                + ",\"docto_json\":" + cuerpo + "}";
    }
}
