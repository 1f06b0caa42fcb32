/*
 * Base for purchase document headers. Each subclass fixes D to its own partida type and adds its
 * key field, while this class holds the shared columns and the detalle list. D has no bound, so
 * nothing here can call partida methods, and no totals are computed.
 */
package lanreLix.sm;

import java.util.ArrayList;
import java.util.List;

/** Columnas comunes de las cabeceras de compras (solicitud, pedido, remision, factura) y sus partidas. */
public abstract class BN_SM_comun_CAB<D> {

    /**
     * These dates, together with hora_creacion, hora_modificacion, Fecha_Autorizacion and
     * Hora_Autorizacion, start null, while the text fields start empty.
     */
    private java.sql.Date fecha;
    private java.sql.Date fecha_requerida;
    private String estatus = "";
    private int id_solicitante = 0;
    private String solicitante = "";
    private String id_proveedor = "";
    private String proveedor = "";
    private String rfc_proveedor = "";
    private String id_comprador = "";
    private String comprador = "";
    private String almacen = "";
    private String sucursal = "";
    private String forma_pago = "";
    private String forma_entrega = "";
    private String Comentarios = "";
    private String docto_origen = "";
    private String docto_Origen_No = "";
    private String hora_creacion;
    private String hora_modificacion;
    private String autor = "";
    private String Autorizador = "";
    private java.sql.Date Fecha_Autorizacion;
    private String Hora_Autorizacion;
    private int CeCo = 0;
    private int proyecto_fi = 0;
    private String moneda = "";
    private double moneda_tc = 0.0;
    private String metodoPago = "";
    private String medioPago1 = "";
    private String medioPago2 = "";
    private String medioPago3 = "";
    private int id_camion = 0;
    private String camion_descrip = "";
    private int id_chofer = 0;
    private String chofer_nombre = "";
    private int id_direccion = 0;
    private String direccion_nombre = "";
    // Partidas del documento
    private List<D> detalle = new ArrayList<>();

    public List<D> getDetalle() {
        // Returns the stored list itself, not a copy, so items a caller adds or removes change
        // this header's partidas.
        return detalle;
    }

    public void setDetalle(List<D> detalle) {
        // Stores the given list as it is; a null is kept, and getDetalle then returns null.
        this.detalle = detalle;
    }
}
