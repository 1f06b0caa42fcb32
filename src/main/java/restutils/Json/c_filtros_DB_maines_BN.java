/*
 * Plain bean for one listing filter read from JSON. Every field starts as "", so a property absent
 * from the JSON reads as empty text rather than null, and the class exposes only getters.
 */
package restutils.Json;

/** Un filtro de un listado: {"campo","tipo","valorIni","valorFin","comod_izq","comod_der","valorNot"}. */
public class c_filtros_DB_maines_BN {

    private String campo = "";
    private String tipo = "";
    private String valorIni = "";
    private String valorFin = "";
    private String comod_izq = "";
    private String comod_der = "";
    private String valorNot = "";

    public String getCampo() {
        return campo;
    }

    public String getTipo() {
        return tipo;
    }

    public String getValorIni() {
        return valorIni;
    }

    public String getValorFin() {
        return valorFin;
    }

    public String getComod_izq() {
        return comod_izq;
    }

    public String getComod_der() {
        return comod_der;
    }

    public String getValorNot() {
        return valorNot;
    }
}
