/*
 * Adds id_factura_cab and the NumerosDeSerie text, neither with an accessor here.
 */
package lanreLix.sm;

/** Partida: columnas comunes mas el folio de su cabecera. */
public class BN_SM_40_FacturaCompra_DET extends BN_SM_comun_DET {

    private int id_factura_cab = 0;
    private String NumerosDeSerie = "";
}
