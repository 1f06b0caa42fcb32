/*
 * Exercises the products endpoint and its neighbours over HTTP, giving each test its own tenant id
 * from m_headersAuth, so the row counts it checks cover only that test's data plus the seed.
 * Requests are JSON strings built by concatenation or String.format and sent through m_pedirJSON,
 * and the reply's resp flag, folio, msg1, docto_json or cuerpo_datos is then asserted. The oper
 * field picks the action: the tests use 1 to create, 2 to edit, 4 to open and 8 to delete, plus
 * product-specific codes for suggested keys and vehicle compatibility. Within a test the calls
 * must run in order, because later steps read what earlier ones wrote.
 */
package REST.MM.Productos;

import static A_Inicio.c_ServidorPrueba.K_PASS_SEMILLA;
import static A_Inicio.c_ServidorPrueba.m_configurar;
import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_login;
import static A_Inicio.c_ServidorPrueba.m_pedir;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Productos, claves sugeridas, compatibilidad de vehiculos, kits y almacenes (POST /mm/prod, /mm/kit, /mm/almacen). */
class REST_MM_ProdsTest {

    /**
     * Creates a product with oper 1 from only a key and a description, which are pasted into the
     * JSON unescaped, so they must not contain quotes or backslashes; callers read resp and folio
     * from the returned reply.
     */
    private static JSONObject m_alta(String[] a_auth, String a_clave, String a_descrip) throws Exception {
        return m_pedirJSON("/mm/prod", "{\"oper\":1,\"docto\":{\"clave_producto\":\"" + a_clave + "\",\"descrip_producto\":\"" + a_descrip + "\"}}", a_auth);
    }

    @Test
    void producto_se_crea_edita_abre_y_borra() throws Exception {
        String[] auth = m_headersAuth("7001");
        // The folio of a created product is its key, so P1 comes back.
        JSONObject r = m_alta(auth, "P1", "Balata");
        assertTrue(r.getBoolean("resp"), r.toString());
        assertEquals("P1", r.getString("folio"));
        assertTrue(m_alta(auth, "P2", "Filtro").getBoolean("resp"));
        assertFalse(m_alta(auth, "P1", "Otra").getBoolean("resp"));   // clave repetida
        assertEquals("Error: falta la clave del producto", m_alta(auth, "", "Sin clave").getString("msg1"));

        // An edit sends the key plus only the fields to change; opening afterwards shows them
        // under the stored column names Descrip_Producto and PrecioVenta_1 rather than the
        // lower-case request names.
        String cambio = "{\"oper\":2,\"docto\":{\"clave_producto\":\"P1\",\"descrip_producto\":\"Balata delantera\",\"PrecioVenta_1\":250.5}}";
        assertTrue(m_pedirJSON("/mm/prod", cambio, auth).getBoolean("resp"));
        JSONObject abierto = m_pedirJSON("/mm/prod", "{\"oper\":4,\"docto\":{\"clave_producto\":\"P1\"}}", auth).getJSONObject("docto_json");
        assertEquals("Balata delantera", abierto.getString("Descrip_Producto"));
        assertEquals(250.5, abierto.getDouble("PrecioVenta_1"));

        // After a delete, opening the same key fails and a second delete also fails, so resp is
        // false once the row is gone.
        assertTrue(m_pedirJSON("/mm/prod", "{\"oper\":8,\"docto\":{\"clave_producto\":\"P2\"}}", auth).getBoolean("resp"));
        assertFalse(m_pedirJSON("/mm/prod", "{\"oper\":4,\"docto\":{\"clave_producto\":\"P2\"}}", auth).getBoolean("resp"));
        assertFalse(m_pedirJSON("/mm/prod", "{\"oper\":8,\"docto\":{\"clave_producto\":\"P2\"}}", auth).getBoolean("resp"));   // ya no existe
    }

