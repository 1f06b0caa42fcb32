/*
 * Groups a kit's product key with its component rows, each a public-field c_RenKit holding a row
 * id, its own id_kit, a position, a component key, a quantity and an optional fixed cost.
 * getId_kit_fake and setId_kit_fake read and write the kit key, and the row list is reached
 * through getRenglones and setRenglones.
 */
package lanreLix.mm;

import java.util.ArrayList;
import java.util.List;

/**
 * Cabecera "falsa" de un kit: no hay tabla de cabecera, solo el producto kit (id_kit)
 * y sus componentes en dbmm_regmaestro.t_kit.
 */
public class BN_MM_KIT_FakeCab {

    private String id_kit = "";
    private List<c_RenKit> renglones = new ArrayList<>();

    /** Renglon de dbmm_regmaestro.t_kit */
    public static class c_RenKit {
        public int id = 0;
        public String id_kit = "";
        public int pos = 0;
        public String producto_clave = "";
        /**
         * Defaults to 1.0, so a row created without setting it counts one unit of producto_clave.
         */
        public double cantidad = 1.0;
        public Double costo_fijo = null; // null = usa el costo del producto
    }

    public BN_MM_KIT_FakeCab() {
    }

    /** La clave del kit (el id de la cabecera falsa). */
    public String getId_kit_fake() {
        return id_kit;
    }

    /**
     * Sets only this object's key; the id_kit already stored in existing rows is left unchanged.
     */
    public void setId_kit_fake(String id_kit) {
        this.id_kit = id_kit;
    }

    public List<c_RenKit> getRenglones() {
        return renglones;
    }

    public void setRenglones(List<c_RenKit> renglones) {
        this.renglones = renglones;
    }
}
