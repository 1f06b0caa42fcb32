/*
 * Checks how c_JSon_to_Cad_Where turns the JSON of a listing into SQL fragments: the WHERE clause
 * built from a "filtros" array, plus the field list, GROUP BY, ORDER BY and LIMIT. Each filter is
 * a JSON object whose "tipo" picks the kind of condition. Filters that give a condition are joined
 * with " and " after a leading " where ". Filters that give nothing are dropped, and when none is
 * left the result is the empty string.
 */
package DBUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** El WHERE de un listado sale de "filtros" (c_JSon_to_Cad_Where + c_parDB_filtros). */
class c_JSon_to_Cad_WhereTest {

    /**
     * Wraps the given filter objects as {"filtros":[...]}; with no arguments the array is empty.
     */
    private static String m_where(String... a_filtros) {
        return c_JSon_to_Cad_Where.m_JSon_To_Where("{\"filtros\":[" + String.join(",", a_filtros) + "]}");
    }

    @Test
    void cada_tipo_arma_su_condicion_y_se_unen_con_and() {
        // Traced from the inputs below: comod_izq "false" drops the leading % and valorNot "1"
        // turns LIKE into NOT LIKE. A valorFin gives BETWEEN, and a negated number gives NOT (x =
        // 3). Dates are compared through CAST to DATE, bool "si" becomes true, and group_cad
        // splits "A, B" on commas and trims each piece. group_num drops the non-numeric "x" and
        // keeps 1,2.
        assertEquals(" where nombre LIKE '%ana%' and rfc NOT LIKE 'AB%' and c LIKE '%z'"
                + " and id BETWEEN 5 AND 9 and NOT (x = 3)"
                + " and CAST(fecha AS DATE) >= '2025-01-01' and CAST(fecha AS DATE) <= '2025-01-31'"
                + " and activo = true and serie IN ('A','B') and folio NOT IN (1,2)",
                m_where("{\"campo\":\"nombre\",\"valorIni\":\"ana\"}",   // tipo vacio = cadena, comodines a ambos lados
                        "{\"campo\":\"rfc\",\"tipo\":\"cadena\",\"valorIni\":\"AB\",\"comod_izq\":\"false\",\"valorNot\":\"1\"}",
                        "{\"campo\":\"c\",\"tipo\":\"otro\",\"valorIni\":\"z\",\"comod_der\":\"no\"}",   // tipo desconocido = cadena
                        "{\"campo\":\"id\",\"tipo\":\"num\",\"valorIni\":\"5\",\"valorFin\":\"9\"}",
                        "{\"campo\":\"x\",\"tipo\":\"numero\",\"valorIni\":\"3\",\"valorNot\":\"true\"}",
                        "{\"campo\":\"fecha\",\"tipo\":\"fecha\",\"valorIni\":\"2025-01-01\",\"valorFin\":\"2025-01-31\"}",
                        "{\"campo\":\"activo\",\"tipo\":\"bool\",\"valorIni\":\"si\"}",
                        "{\"campo\":\"serie\",\"tipo\":\"group_cad\",\"valorIni\":\"A, B\"}",
                        "{\"campo\":\"folio\",\"tipo\":\"group_num\",\"valorIni\":\"1,x,2\",\"valorNot\":\"true\"}"));
    }

    @Test
    void filtros_sin_valor_o_campo_sql_no_dan_where() {
        assertEquals("", c_JSon_to_Cad_Where.m_JSon_To_Where("{}"));
        assertEquals("", m_where());
        // Four ways to get no condition: an empty valorIni, a filter on a field named campo_sql, a
        // num value that is not a plain number, and a group_num list with no numeric entry.
        assertEquals("", m_where("{\"campo\":\"nombre\",\"valorIni\":\"\"}", "{\"campo\":\"campo_sql\",\"valorIni\":\"DROP TABLE t\"}",
                "{\"campo\":\"id\",\"tipo\":\"num\",\"valorIni\":\"1 OR 1=1\"}", "{\"campo\":\"folio\",\"tipo\":\"group_num\",\"valorIni\":\"a,b\"}"));
    }

    @Test
    void comillas_de_los_valores_quedan_dentro_de_la_cadena() {
        // Each single quote in a value is doubled, so the whole value stays inside one SQL string
        // literal. The same holds for group_cad items.
        assertEquals(" where nombre LIKE '%O''Brien'' OR ''1''=''1%' and serie IN ('A''')",
                m_where("{\"campo\":\"nombre\",\"valorIni\":\"O'Brien' OR '1'='1\"}", "{\"campo\":\"serie\",\"tipo\":\"group_cad\",\"valorIni\":\"A'\"}"));
    }

    @Test
    void campos_group_order_y_limit_del_listado() {
        // The other listing keys are read from the same JSON. The group/order/limit fragments come
        // back padded with spaces so they can be concatenated directly.
        String json = "{\"campos\":\"usuario, email\",\"group_by\":\"email\",\"order_by\":\"usuario desc\",\"limit\":\"25\"}";
        assertEquals("usuario, email", c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados(json));
        assertEquals(" group by email ", c_JSon_to_Cad_Where.m_JSon_To_GroupBy_mysql(json));
        assertEquals(" order by usuario desc ", c_JSon_to_Cad_Where.m_JSon_To_OrderBy_mysql(json));
        assertEquals(" limit 25 ", c_JSon_to_Cad_Where.m_JSon_To_Limit_rensMostrar(json));
        // No "campos" key falls back to "*", and a limit of 0 gives no LIMIT clause at all.
        assertEquals("*", c_JSon_to_Cad_Where.m_JSon_To_CamposDeseados("{}"));
        assertEquals("", c_JSon_to_Cad_Where.m_JSon_To_Limit_rensMostrar("{\"limit\":0}"));
    }
}
