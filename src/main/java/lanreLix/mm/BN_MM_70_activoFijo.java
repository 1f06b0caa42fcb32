/*
 * Holds one fixed asset: ids and status, physical description and condition, accounting class and
 * account, and acquisition method with invoice and values. It also holds the responsible person
 * and department, a change log as text, insurance data, and transport-equipment details in the
 * eqTransp_* fields. Only id_principal can be read or written from outside, and it starts at 0.
 */
package lanreLix.mm;

import java.sql.Date;

/** Activo fijo: dbmm_regmaestro.t_activofijo_web */
public class BN_MM_70_activoFijo {

    private int id_principal = 0;
    private String descripcion = "";
    private String estatus = "";
    private Date fecha_creacion = null;
    private String id_secundaria = "";
    private String estado_fisico = "";
    private String observaciones = "";
    private String clase_activo = "";
    private String cuenta_contable = "";
    private boolean es_activo_contable = false;
    private String numero_serie = "";
    private String marca = "";
    private String modelo = "";
    private String color = "";
    private String metodo_adquisicion = "";
    private String factura = "";
    private Date fecha_factura = null;
    /**
     * valor_original and valor_actual are separate fields, both 0.0 on a new instance; nothing
     * here derives one from the other.
     */
    private double valor_original = 0.0;
    private double valor_actual = 0.0;
    private int id_responsable = 0;
    private String responsable = "";
    private long id_depto = 0;
    private String depto = "";
    private String log_cambios = "";
    private String autor = "";
    /**
     * esta_asegurado starts false and fecha_fin_seguro null, next to empty insurer and policy
     * texts.
     */
    private boolean esta_asegurado = false;
    private String aseguradora = "";
    private String num_polizaseguro = "";
    private String aseguradoraMedioAmb = "";
    private Date fecha_fin_seguro = null;
    private String eqTransp_clase = "";
    private String eqTransp_placas = "";
    private String eqTransp_tarjetaCirculac = "";
    private String eqTransp_combustibleTipo = "";
    private String eqTransp_tipoPermSCT = "";
    private String eqTransp_numPermisoSCT = "";
    private String eqTransp_configVehicular = "";
    private String eqTransp_tipoRemolque = "";

    public BN_MM_70_activoFijo() {
    }

    public int getId_principal() {
        return id_principal;
    }

    public void setId_principal(int id_principal) {
        this.id_principal = id_principal;
    }
}
