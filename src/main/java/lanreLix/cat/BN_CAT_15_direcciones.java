/*
 * Data holder for an address carrying id_interlocutor; text fields start as "", so unset values
 * read as empty rather than null, and only id and nombre have accessors.
 */
package lanreLix.cat;

/** Direccion de un interlocutor (dbcat_catalogos.t_direcciones). */
public class BN_CAT_15_direcciones {

    private long id = 0;
    private long id_interlocutor = 0;
    private String interlocutor = "", tipo_direccion = "", nombre = "", calle = "", numero_ext = "", numero_int = "";
    /**
     * An address built without setting pais carries "Mexico".
     */
    private String colonia = "", municipio = "", ciudad = "", estado = "", cp = "", pais = "Mexico";
    private String telefono1 = "", telefono2 = "", email = "", contacto_nombre = "", contacto_telefono = "", referencia = "";
    private boolean activo = true;
    /**
     * Unlike the other text fields, fecha_creacion starts as null.
     */
    private String fecha_creacion = null;
    private String autor = "";

    public BN_CAT_15_direcciones() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }
}
