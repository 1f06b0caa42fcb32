/*
 * Declares only folio, which starts at 0 and has just a getter. Every other property passes
 * through the inherited extra-field map.
 */
package lanreLix.vt.Membresias;

import lanreLix.vt.c_BN_camposExtra;

/** Membresia; su tabla no esta definida en el codigo: las demas columnas van en los campos extra. */
public class BN_VT_Memb_20_Membresias_CAB extends c_BN_camposExtra {

    private int folio = 0;

    public BN_VT_Memb_20_Membresias_CAB() {
    }

    public int getFolio() {
        return folio;
    }
}
