/*
 * Holds one product serial number with its status, product key and name, warehouse, date, time as
 * text, author and a long Main_Index. Only the serial itself is readable, through getNo_de_serie.
 */
package lanreLix.mm;

import java.sql.Date;

/** Numero de serie de un producto: dbmm_movsinventario.t_numeros_serie */
public class BN_MM_30_NumerosDeSerie {

    private String no_de_serie = "";
    /**
     * A new instance starts with the status "BORRADOR", not an empty string.
     */
    private String estatus = "BORRADOR";
    private String id_producto = "";
    private String producto = "";
    private String almacen = "";
    private Date fecha = null;
    private String hora = null;
    private String autor = "";
    private long Main_Index = 0;

    public BN_MM_30_NumerosDeSerie() {
    }

    public String getNo_de_serie() {
        return no_de_serie;
    }
}
