/*
 * Holds a payroll receipt header: folio and series, comments, creation and pay dates, and the pay
 * period with frequency and days paid. It also holds the employee's identity, tax, address,
 * department, position, bank and salary data, e-invoice UUID and stamping data, contract types,
 * accounting, cost center and project links, and its concept lines in detalle. Callers set folio,
 * creation date and hour, author and the line list. Series, pay date, period bounds, days paid,
 * author and UUID can be read back.
 */
package lanreLix.rh.Nomina;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/** Recibo de nomina: cabecera (dbrh_nomina.t_nomina_cab) y sus conceptos. */
public class BN_RH_nomina_CAB {

    private int folio = 0;
    private String serie = "";
    private String comentarios = "";
    private Date fecha_creacion = null;
    private Date fecha_pago = null;
    private Date fecha_IniPeriodo = null;
    private Date fecha_FinPeriodo = null;
    private String PeriodicidadDePago = "";
    /**
     * A double, so fractional days can be stored, and it is kept apart from the period dates. For
     * example, a period from the 1st to the 15th can carry 15.0 or a smaller figure.
     */
    private double NumDiasPagados = 0.0;
    private String estatus = "";
    private int id_empleado = 0;
    private String empleado = "";
    private String RFC = "";
    private String regimen_fiscal = "";
    private String CURP = "";
    private String NSS = "";
    private String Domic_CP = "";
    private String Domic_Edo = "";
    /**
     * id_depto is a long and id_puesto an int, the same types as BN_RH_20_Departamento.id_depto
     * and BN_RH_15_Puestos.clave_puesto.
     */
    private long id_depto = 0;
    private int id_puesto = 0;
    private String banco = "";
    private String clabe = "";
    private String metodoDePago = "";
    private double salarioDiario = 0.0;
    private double salario_DI = 0.0;
    private String UUID = "";
    private String FE_xml_short = "";
    private String tipo_nomina = "";
    private String tipo_regimencontratac = "";
    private String tipo_contrato = "";
    /**
     * A long here, while BN_MM_22_movsInven_CAB keeps poliza as an int.
     */
    private long poliza = 0;
    /**
     * Starts as empty text, unlike the hour fields of the transfer and inventory headers, which
     * start null.
     */
    private String hora_creacion = "";
    private String ceco = "";
    private int proyecto_fi = 0;
    private String autor = "";
    private Date fecha_iniRelacLab = null;
    private String riesgo_puesto = "";
    private String FE_datosTimbrado_json = "";
    private List<BN_RH_nomina_DET> detalle = new ArrayList<>();

    public BN_RH_nomina_CAB() {
    }

    public int getFolio() {
        return folio;
    }

    public void setFolio(int folio) {
        this.folio = folio;
    }

    public String getSerie() {
        return serie;
    }

    public Date getFecha_pago() {
        return fecha_pago;
    }

    public Date getFecha_IniPeriodo() {
        return fecha_IniPeriodo;
    }

    public Date getFecha_FinPeriodo() {
        return fecha_FinPeriodo;
    }

    public double getNumDiasPagados() {
        return NumDiasPagados;
    }

    public void setFecha_creacion(Date fecha_creacion) {
        this.fecha_creacion = fecha_creacion;
    }

    public void setHora_creacion(String hora_creacion) {
        this.hora_creacion = hora_creacion;
    }

    public String getAutor() {
        return autor;
    }

    public void setAutor(String autor) {
        this.autor = autor;
    }

    public String getUUID() {
        return UUID;
    }

    /**
     * Returns the live list of BN_RH_nomina_DET lines; setDetalle replaces the reference as given.
     */
    public List<BN_RH_nomina_DET> getDetalle() {
        return detalle;
    }

    public void setDetalle(List<BN_RH_nomina_DET> detalle) {
        this.detalle = detalle;
    }
}
