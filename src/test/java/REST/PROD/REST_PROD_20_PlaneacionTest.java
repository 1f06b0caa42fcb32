/*
 * Runs the recipe endpoint on tenant 8007 through create, open, edit, list and delete, and checks
 * the free-SQL route on the component table. The second recipe exists only to make the unfiltered
 * list count and to be deleted.
 */
package REST.PROD;

import static A_Inicio.c_ServidorPrueba.m_post;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import REST.MM.c_DatosMM;

/** Recetas de produccion (cabecera y componentes), su lista con o sin componentes, y SQL libre. */
class REST_PROD_20_PlaneacionTest {

    /**
     * Builds one component with unit cost 2 and Costo_Total 2 x a_cant. Callers send it as a
     * string or wrap it in a JSONObject to append it.
     */
    private static String m_comp(String a_prod, double a_cant) {
        return "{\"id_producto\":\"" + a_prod + "\",\"producto_nombre\":\"Producto " + a_prod + "\",\"unidad_medida\":\"KG\",\"cantidad\":" + a_cant
                + ",\"Costo_Unit\":2,\"Costo_Total\":" + 2 * a_cant + ",\"Tipo_de_Producto\":\"MateriaPrima\"}";
    }

    @Test
    void receta_se_crea_edita_abre_lista_y_borra() throws Exception {
        String[] auth = c_DatosMM.m_tenant("8007");
        // A folio of "" here, and no folio key at all for the second recipe, both let the server
        // assign the number.
        JSONObject r = m_post(auth, "/prod/plan/recetaprod", "{\"oper\":1,\"docto\":{\"folio\":\"\",\"nombre_receta\":\"Pan\",\"almacen\":\"A1\",\"partidas\":["
                + m_comp("HARINA", 1) + "," + m_comp("SAL", 0.02) + "]}}");
        assertTrue(r.getBoolean("resp"), r.toString());
        String folio = r.getString("folio");
        String otra = m_post(auth, "/prod/plan/recetaprod", "{\"oper\":1,\"docto\":{\"nombre_receta\":\"Tortilla\",\"partidas\":[" + m_comp("MAIZ", 1) + "]}}")
                .getString("folio");

        JSONObject docto = m_post(auth, "/prod/plan/recetaprod", "{\"oper\":4,\"docto\":{\"folio\":" + folio + "}}").getJSONObject("docto_json");
        assertEquals(2, docto.getJSONArray("partidas").length());
        docto.getJSONArray("partidas").put(new JSONObject(m_comp("LEVADURA", 0.01)));
        // The edit resends the opened document with the appended component. The reopened count of
        // 3 shows that the components are replaced, not added to.
        assertTrue(m_post(auth, "/prod/plan/recetaprod", "{\"oper\":2,\"docto\":" + docto + "}").getBoolean("resp"));
        assertEquals(3, m_post(auth, "/prod/plan/recetaprod", "{\"oper\":4,\"docto\":{\"folio\":" + folio + "}}").getJSONObject("docto_json")
                .getJSONArray("partidas").length());

        // Without filters the list has one row per recipe.
        assertEquals(2, m_post(auth, "/prod/plan/recetaprod/lista", "{\"campos\":\"folio, nombre_receta\"}").getJSONArray("cuerpo_datos").length());
        // Filtering on id_producto, a component field, returns only the recipe that holds HARINA.
        JSONArray conHarina = m_post(auth, "/prod/plan/recetaprod/lista", "{\"campos\":\"folio, nombre_receta, id_producto\",\"filtros\":[{\"campo\":\"id_producto\","
                + "\"valorIni\":\"HARINA\"}]}").getJSONArray("cuerpo_datos");
        assertEquals(1, conHarina.length());
        assertEquals("Pan", conHarina.getJSONObject(0).getString("NOMBRE_RECETA"));
        // The range folio..folio on id_folio_cab limits the count to this recipe's components, and
        // the generated WHERE goes where var-maines-where stands. toString on N handles a numeric
        // or a text result.
        JSONArray cuenta = m_post(auth, "/prod/plan/recetaprod/metadata", "{\"sql_tipo\":1,\"sql_cad\":\"SELECT COUNT(*) AS N FROM dbpr_produccion.t_recetaproduc_det"
                + " var-maines-where\",\"filtros\":[{\"campo\":\"id_folio_cab\",\"tipo\":\"numero\",\"valorIni\":\"" + folio + "\",\"valorFin\":\"" + folio + "\"}]}")
                .getJSONArray("cuerpo_datos");
        assertEquals("3", cuenta.getJSONObject(0).get("N").toString());

        assertTrue(m_post(auth, "/prod/plan/recetaprod", "{\"oper\":8,\"docto\":{\"folio\":" + otra + "}}").getBoolean("resp"));
        assertFalse(m_post(auth, "/prod/plan/recetaprod", "{\"oper\":4,\"docto\":{\"folio\":" + otra + "}}").getBoolean("resp"));
        // oper 3 is not accepted.
        assertFalse(m_post(auth, "/prod/plan/recetaprod", "{\"oper\":3,\"docto\":{}}").getBoolean("resp"));
    }
}
