/*
 * Adds the solcompra key and external document text to the shared purchase header, and types its
 * detalle list as BN_SM_30_SolCompra_DET.
 */
package lanreLix.sm;

/** Cabecera: columnas comunes mas la llave solcompra. */
public class BN_SM_30_SolCompra_CAB extends BN_SM_comun_CAB<BN_SM_30_SolCompra_DET> {

    private int solcompra = 0;
    private String docto_externo = "";

    public int getSolcompra() {
        return solcompra;
    }
}
