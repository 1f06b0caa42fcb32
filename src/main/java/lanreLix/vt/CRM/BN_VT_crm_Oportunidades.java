/*
 * Declares only folio, which starts at 0 and has just a getter. Every other property read for the
 * record passes through the inherited extra-field map.
 */
package lanreLix.vt.CRM;

import lanreLix.vt.c_BN_camposExtra;

/** Oportunidad de venta del CRM; su tabla no esta definida en el codigo: las demas columnas van en los campos extra. */
public class BN_VT_crm_Oportunidades extends c_BN_camposExtra {

    private int folio = 0;

    public BN_VT_crm_Oportunidades() {
    }

    public int getFolio() {
        return folio;
    }
}
