package com.valvotor.util.JSon;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.Nulls;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * JSON del cliente a BNs y mapas. Los BNs se leen y escriben por sus campos (nombres de columna),
 * sin distinguir mayusculas; las llaves desconocidas se ignoran y un null deja el valor por defecto.
 */
public class c_JSon_to_X {

    public static final ObjectMapper v_mapper = JsonMapper.builder()
            .enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES)
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
            .visibility(PropertyAccessor.ALL, Visibility.NONE)
            .visibility(PropertyAccessor.FIELD, Visibility.ANY)
            .defaultSetterInfo(JsonSetter.Value.forValueNulls(Nulls.SKIP))
            .defaultTimeZone(java.util.TimeZone.getDefault())
            .build();

    // Ultimo error de conversion, y el "oper" del ultimo cuerpo leido por m_Json_to_Array_BNs, de cada hilo: cada peticion lee los suyos.
    public static final ThreadLocal<String> v_msg = ThreadLocal.withInitial(() -> "");
    public static final ThreadLocal<Integer> v_operReq = ThreadLocal.withInitial(() -> 0);

    public static Object m_Json_to_BN(String a_json, Class<?> a_clase) {
        v_msg.set("");
        try {
            return v_mapper.readValue(a_json, a_clase);
        } catch (Exception e) {
            v_msg.set("Error al leer el JSON como " + a_clase.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    /** Un arreglo de BNs; si recibe el cuerpo entero toma su "oper" y sus "doctos" (o su "docto"). Un nodo ausente o null da la lista vacia. */
    public static <T> List<T> m_Json_to_Array_BNs(String a_json, Class<T> a_clase) {
        v_msg.set("");
        try {
            JsonNode nodo = v_mapper.readTree(a_json);
            v_operReq.set(nodo.path("oper").asInt(0));
            if (nodo.isObject()) {
                nodo = nodo.has("doctos") ? nodo.get("doctos") : nodo.has("docto") ? nodo.get("docto") : nodo;
            }
            List<T> lista = new ArrayList<>();
            for (JsonNode n : nodo.isArray() ? nodo : nodo.isMissingNode() || nodo.isNull() ? List.<JsonNode>of() : List.of(nodo)) {
                lista.add(v_mapper.treeToValue(n, a_clase));
            }
            return lista;
        } catch (Exception e) {
            v_msg.set("Error al leer el JSON como lista de " + a_clase.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static HashMap<String, Object> m_JSon_to_HashMap(String a_json) {
        try {
            HashMap<String, Object> mapa = v_mapper.readValue(a_json, HashMap.class);
            return mapa == null ? new HashMap<>() : mapa;
        } catch (Exception e) {
            v_msg.set("Error al leer el JSON: " + e.getMessage());
            return new HashMap<>();
        }
    }
}
