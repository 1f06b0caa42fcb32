package restutils.Json;

import com.fasterxml.jackson.databind.JsonNode;
import com.valvotor.util.JSon.c_JSon_to_X;

import java.util.ArrayList;
import java.util.List;

public class c_filtros_DB_maines_DAO {

    /** Los filtros del arreglo (o de "filtros" si recibe el cuerpo entero); lista vacia si no hay. */
    public static List<c_filtros_DB_maines_BN> m_Json_to_BNs(String a_json) {
        List<c_filtros_DB_maines_BN> lista = new ArrayList<>();
        try {
            JsonNode nodo = c_JSon_to_X.v_mapper.readTree(a_json == null || a_json.isBlank() ? "[]" : a_json);
            for (JsonNode f : nodo.isObject() ? nodo.path("filtros") : nodo) {
                lista.add(c_JSon_to_X.v_mapper.treeToValue(f, c_filtros_DB_maines_BN.class));
            }
        } catch (Exception e) {
            c_JSon_to_X.v_msg.set("Filtros invalidos: " + e.getMessage());
        }
        return lista;
    }
}
