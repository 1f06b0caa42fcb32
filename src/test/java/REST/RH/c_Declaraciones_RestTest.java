package REST.RH;

import static A_Inicio.c_ServidorPrueba.K_TENANT_HEADER;
import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_pedir;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Declaraciones patrimoniales (POST /rh/dec/grabar, /lista, /estatusmodif, /borrar). */
class c_Declaraciones_RestTest {

    private static final String[] K_TENANT = {K_TENANT_HEADER, "13009"};

    @Test
    void declaraciones_se_graban_listan_cambian_de_estatus_y_borran() throws Exception {
        String[] auth = m_headersAuth("13009");   // la empresa H2 se crea con su primer login
        JSONObject r = m_pedirJSON("/rh/dec/grabar", "{\"oper\":1,\"docto\":{\"id_empleado\":1,\"empleado\":\"Ana\",\"tipo_declaracion\":\"INICIAL\",\"estatus\":\"CAPTURA\",\"datos_json\":\"{}\"}}", auth);
        assertTrue(r.getBoolean("resp"), r.toString());
        String folio = r.getString("folio");
        assertTrue(m_pedirJSON("/rh/dec/grabar", "{\"oper\":1,\"docto\":{\"id_empleado\":2,\"tipo_declaracion\":\"ANUAL\",\"estatus\":\"CAPTURA\"}}", auth).getBoolean("resp"));
        assertTrue(m_pedirJSON("/rh/dec/grabar", "{\"oper\":2,\"docto\":{\"folio\":" + folio + ",\"id_empleado\":1,\"tipo_declaracion\":\"MODIFICACION\",\"estatus\":\"CAPTURA\"}}", auth).getBoolean("resp"));
        assertTrue(m_pedirJSON("/rh/dec/estatusmodif", "{\"folio\":\"" + folio + "\",\"nuevo_estatus\":\"ENVIADA\"}", auth).getBoolean("resp"));
        assertFalse(m_pedirJSON("/rh/dec/estatusmodif", "{\"folio\":\"1 or 1=1\",\"nuevo_estatus\":\"X\"}", auth).getBoolean("resp"));   // folio no numerico
        JSONArray lista = m_pedirJSON("/rh/dec/lista", "{\"campos\":\"folio, estatus, tipo_declaracion\",\"order_by\":\"folio\"}", auth).getJSONArray("cuerpo_datos");
        assertEquals(2, lista.length());
        assertEquals("ENVIADA", lista.getJSONObject(0).getString("ESTATUS"));
        assertEquals("MODIFICACION", lista.getJSONObject(0).getString("TIPO_DECLARACION"));
        assertEquals(401, m_pedir("/rh/dec/grabar", "{\"oper\":1,\"docto\":{\"id_empleado\":3,\"tipo_declaracion\":\"ANUAL\"}}", K_TENANT).statusCode());   // sin sesion
        assertEquals(401, m_pedir("/rh/dec/borrar", "{\"folio\":\"" + folio + "\"}", K_TENANT).statusCode());
        assertTrue(m_pedirJSON("/rh/dec/borrar", "{\"folio\":\"" + folio + "\"}", auth).getBoolean("resp"));
        assertFalse(m_pedirJSON("/rh/dec/borrar", "{\"folio\":\"" + folio + "\"}", auth).getBoolean("resp"));
    }
}