    @Test
    void productos_se_listan_con_filtros() throws Exception {
        String[] auth = m_headersAuth("7003");
        m_alta(auth, "L1", "Tornillo");
        m_alta(auth, "L2", "Arandela");
        m_alta(auth, "X9", "Tuerca");
        // With the filter value L on Clave_Producto and comod_izq set to false, L1 and L2 match
        // and X9 does not, giving two rows.
        String cuerpo = "{\"campos\":\"Clave_Producto, Descrip_Producto\",\"filtros\":[{\"campo\":\"Clave_Producto\",\"valorIni\":\"L\",\"comod_izq\":\"false\"}],\"limit\":10}";
        // Both list routes must accept the same body and return the same rows in the same order.
        for (String ruta : new String[] {"/mm/prod/lista", "/mm/prod/lista_tenant"}) {
            JSONArray l = m_pedirJSON(ruta, cuerpo, auth).getJSONArray("cuerpo_datos");
            // Column names come back upper case, and Arandela (L2) precedes Tornillo (L1), so rows
            // follow the description, not the key.
            assertEquals(2, l.length());
            assertEquals("Arandela", l.getJSONObject(0).getString("DESCRIP_PRODUCTO"));   // por descripcion
            assertEquals("L1", l.getJSONObject(1).getString("CLAVE_PRODUCTO"));
        }
        // Changing the prefix to Z matches nothing, and an empty result is reported with resp
        // false rather than an empty array.
        assertFalse(m_pedirJSON("/mm/prod/lista", cuerpo.replace("\"L\"", "\"Z\""), auth).getBoolean("resp"));   // sin datos
    }

    @Test
    void claves_sugeridas_y_clave_asignada_por_sistema() throws Exception {
        String[] auth = m_headersAuth("7002");
        // With the seed's 101, adding 150, 160 and the non-numeric A-99 leaves 160 as the highest
        // numeric key.
        m_alta(auth, "150", "Ciento cincuenta");   // con el 101 de la semilla
        m_alta(auth, "160", "Ciento sesenta");
        m_alta(auth, "A-99", "No numerica");
        // Oper 7001 suggests cantidad keys counting up from the highest numeric one, 160 + 1 =
        // 161, joined with commas, and A-99 plays no part; a cantidad of 0 still yields one key.
        assertEquals("161,162,163", m_pedirJSON("/mm/prod", "{\"oper\":7001,\"cantidad\":3}", auth).getString("folio"));
        assertEquals("161", m_pedirJSON("/mm/prod", "{\"oper\":7001,\"cantidad\":0}", auth).getString("folio"));   // al menos una

        // Turning on this tenant's K_MM_PROD_ClaveProductoAsignadaPorSistema boolean makes
        // creation take the next suggested key: the blank key gets 161 and the sent A-1 is
        // replaced by 162; only respetar_clave true keeps the sent B-2.
        m_configurar("7002", auth, "K_MM_PROD_ClaveProductoAsignadaPorSistema", "valor_boolean_1", true);
        JSONObject r = m_alta(auth, "", "Con clave del sistema");
        assertTrue(r.getBoolean("resp"), r.toString());
        assertEquals("161", r.getString("folio"));
        assertEquals("162", m_alta(auth, "A-1", "La clave enviada no cuenta").getString("folio"));
        r = m_pedirJSON("/mm/prod", "{\"oper\":1,\"respetar_clave\":true,\"docto\":{\"clave_producto\":\"B-2\",\"descrip_producto\":\"Respetada\"}}", auth);
        assertEquals("B-2", r.getString("folio"));
    }

