/*
 * Sends requests to the test server through c_ServidorPrueba.m_pedir and checks how the
 * application is wired. It covers the ping reply, that every resource class AppPrincipal registers
 * answers on at least one route, the JSON 404 for unknown paths, and the rejection of requests
 * without the tenant header. Every request except the last sends K_TENANT_HEADER with the value
 * "1".
 */
package A_Inicio;

import static A_Inicio.c_ServidorPrueba.K_TENANT_HEADER;
import static A_Inicio.c_ServidorPrueba.m_pedir;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;

import java.lang.reflect.Method;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** El WAR arranca en Payara Micro, /rec responde, y una ruta desconocida da el 404 JSON. */
class AppPrincipalTest {

    @Test
    void ping_responde_con_la_version() throws Exception {
        HttpResponse<String> r = m_pedir("/ping", null, K_TENANT_HEADER, "1");
        assertEquals(200, r.statusCode());
        assertTrue(r.body().contains("ver: 2025.9961k"), r.body());
    }

    /** Cada recurso que AppPrincipal registra contesta en su ruta (401, 400, 200... pero no 404). */
    @Test
    void cada_recurso_registrado_contesta_en_su_ruta() throws Exception {
        // Uses the same class set the application registers, so a resource added to AppPrincipal
        // is covered without changing the test.
        for (Class<?> c : new AppPrincipal().getClasses()) {
            Path base = c.getAnnotation(Path.class);
            if (base == null) {
                continue;
            }
            for (Method m : c.getMethods()) {
                boolean post = m.isAnnotationPresent(POST.class);
                if (post || m.isAnnotationPresent(GET.class)) {
                    Path sub = m.getAnnotation(Path.class);
                    // Path template variables such as {id} become "x" and repeated slashes
                    // collapse: base "pedidos" with sub "/{id}" gives "/pedidos//x" and then
                    // "/pedidos/x".
                    String ruta = ("/" + base.value() + "/" + (sub == null ? "" : sub.value())).replaceAll("\\{[^}]*}", "x").replaceAll("/+", "/");
                    // POST sends an empty JSON object and GET no body; any status but 404 passes,
                    // since only the route's existence is tested.
                    HttpResponse<String> r = m_pedir(ruta, post ? "{}" : null, K_TENANT_HEADER, "1");
                    assertNotEquals(404, r.statusCode(), c.getName() + " " + ruta + ": " + r.body());
                    // Only the first GET or POST method found per class is tried, and getMethods
                    // returns methods in no set order, so the route tried may differ between runs.
                    break;
                }
            }
        }
    }

    @Test
    void ruta_desconocida_responde_por_el_mapper_de_no_encontrado() throws Exception {
        HttpResponse<String> r = m_pedir("/no/existe", null, K_TENANT_HEADER, "1");
        assertEquals(404, r.statusCode());
        // Checks the Content-Type header rather than the body, so the 404 must be produced as
        // JSON.
        assertTrue(r.headers().firstValue("Content-Type").orElse("").contains("json"), r.body());
    }

    @Test
    void sin_header_de_tenant_se_rechaza() throws Exception {
        // The same /ping that answers 200 with the header must answer 400 without it.
        assertEquals(400, m_pedir("/ping", null).statusCode());
    }
}
