/*
 * Header of an accounting poliza that holds its entry lines in lista_det as BN_CO_30_polizas_DET
 * objects. Fields default to 0, "" or null, and the creation date and time are kept as a
 * java.sql.Date and a String. Only the number, creation date and time, and line list can be set
 * from outside.
 */
package lanreLix.co;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/** Cabecera de poliza (dbco_polizas.t_polizas_cab) con sus partidas. */
public class BN_CO_30_polizas_CAB {

    /**
     * Stays 0 until setPoliza assigns a number.
     */
    private int poliza = 0;
    private int tipo_poliza = 0; // 1-ig, 2-eg, 3-dr
    private Date fecha_contab = null;
    private Date fecha_creacion = null;
    private String hora_creacion = null;
    private String moneda = "";
    private double moneda_tc = 0.0;
    private String concepto = "";
    private String uuid_cab = "";
    private String origen_folio = "";
    private String origen = "";
    private String folio_bancario = "";
    private int metodo_pago = 0; // 2-cheque 3-Transferencia
    private String autor = "";
    private int polizadepago = 0;
    private int poliza_sig = 0;
    private String poliza_origen = "";
    private boolean estatus_comp = false;
    private boolean autorizada = false;
    private String concil_banco = "";
    private String clase = "";
    // Partidas (dbco_polizas.t_polizas_det)
    private List<BN_CO_30_polizas_DET> lista_det = new ArrayList<>();

    public BN_CO_30_polizas_CAB() {
    }

    public int getPoliza() {
        return poliza;
    }

    public void setPoliza(int poliza) {
        this.poliza = poliza;
    }

    public Date getFecha_creacion() {
        return fecha_creacion;
    }

    public void setFecha_creacion(Date fecha_creacion) {
        this.fecha_creacion = fecha_creacion;
    }

    public void setHora_creacion(String hora_creacion) {
        this.hora_creacion = hora_creacion;
    }

    /**
     * Returns the list itself, not a copy, so lines added through it change this header's entries
     * directly.
     */
    public List<BN_CO_30_polizas_DET> getLista_det() {
        return lista_det;
    }

    /**
     * Replaces the list reference outright; a null argument is stored as is and later returned by
     * getLista_det.
     */
    public void setLista_det(List<BN_CO_30_polizas_DET> lista_det) {
        this.lista_det = lista_det;
    }
}