    @Test
    void compatibilidad_con_vehiculos() throws Exception {
        String[] auth = m_headersAuth("7004");
        m_alta(auth, "C1", "Amortiguador");
        m_alta(auth, "C2", "Bujia");
        // Oper 7102 registers a vehicle model from type, brand and model and returns its id as
        // folio; version is always sent empty here.
        String alta = "{\"oper\":7102,\"tipo\":\"%s\",\"marca\":\"%s\",\"modelo\":\"%s\",\"version\":\"\",\"tipo_nuevo\":%s}";
        String corolla = m_pedirJSON("/mm/prod", String.format(alta, "sedan", "Toyota", "Corolla", "true"), auth).getString("folio");
        // SEDAN is accepted without tipo_nuevo after sedan was created, so type matching ignores
        // case; repeating Toyota Corolla returns the existing id, PICKUP without tipo_nuevo is
        // refused, and oper 7101 lists just the two models.
        String versa = m_pedirJSON("/mm/prod", String.format(alta, "SEDAN", "Nissan", "Versa", "false"), auth).getString("folio");
        assertEquals(corolla, m_pedirJSON("/mm/prod", String.format(alta, "SEDAN", "Toyota", "Corolla", "false"), auth).getString("folio"));   // ya existe
        assertFalse(m_pedirJSON("/mm/prod", String.format(alta, "PICKUP", "Ford", "Ranger", "false"), auth).getBoolean("resp"));   // tipo nuevo sin marcar
        assertEquals(2, m_pedirJSON("/mm/prod", "{\"oper\":7101}", auth).getJSONArray("docto_json").length());

        // Oper 7104 saves a product's compatibility rows: Corolla with years 2015 to 2020 (the end
        // year sent as a string) and Versa with estado_anios OK and no year range; C2 gets the
        // same rows with the start moved to 2019.
        String rens = "{\"oper\":7104,\"docto\":{\"clave_producto\":\"%s\"},\"renglones\":[{\"id_compat_modelo\":%s,\"anio_desde\":2015,\"anio_hasta\":\"2020\"},"
                + "{\"id_compat_modelo\":%s,\"estado_anios\":\"OK\"}]}";
        assertTrue(m_pedirJSON("/mm/prod", String.format(rens, "C1", corolla, versa), auth).getBoolean("resp"));
        assertTrue(m_pedirJSON("/mm/prod", String.format(rens.replace("2015", "2019"), "C2", corolla, versa), auth).getBoolean("resp"));
        // Oper 7103 returns both saved rows for C1; the models were created with an empty version,
        // and the first row reports estado_version PENDIENTE.
        JSONArray leidos = m_pedirJSON("/mm/prod", "{\"oper\":7103,\"docto\":{\"clave_producto\":\"C1\"}}", auth).getJSONArray("docto_json");
        assertEquals(2, leidos.length());
        assertEquals("PENDIENTE", leidos.getJSONObject(0).getString("estado_version"));

        // Oper 7105 counts products fitting a brand and year, minus an excluded key. For Toyota,
        // 2017 lies in C1's 2015–2020 but before C2's 2019, so the total is 1; 2020 is in both
        // (2), 2021 in neither (0), and 2020 excluding C1 leaves 1. Nissan 1990 still gives 2,
        // because the Versa rows carry no year range.
        String buscar = "{\"oper\":7105,\"marca\":\"Toyota\",\"anio\":%d,\"excluir\":\"%s\"}";
        JSONObject b = m_pedirJSON("/mm/prod", String.format(buscar, 2017, ""), auth).getJSONObject("docto_json");
        assertEquals(1, b.getInt("total"));
        assertEquals("Amortiguador", b.getJSONArray("productos").getJSONObject(0).getString("descrip_producto"));
        assertEquals(2, m_pedirJSON("/mm/prod", String.format(buscar, 2020, ""), auth).getJSONObject("docto_json").getInt("total"));
        assertEquals(0, m_pedirJSON("/mm/prod", String.format(buscar, 2021, ""), auth).getJSONObject("docto_json").getInt("total"));
        assertEquals(1, m_pedirJSON("/mm/prod", String.format(buscar, 2020, "C1"), auth).getJSONObject("docto_json").getInt("total"));
        assertEquals(2, m_pedirJSON("/mm/prod", "{\"oper\":7105,\"marca\":\"Nissan\",\"anio\":1990}", auth).getJSONObject("docto_json").getInt("total"));   // sin rango de anios

        m_pedirJSON("/mm/prod", "{\"oper\":8,\"docto\":{\"clave_producto\":\"C1\"}}", auth);   // el borrado se lleva su compatibilidad
        // Reading C1's compatibility after its delete yields an empty array rather than a failure.
        assertEquals(0, m_pedirJSON("/mm/prod", "{\"oper\":7103,\"docto\":{\"clave_producto\":\"C1\"}}", auth).getJSONArray("docto_json").length());
    }

    @Test
    void kit_se_graba_y_abre() throws Exception {
        String[] auth = m_headersAuth("7005");
        // The kit and both components are created as products first, since a component that is not
        // a product is rejected.
        for (String k : new String[] {"K1", "K1-A", "K1-B"}) {
            m_alta(auth, k, "Parte " + k);
        }
        // Oper 2 stores the kit with its rows in order; the second component is a format slot, so
        // the same body can test a self-reference and an unknown key.
        String kit = "{\"oper\":%d,\"docto\":{\"id_kit\":\"K1\",\"renglones\":[{\"producto_clave\":\"K1-A\",\"cantidad\":2},{\"producto_clave\":\"%s\",\"cantidad\":1.5}]}}";
        JSONObject r = m_pedirJSON("/mm/kit", String.format(kit, 2, "K1-B"), auth);
        assertTrue(r.getBoolean("resp"), r.toString());
        assertTrue(m_pedirJSON("/mm/kit", String.format(kit, 2, "K1-B"), auth).getBoolean("resp"));   // reemplaza, no duplica
        // Opening numbers the rows from 1 in the order sent, so K1-B is pos 2, and it keeps the
        // fractional quantity 1.5.
        JSONArray rens = m_pedirJSON("/mm/kit", "{\"oper\":4,\"docto\":{\"id_kit\":\"K1\"}}", auth).getJSONObject("docto_json").getJSONArray("renglones");
        assertEquals(2, rens.length());
        assertEquals("K1-B", rens.getJSONObject(1).getString("producto_clave"));
        assertEquals(2, rens.getJSONObject(1).getInt("pos"));
        assertEquals(1.5, rens.getJSONObject(1).getDouble("cantidad"));

        assertFalse(m_pedirJSON("/mm/kit", String.format(kit, 2, "K1"), auth).getBoolean("resp"));   // el kit dentro de si mismo
        assertFalse(m_pedirJSON("/mm/kit", String.format(kit, 2, "NOEXISTE"), auth).getBoolean("resp"));   // componente que no es producto
        assertFalse(m_pedirJSON("/mm/kit", String.format(kit, 1, "K1-B"), auth).getBoolean("resp"));   // oper sin uso en kits
        assertFalse(m_pedirJSON("/mm/kit", "{\"oper\":4,\"docto\":{\"id_kit\":\"K9\"}}", auth).getBoolean("resp"));
    }

