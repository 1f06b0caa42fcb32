/*
 * Holds one employee: an int key, many text fields for name, address, bank, identity, job, pension
 * and contact data, plus a relationship start date and two salary figures. The key can be read and
 * written. The three name parts, start date and daily salary can be read back.
 */
package lanreLix.rh;

import java.sql.Date;

/** Empleado (dbrh_regmaestro.t_maestroempleados). */
public class BN_RH_10_Empleados {

    /**
     * An int, the same type as id_empleado in the attendance, declaration, incident and payroll
     * records, so it can be copied into them unchanged.
     */
    private int ClaveEmpleado = 0;
    /**
     * Every text field starts as an empty string, so a new instance's name parts can be joined or
     * compared without a null check.
     */
    private String apellidoMaterno = "", apellidoPaterno = "", area = "", autor = "";
    private String banco = "", banco_clabe = "", banco_nocta = "", calle = "";
    private String cedula_profesional = "", centro_trabajo = "", ciudad = "", clase_empleado = "";
    private String clase_relacion = "", clave_secundaria = "", colonia = "", comentarios = "";
    private String cp = "", curp = "", departamento = "", email_personal = "";
    private String email_puesto = "", empresa = "", especialidad = "", estado = "";
    private String ext_puesto = "", familiar_primer_nombre = "", familiar_primer_telefono = "", foto01 = "";
    private String identificacion_1 = "", identificacion_2 = "", licenciaManejo = "", mensaje = "";
    private String municipio = "", noExt = "", nombreEmpleado = "", nominaModeloPreferida = "";
    private String nss = "", paginaWeb = "", pais = "", pension_bancoBenef = "";
    private String pension_claveBenef = "", pension_ctaBancBenef = "", pension_nombreBenef = "", periodicidadDePago = "";
    private String profesion = "", puesto = "", regimenContratacion = "", regimen_fiscal = "";
    private String rfc = "", riesgo_puesto = "", sexo = "", telefono1 = "";
    // columnas no texto supuestas (igual que en t_nomina_cab); el DAO solo graba las que la tabla tiene
    private Date fecha_iniRelacLab = null;
    /**
     * Both salaries start at 0.0, and only salarioDiario has a getter.
     */
    private double salarioDiario = 0.0;
    private double salario_DI = 0.0;

    public BN_RH_10_Empleados() {
    }

    public int getClaveEmpleado() {
        return ClaveEmpleado;
    }

    public void setClaveEmpleado(int ClaveEmpleado) {
        this.ClaveEmpleado = ClaveEmpleado;
    }

    public String getNombreEmpleado() {
        return nombreEmpleado;
    }

    public String getApellidoPaterno() {
        return apellidoPaterno;
    }

    public String getApellidoMaterno() {
        return apellidoMaterno;
    }

    /**
     * Returns null while the start date has not been filled, so callers must handle null.
     */
    public Date getFecha_iniRelacLab() {
        return fecha_iniRelacLab;
    }

    public double getSalarioDiario() {
        return salarioDiario;
    }
}
