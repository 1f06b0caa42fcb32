/*
 * Input for posting a batch of CFDI XMLs as one poliza, carrying the batch id, header date,
 * concept, author, up to three account numbers and the list of XML metadata. Every accessor is a
 * getter, so nothing in this class changes the values after they are filled.
 */
package lanreLix.co;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * Semilla de un lote de XMLs a contabilizar en una poliza (la envia el cliente ya armada): fecha y
 * concepto de la poliza, las cuentas a usar (vacias: las del codigo agrupador por omision) y los
 * datos de cada CFDI.
 */
public class BN_CO_tmpSemilla_Contabilizar_CAB {

    private String lote_id = "";
    private String uuid_cab = "";
    private Date fecha_contab = null;
    private String concepto = "";
    private String autor = "";
    // Gasto o ingreso, IVA, y proveedor o cliente.
    private String cuenta_principal = "";
    /**
     * cuenta_iva and cuenta_contraparte also start as "", the empty case that the class comment
     * describes.
     */
    private String cuenta_iva = "";
    private String cuenta_contraparte = "";
    /**
     * Starts as an empty list, so a seed with no XMLs gives an empty list rather than null.
     */
    private List<BN_XML_almacenMetadata> xmls = new ArrayList<>();

    public BN_CO_tmpSemilla_Contabilizar_CAB() {
    }

    public String getLote_id() {
        return lote_id;
    }

    public String getUuid_cab() {
        return uuid_cab;
    }

    public Date getFecha_contab() {
        return fecha_contab;
    }

    public String getConcepto() {
        return concepto;
    }

    public String getAutor() {
        return autor;
    }

    public String getCuenta_principal() {
        return cuenta_principal;
    }

    public String getCuenta_iva() {
        return cuenta_iva;
    }

    public String getCuenta_contraparte() {
        return cuenta_contraparte;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<BN_XML_almacenMetadata> getXmls() {
        return xmls;
    }
}