    @Test
    void almacen_se_crea_edita_abre_lista_y_borra() throws Exception {
        String[] auth = m_headersAuth("7006");
        // Almacen_Activo is sent as a JSON boolean; the descriptions go through %s unescaped, so
        // the quote case below escapes its own text.
        String alm = "{\"oper\":%d,\"docto\":{\"clave_almacen\":\"%s\",\"descrip_almacen\":\"%s\",\"sucursal\":\"%s\",\"Almacen_Activo\":true}}";
        JSONObject r = m_pedirJSON("/mm/almacen", String.format(alm, 1, "A1", "General", "S1"), auth);
        assertTrue(r.getBoolean("resp"), r.toString());
        assertEquals("A1", r.getString("folio"));
        assertTrue(m_pedirJSON("/mm/almacen", String.format(alm, 1, "A2", "Refacciones", "S1"), auth).getBoolean("resp"));
        assertTrue(m_pedirJSON("/mm/almacen", String.format(alm, 1, "A3", "Foraneo", "S2"), auth).getBoolean("resp"));
        // A repeated clave_almacen is refused, while the edit to A1 succeeds and is read back as
        // Descrip_Almacen.
        assertFalse(m_pedirJSON("/mm/almacen", String.format(alm, 1, "A1", "Repetido", "S1"), auth).getBoolean("resp"));
        assertTrue(m_pedirJSON("/mm/almacen", String.format(alm, 2, "A1", "General matriz", "S1"), auth).getBoolean("resp"));
        assertEquals("General matriz", m_pedirJSON("/mm/almacen", "{\"oper\":4,\"docto\":{\"clave_almacen\":\"A1\"}}", auth)
                .getJSONObject("docto_json").getString("Descrip_Almacen"));

        // Filtering on sucursal S1 matches A1 and A2 but not A3; after A2 is deleted only A1
        // remains and opening A2 fails.
        String lista = "{\"filtros\":[{\"campo\":\"sucursal\",\"valorIni\":\"S1\"}]}";
        JSONArray l = m_pedirJSON("/mm/almacen/lista", lista, auth).getJSONArray("cuerpo_datos");
        assertEquals(2, l.length());
        assertTrue(m_pedirJSON("/mm/almacen", "{\"oper\":8,\"docto\":{\"clave_almacen\":\"A2\"}}", auth).getBoolean("resp"));
        assertEquals(1, m_pedirJSON("/mm/almacen/lista", lista, auth).getJSONArray("cuerpo_datos").length());
        assertFalse(m_pedirJSON("/mm/almacen", "{\"oper\":4,\"docto\":{\"clave_almacen\":\"A2\"}}", auth).getBoolean("resp"));
        // Oper 3 with an empty docto is refused.
        assertFalse(m_pedirJSON("/mm/almacen", "{\"oper\":3,\"docto\":{}}", auth).getBoolean("resp"));

        // Una comilla en la descripcion no rompe la configuracion que da el login.
        assertTrue(m_pedirJSON("/mm/almacen", String.format(alm, 1, "A4", "Bodega \\\"Norte\\\"", "S1"), auth).getBoolean("resp"));
        // The tenant reload comes before the login, and the login's almacenes array, serialised by
        // JSONObject, must show the quotes escaped again as Bodega \"Norte\".
        m_pedir("/ti/tenant_reload/7006", null, auth);
        JSONObject login = new JSONObject(m_login("7006", "maines", K_PASS_SEMILLA).body());
        assertTrue(login.getJSONObject("docto_json").getJSONObject("empresa").getJSONArray("almacenes").toString().contains("Bodega \\\"Norte\\\""), login.toString());
    }
}
