/*
 * Guards resources marked with c_Auth_25_miSecuredAnotation. The filter takes the Bearer token,
 * checks its signature and expiry against the generator's key bytes, and then requires its "tid"
 * claim to equal the request's tenant. That tenant comes from the injected context or, failing
 * that, from a header. Any failure aborts the request with 401 and a JSON error. On success, the
 * token's subject is stored in the tenant context.
 */
package REST.TI.TokenAuth;

import velraVan.c_TenantContext_idEmpresa;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtParser;
import io.jsonwebtoken.Jwts;

import jakarta.inject.Inject;
import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerRequestFilter;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.Provider;

@Provider  
@c_Auth_25_miSecuredAnotation //Esta anotacion indica a que metodos y clases aplicar el filtro.
public class c_Auth_30_JWToken_filtroValida_TokenEntrante implements ContainerRequestFilter {

	// **************************************************************************
	// CONSTANTES
	// **************************************************************************
	private static final String AUTHORIZATION_HEADER = "Authorization";
	/**
	 * The trailing space is part of the prefix, so "Bearer" followed by no token, or "bearer x" in
	 * lowercase, fails the startsWith check.
	 */
	private static final String BEARER_PREFIX = "Bearer ";

	/**
	 * A single parser is shared by all requests; only tokens signed with MI_KEY verify.
	 */
	private static final JwtParser PARSER = Jwts.parserBuilder()
			.setSigningKey(c_Auth_20_JWToken_generarToken.MI_KEY_BYTES)
			.build();

	
	
	@Override
	public void filter(ContainerRequestContext requestContext) {
		String authorizationHeader = requestContext.getHeaderString(AUTHORIZATION_HEADER);
		// This early rejection uses a different JSON shape ("resp"/"msg1") from m_rechazar's
		// "error".
		if (authorizationHeader == null || !authorizationHeader.startsWith(BEARER_PREFIX) ) {
			requestContext.abortWith(Response.status(Response.Status.UNAUTHORIZED).entity("{\"resp\":\"false\",\"msg1\":\"JA: Invalid or empty token\"}").build());
			return;
		}
		
		String token = authorizationHeader.substring(BEARER_PREFIX.length());
		Claims claims;
		try {
			// Bad signatures, malformed tokens and expired tokens all throw here and end in the
			// same 401.
			claims = PARSER.parseClaimsJws(token).getBody();
		} catch (Exception e) {
			m_rechazar(requestContext, "Token invalido o expirado. Salga del sistema y vuelva a entrar");
			return;
		}
		
		String tenantToken = claims.get(c_Auth_20_JWToken_generarToken.K_CLAIM_TENANT, String.class);
		// Se toma primero la empresa del contexto de la peticion; si no hay, la del header
		String tenantHeader = (tenantContext != null) ? tenantContext.get() : null;
		// The header is consulted only when the context yields null.
		if (tenantHeader == null) {
			String h = requestContext.getHeaderString(TENANT_HEADER);
			tenantHeader = (h == null) ? null : h.trim();
		}
		// Plain string equality: a token "tid" of "7" passes with tenant "7" but fails with "07".
		if (tenantToken == null || tenantToken.isBlank()
				|| tenantHeader == null
				|| !tenantToken.trim().equals(tenantHeader)) {
			m_rechazar(requestContext, "El token no corresponde a la empresa. Salga del sistema y vuelva a entrar");
			return;
		}
		// Usuario autenticado guardado en el contexto de la peticion
		String username = claims.getSubject();
		// The name is stored only when the context was injected.
		if (username != null && tenantContext != null) {
			tenantContext.setUsername(username);
		}

	}
	

	private static final String TENANT_HEADER = "X-MainesEmpresaId-Tenant";

	@Inject
	private c_TenantContext_idEmpresa tenantContext;

	/**
	 * a_msg is concatenated without JSON escaping, so callers pass fixed text without quotes.
	 */
	private static void m_rechazar(ContainerRequestContext a_ctx, String a_msg) {
		a_ctx.abortWith(Response.status(Response.Status.UNAUTHORIZED)
			.entity("{\"error\":\"" + a_msg + "\"}").build());
	}




}
