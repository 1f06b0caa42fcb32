/*
 * Value holder for the result of one batch step: the no-argument constructor gives resp false with
 * an empty message and JSON, and the three-argument constructor stores its arguments as given.
 */
package lanreLix.gen;

/** Resultado de un paso de un proceso por lotes: si salio bien, su mensaje y un JSON. */
public class BN_resp_generica {

    private boolean resp = false;
    private String mensaje = "";
    private String cad_json = "";

    public BN_resp_generica() {
    }

    /**
     * Null arguments are stored unchanged and returned by the getters.
     */
    public BN_resp_generica(boolean a_resp, String a_mensaje, String a_cad_json) {
        resp = a_resp;
        mensaje = a_mensaje;
        cad_json = a_cad_json;
    }

    public boolean isResp() {
        return resp;
    }

    public String getMensaje() {
        return mensaje;
    }

    public String getCad_json() {
        return cad_json;
    }
}
