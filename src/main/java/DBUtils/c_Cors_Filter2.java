/*
 * Adds CORS headers to every JAX-RS response. The request's Origin header is checked against three
 * rules: a fixed set of origins, any http or https localhost origin with an optional port, and any
 * origin ending in one domain suffix. Only a matching origin is echoed back with credentials
 * allowed. Preflight OPTIONS requests also get the allowed methods, the allowed headers and a
 * cache age, whether or not the origin matched. Every response gets a marker header.
 */
package DBUtils;

import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerResponseContext;
import jakarta.ws.rs.container.ContainerResponseFilter;
import jakarta.ws.rs.core.MultivaluedMap;
import jakarta.ws.rs.ext.Provider;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

@Provider
public class c_Cors_Filter2 implements ContainerResponseFilter {

    /**
     * Origins are compared by exact string equality, so each entry includes its scheme and has no
     * port or trailing slash. The set is filled once at class load and only read afterwards.
     */
    private final static Set<String> miSet_OrigenesPermitidos;

    static {
        miSet_OrigenesPermitidos = new HashSet<>();
        miSet_OrigenesPermitidos.add("http://vendor-one.example");
        miSet_OrigenesPermitidos.add("https://portal-a.client-one.example");
        miSet_OrigenesPermitidos.add("http://portal-a.client-one.example");
        miSet_OrigenesPermitidos.add("https://client-one.example");
        miSet_OrigenesPermitidos.add("http://client-one.example");
        miSet_OrigenesPermitidos.add("http://portal-b.client-one.example");
        miSet_OrigenesPermitidos.add("https://portal-b.client-one.example");
        miSet_OrigenesPermitidos.add("https://www.product-one.example");
        miSet_OrigenesPermitidos.add("https://product-one.example");
        miSet_OrigenesPermitidos.add("http://product-one.example");
        miSet_OrigenesPermitidos.add("https://staging.frontend-one.example");
        miSet_OrigenesPermitidos.add("http://localhost");
        miSet_OrigenesPermitidos.add("http://192.168.1.100");
        miSet_OrigenesPermitidos.add("http://product-app.example");
        miSet_OrigenesPermitidos.add("https://product-app.example");
        miSet_OrigenesPermitidos.add("http://static-site.client-two.example");
    }

    @Override
    public void filter(ContainerRequestContext requestContext,
            ContainerResponseContext responseContext) throws IOException {
        MultivaluedMap<String, Object> headers = responseContext.getHeaders();
        // A missing Origin becomes the empty string, so the checks below need no null test; the
        // empty string matches none of the three rules.
        final String v_origenRecibido = requestContext.getHeaderString("Origin") == null ? "" : requestContext.getHeaderString("Origin");
        final boolean fg_origerPermitido = miSet_OrigenesPermitidos.contains(v_origenRecibido)
                || v_origenRecibido.matches("https?://localhost(:\\d+)?")
                || v_origenRecibido.endsWith(".product-one.example");
                
        if (fg_origerPermitido) {
            // The exact origin is echoed instead of "*" because browsers reject a wildcard origin
            // when credentials are allowed. Vary tells caches that the response differs per
            // Origin.
            headers.add("Access-Control-Allow-Credentials", "true");
            headers.add("Access-Control-Allow-Origin", v_origenRecibido);
            headers.add("Vary", "Origin");
        }

        // The method comparison is case-sensitive. Max-Age is given in seconds.
        if (requestContext.getMethod().equals("OPTIONS")) {
            headers.add("Access-Control-Allow-Methods", "GET, POST, PUT, DELETE, OPTIONS, HEAD");
            headers.add("Access-Control-Allow-Headers", "Origin, Accept, X-Requested-With, Content-Type, Authorization, X-CSRF-TOKEN, X-MainesEmpresaId-Tenant");
            headers.add("Access-Control-Max-Age", 151200);
        }
        // Added to every response, allowed or not, so it shows that this filter ran.
        headers.add("x-responded-by", "cors-response-filter");
    }

}
