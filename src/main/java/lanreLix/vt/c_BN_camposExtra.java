/*
 * Lets subclasses round-trip JSON properties they don't declare. Jackson feeds each unknown
 * property into one ordered map when reading and writes the map's entries back as top-level
 * properties when writing.
 */
package lanreLix.vt;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base de los BNs cuya tabla no esta definida en el codigo: las columnas que el BN no declara
 * viajan en este mapa (se leen de la base y se devuelven al cliente con su mismo nombre).
 */
public abstract class c_BN_camposExtra {

    /**
     * LinkedHashMap keeps properties in arrival order, so they are written back in that order. The
     * field is final, so one map serves the object's whole life.
     */
    @JsonIgnore
    private final Map<String, Object> v_otros = new LinkedHashMap<>();

    @JsonAnySetter
    void m_ponOtro(String a_campo, Object a_valor) {
        // A repeated property name overwrites the earlier one, so the last value read wins.
        v_otros.put(a_campo, a_valor);
    }

    @JsonAnyGetter
    Map<String, Object> m_otros() {
        // Returns the live map, not a copy.
        return v_otros;
    }
}
