/*
 * Builds an in-memory payroll concept catalog from three fixed tables of code and description: one
 * for earnings, one for deductions and one for other payments. m_getCatalogoCompletoArray appends
 * them in that order as four-column rows laid out like K_TITS. Each code is prefixed with P, D or
 * O, so equal codes from different tables get distinct ids. Nothing is cached, and every call
 * builds fresh arrays.
 */
package mainesMEM;

import java.util.ArrayList;
import java.util.List;

/**
 * Catalogo en memoria de conceptos de nomina para empresa privada: percepciones, deducciones
 * y otros pagos con su clave SAT (catalogos c_TipoPercepcion, c_TipoDeduccion, c_TipoOtroPago).
 * id_concepto = letra del tipo (P, D, O) + clave SAT.
 */
public class c_Mem_RH_catNomina_EmpPriv {

    /**
     * Column order of every row built by m_agregar: composed id, type label, original code,
     * description.
     */
    private static final String[] K_TITS = {"id_concepto", "tipo", "id_sat", "concepto"};

    /**
     * Each entry is {code, description}. Codes are three-digit text, so leading zeros survive into
     * id_concepto; codes absent from the table simply produce no row.
     */
    private static final String[][] K_PERCEPCIONES = {
        {"001", "Sueldos, Salarios Rayas y Jornales"}, {"002", "Gratificacion Anual (Aguinaldo)"},
        {"003", "Participacion de los Trabajadores en las Utilidades PTU"}, {"004", "Reembolso de Gastos Medicos Dentales y Hospitalarios"},
        {"005", "Fondo de Ahorro"}, {"006", "Caja de ahorro"}, {"009", "Contribuciones a Cargo del Trabajador Pagadas por el Patron"},
        {"010", "Premios por puntualidad"}, {"011", "Prima de Seguro de vida"}, {"012", "Seguro de Gastos Medicos Mayores"},
        {"013", "Cuotas Sindicales Pagadas por el Patron"}, {"014", "Subsidios por incapacidad"}, {"015", "Becas para trabajadores y/o hijos"},
        {"019", "Horas extra"}, {"020", "Prima dominical"}, {"021", "Prima vacacional"}, {"022", "Prima por antiguedad"},
        {"023", "Pagos por separacion"}, {"024", "Seguro de retiro"}, {"025", "Indemnizaciones"}, {"026", "Reembolso por funeral"},
        {"027", "Cuotas de seguridad social pagadas por el patron"}, {"028", "Comisiones"}, {"029", "Vales de despensa"},
        {"030", "Vales de restaurante"}, {"031", "Vales de gasolina"}, {"032", "Vales de ropa"}, {"033", "Ayuda para renta"},
        {"034", "Ayuda para articulos escolares"}, {"035", "Ayuda para anteojos"}, {"036", "Ayuda para transporte"},
        {"037", "Ayuda para gastos de funeral"}, {"038", "Otros ingresos por salarios"}, {"039", "Jubilaciones, pensiones o haberes de retiro"},
        {"044", "Jubilaciones, pensiones o haberes de retiro en parcialidades"},
        {"045", "Ingresos en acciones o titulos valor que representan bienes"}, {"046", "Ingresos asimilados a salarios"},
        {"047", "Alimentacion"}, {"048", "Habitacion"}, {"049", "Premios por asistencia"}, {"050", "Viaticos"}
    };

    /**
     * Same {code, description} layout. Codes such as 001 also appear among the earnings, and only
     * the type letter keeps their ids apart.
     */
    private static final String[][] K_DEDUCCIONES = {
        {"001", "Seguridad social"}, {"002", "ISR"}, {"003", "Aportaciones a retiro, cesantia en edad avanzada y vejez"},
        {"004", "Otros"}, {"005", "Aportaciones a Fondo de vivienda"}, {"006", "Descuento por incapacidad"}, {"007", "Pension alimenticia"},
        {"008", "Renta"}, {"009", "Prestamos provenientes del Fondo Nacional de la Vivienda para los Trabajadores"},
        {"010", "Pago por credito de vivienda"}, {"011", "Pago de abonos INFONACOT"}, {"012", "Anticipo de salarios"},
        {"013", "Pagos hechos con exceso al trabajador"}, {"014", "Errores"}, {"015", "Perdidas"}, {"016", "Averias"},
        {"017", "Adquisicion de articulos producidos por la empresa o establecimiento"},
        {"018", "Cuotas para la constitucion y fomento de sociedades cooperativas y de cajas de ahorro"},
        {"019", "Cuotas sindicales"}, {"020", "Ausencia (Ausentismo)"}, {"021", "Cuotas obrero patronales"},
        {"022", "Impuestos Locales"}, {"023", "Aportaciones voluntarias"}
    };

    /**
     * Same layout; these rows come last in the combined catalog.
     */
    private static final String[][] K_OTROS_PAGOS = {
        {"001", "Reintegro de ISR pagado en exceso"}, {"002", "Subsidio para el empleo"}, {"003", "Viaticos"},
        {"004", "Aplicacion de saldo a favor por compensacion anual"}, {"005", "Reintegro de ISR retenido en exceso de ejercicio anterior"},
        {"999", "Pagos distintos a los listados y que no deben considerarse como ingreso por sueldos, salarios o ingresos asimilados"}
    };

    public c_Mem_RH_catNomina_EmpPriv() {
    }

    public String[] m_get_tits_Cols() {
        // Returns a copy, so a caller that writes into the array cannot change the shared
        // constant.
        return K_TITS.clone();
    }

    /**
     * The row count is the sum of the three table lengths: 41 earnings + 23 deductions + 6 other
     * payments = 70 rows as the tables stand.
     */
    public String[][] m_getCatalogoCompletoArray() {
        // A new list on every call means the returned array and its rows are never shared between
        // callers.
        List<String[]> lista = new ArrayList<>();
        m_agregar(lista, "P", "PERCEPCION", K_PERCEPCIONES);
        m_agregar(lista, "D", "DEDUCCION", K_DEDUCCIONES);
        m_agregar(lista, "O", "OTRO_PAGO", K_OTROS_PAGOS);
        return lista.toArray(new String[0][]);
    }

    /**
     * For each {code, description} pair adds {letter + code, type, code, description}; for
     * example, earnings pair {"019", "Horas extra"} gives {"P019", "PERCEPCION", "019", "Horas
     * extra"}.
     */
    private static void m_agregar(List<String[]> a_lista, String a_letra, String a_tipo, String[][] a_conceptos) {
        for (String[] c : a_conceptos) {
            a_lista.add(new String[]{a_letra + c[0], a_tipo, c[0], c[1]});
        }
    }
}
