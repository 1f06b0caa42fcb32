/*
 * Maintains the fixed-asset master table and computes straight-line depreciation. m_tasaAnual maps
 * an asset class to an annual rate, and m_valorDepreciado applies that rate once per whole year
 * since the invoice year. m_actualizar_ValorActualDepreciado_mySQL reads the assets in one
 * transaction and writes each computed valor_actual back. The open, save and filtered-list methods
 * wrap the inherited DAO calls and expose their results in v_BN, v_id_Ult and v_tits.
 */
package cyroTo.mm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import lanreLix.mm.BN_MM_70_activoFijo;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Activos fijos: dbmm_regmaestro.t_activofijo_web. */
public class SER_MM_70_activoFijo extends c_DAO_Comun<BN_MM_70_activoFijo> {

    /**
     * Id of the last saved asset; empty after a failed save.
     */
    public String v_id_Ult = "";
    public String[] v_tits = new String[0];

    public SER_MM_70_activoFijo(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_MM_70_activoFijo.class, "dbmm_regmaestro.t_activofijo_web", "id_principal", CLAVE_MAX);
    }

    /** El activo; null si no existe. */
    public BN_MM_70_activoFijo m_abrir(String a_idPrincipal) {
        return m_Abrir(a_idPrincipal) ? v_BN : null;
    }

    /** oper 1 alta (id 0 toma el siguiente), 2 modificar. */
    public boolean m_GRABAR_MACRO(int a_oper, BN_MM_70_activoFijo a_bn) {
        boolean res = m_Grabar(a_oper, a_bn);
        // Read from the bean after the save, so an alta with id 0 reports the id it was given.
        v_id_Ult = res ? String.valueOf(a_bn.getId_principal()) : "";
        return res;
    }

    /** SELECT campos FROM la tabla con el where dado; titulos en v_tits, datos en v_arrData. */
    public boolean m_Lista_Filtrada(String a_campos, String a_where) {
        // A blank a_campos selects every column. a_where is appended verbatim after the table
        // name.
        boolean res = m_consultar("SELECT " + (a_campos == null || a_campos.isBlank() ? "*" : a_campos) + " FROM " + v_tableName + " " + a_where, false);
        v_tits = v_titsCampos;
        return res;
    }

    /** Tasa anual de depreciacion en linea recta segun la clase del activo (tasas de la LISR, art. 34); otras clases, 10%. */
    public static double m_tasaAnual(String a_claseActivo) {
        // Matching ignores case and surrounding spaces.
        String c = a_claseActivo == null ? "" : a_claseActivo.trim().toUpperCase();
        if (c.startsWith("TERRENO")) {
            return 0;
        }
        if (c.startsWith("EDIFICIO") || c.startsWith("CONSTRUCCION")) {
            return 0.05;
        }
        // Prefix checks run before the contains check, so a class starting with EQ_TRANSPORTE gets
        // 0.25 even if it also contains COMPUTO.
        if (c.startsWith("EQ_TRANSPORTE")) {
            return 0.25;
        }
        // Example: "eq_computo" becomes EQ_COMPUTO, starts with none of the prefixes, contains
        // COMPUTO and gets 0.30.
        return c.contains("COMPUTO") ? 0.30 : 0.10;
    }

    /** Valor al cierre del año: el original menos una tasa por cada año desde el de la factura; nunca menor a cero. */
    public static double m_valorDepreciado(double a_valorOriginal, double a_tasa, int a_anioFactura, int a_year) {
        // A calculation year before the invoice year counts as zero years, so the original value
        // is returned.
        int anios = Math.max(0, a_year - a_anioFactura);
        // The result is rounded to cents. Example: 10000 at a rate of 0.25 over two years gives
        // 10000 × 0.5 = 5000.00. Over five years it would give -2500, which is floored to 0.
        return Math.max(0, Math.round(a_valorOriginal * (1 - a_tasa * anios) * 100) / 100.0);
    }

    /** Pone valor_actual de los activos con fecha de factura (los ids dados, o todos sin ids) al cierre del año dado. */
    public boolean m_actualizar_ValorActualDepreciado_mySQL(int a_year, String a_idsSeparadosComa) {
        v_msg1 = v_msg2 = "";
        if (a_year < 1900) {
            v_msg1 = "Err: indique el año (year) del calculo de la depreciacion";
            return false;
        }
        List<Object> ids = new ArrayList<>();
        for (String id : (a_idsSeparadosComa == null ? "" : a_idsSeparadosComa).split(",")) {
            // Each non-blank id must be one to nine digits, which also keeps Integer.valueOf
            // within int range. Blank pieces, such as the middle of "3,,5", are skipped.
            if (!id.isBlank() && !id.trim().matches("\\d{1,9}")) {
                v_msg1 = "Err: id de activo invalido: " + id.trim();
                return false;
            }
            if (!id.isBlank()) {
                ids.add(Integer.valueOf(id.trim()));
            }
        }
        // A one-element array lets the lambda add up the updated-row count.
        int[] cuantos = {0};
        boolean res = m_transaccion(cn -> {
            // There is one placeholder per id. With no ids, every asset that has an invoice date
            // is processed.
            String sql = "SELECT id_principal, clase_activo, fecha_factura, valor_original FROM " + v_tableName + " WHERE fecha_factura IS NOT NULL"
                    + (ids.isEmpty() ? "" : " AND id_principal IN (" + String.join(",", Collections.nCopies(ids.size(), "?")) + ")");
            for (Map<String, Object> ren : m_mapas(cn, sql, ids.toArray())) {
                // A missing or non-numeric original value is treated as 0.
                double original = ren.get("valor_original") instanceof Number n ? n.doubleValue() : 0;
                // The year is taken from the first four characters of the invoice date text.
                int anio = Integer.parseInt(m_txt(ren, "fecha_factura").substring(0, 4));
                double valor = m_valorDepreciado(original, m_tasaAnual(m_txt(ren, "clase_activo")), anio, a_year);
                cuantos[0] += m_ejecutar(cn, "UPDATE " + v_tableName + " SET valor_actual = ? WHERE id_principal = ?", valor, ren.get("id_principal"));
            }
        });
        // A run that updated no rows is reported as an error even though the transaction itself
        // succeeded.
        if (res && cuantos[0] == 0) {
            v_msg1 = "Err: no hay activos con fecha de factura que actualizar";
            return false;
        }
        if (res) {
            v_msg1 = "Valor actual depreciado al cierre de " + a_year + ": " + cuantos[0] + " activos";
        }
        return res;
    }
}
