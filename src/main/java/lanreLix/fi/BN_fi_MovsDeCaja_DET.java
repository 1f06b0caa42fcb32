/*
 * Data holder for one cash movement line carrying id_folio_cab, with ingreso and egreso as
 * separate amounts plus cost center and project codes; this class declares no accessors.
 */
package lanreLix.fi;

/** Partida de un movimiento de caja (dbfi_finanzas.t_movscaja_det). */
public class BN_fi_MovsDeCaja_DET {

    private int id = 0;
    private long id_folio_cab = 0L;
    private String id_mov = "";
    private String descripcion = "";
    private String caja = "";
    private String sucursal = "";
    private double ingreso = 0.0;
    private double egreso = 0.0;
    private String comentarios = "";
    private int id_solicitante = 0;
    private String solicitante = "";
    private int ceco = 0;
    private int pro_fi = 0;
}
