/*
 * Holds one product lot: a long lot key and the lot text, product key and name, status, author,
 * customs import data, quantity and unit, an index, and the expiry settings. Readers get the key,
 * lot text, product key, author and quantity. setNumero_Lote and setFolio_mov_alta are the only
 * writers.
 */
package lanreLix.mm;

import java.sql.Date;

/** Lote de un producto: dbmm_movsinventario.t_lotes */
public class BN_MM_35_Lotes {

    private long Numero_Lote = 0;
    private String Lote = "";
    private String Clave_Producto = "";
    private String Producto = "";
    private String Estatus = "";
    private String Autor = "";
    /**
     * Activar_datosAduana starts false and Import_FechaPedimento null, so a new lot carries no
     * customs data beyond empty strings.
     */
    private boolean Activar_datosAduana = false;
    private String Import_NoPedimento = "";
    private Date Import_FechaPedimento = null;
    private String Import_Aduana = "";
    private String Import_Ciudad = "";
    private String Import_Frontera = "";
    private double Cantidad = 0.0;
    private String Unidad_Medida = "";
    private int Main_Index = 0;
    /**
     * es_caducable starts false, and both fecha_fabricacion and fecha_caducidad start null.
     */
    private boolean es_caducable = false;
    private Date fecha_fabricacion = null;
    private Date fecha_caducidad = null;
    /**
     * A long like BN_MM_22_movsInven_CAB.folio, so it can hold that header's folio unchanged.
     */
    private long folio_mov_alta = 0;

    public BN_MM_35_Lotes() {
    }

    public long getNumero_Lote() {
        return Numero_Lote;
    }

    public void setNumero_Lote(long Numero_Lote) {
        this.Numero_Lote = Numero_Lote;
    }

    public String getLote() {
        return Lote;
    }

    public String getClave_Producto() {
        return Clave_Producto;
    }

    public String getAutor() {
        return Autor;
    }

    public double getCantidad() {
        return Cantidad;
    }

    public void setFolio_mov_alta(long folio_mov_alta) {
        this.folio_mov_alta = folio_mov_alta;
    }
}
