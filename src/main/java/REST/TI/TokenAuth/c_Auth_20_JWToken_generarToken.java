/*
 * Issues HS256 JWTs and returns them as a JSON body {"token":"..."} with a 5-hour expiry.
 * m_generarToken puts the user in the subject and the trimmed tenant in claim "tid", and signs
 * with MI_KEY. The request filter in this package verifies with the same MI_KEY_BYTES and compares
 * "tid". m_generarTokenPara_APP_descargasXMLs adds no tenant and signs with a separate key built
 * from a fixed string, so that filter does not accept its tokens. Both methods take either a plain
 * user name or a JSON body starting with "{", whose "usuario" field becomes the subject.
 */
package REST.TI.TokenAuth;

import com.valvotor.util.JSon.c_JSon_GET;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import jakarta.ws.rs.core.Response;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.SecureRandom;
import java.util.Date;

import javax.crypto.spec.SecretKeySpec;

public class c_Auth_20_JWToken_generarToken {

/**
 * The filter reads this claim name back to match the token against the request's tenant, so both
 * classes must use the same name.
 */
public static final String K_CLAIM_TENANT = "tid";

	//Llave aleatoria de 256 bits generada al arrancar el servicio; los tokens emitidos antes de un reinicio dejan de ser validos.
  static final byte[] MI_KEY_BYTES = m_llaveAleatoria();
  /**
   * The filter's parser reads MI_KEY_BYTES directly, so this key and those bytes must stay the
   * same array.
   */
  private static final Key MI_KEY = 
        new SecretKeySpec(MI_KEY_BYTES, "HmacSHA256");

    private static byte[] m_llaveAleatoria() {
        byte[] b = new byte[32];
        new SecureRandom().nextBytes(b);
        return b;
    }

  static final String MI_SECRET_KEY_STRING_APP_DESCARGA_XMLS = "REPLACE_WITH_YOUR_SECRET_KEY_AT_LEAST_32_BYTES";
  
  Key MI_KEY_PARA_APP_DESCARGAS_XMLS = 
          new SecretKeySpec(MI_SECRET_KEY_STRING_APP_DESCARGA_XMLS.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
  
    
	public Response m_generarToken(String arg_user, String arg_tenant){
		// A token without a tenant would fail the filter's "tid" check anyway, so issuing stops
		// here.
		if (arg_tenant == null || arg_tenant.isBlank()) {
			throw new IllegalArgumentException("No se puede generar token sin empresa (tenant)");
		}
		String cad_usuario;
		// A null arg_user throws NullPointerException here.
		if (arg_user.startsWith("{")){
			cad_usuario = c_JSon_GET.m_getString("usuario", arg_user);	
		} else {
			cad_usuario = arg_user;
		}
		// 5*60*60*1000 is 18,000,000 ms, which still fits in int arithmetic.
		String miJwtToken = Jwts.builder()
			.setSubject(cad_usuario)
			.claim(K_CLAIM_TENANT, arg_tenant.trim())
			.setIssuer("example.com")
			.setIssuedAt(new Date())
			.setExpiration(new Date(System.currentTimeMillis() + 5*60*60*1000)) // 5 hrs
			.signWith(MI_KEY, SignatureAlgorithm.HS256)
			.compact();
		
		
		
		//respondo en JSON:
		return Response.ok("{\"token\":\"" + miJwtToken + "\"}").build();
	}
	
	
	//Metodo usado solo para validar la app de App descargas XMLs
	public Response m_generarTokenPara_APP_descargasXMLs(String arg_jSonBody){
		String cad_usuarioRecibido_para_AutenticarConToken;
		if (arg_jSonBody.startsWith("{")){
			cad_usuarioRecibido_para_AutenticarConToken = c_JSon_GET.m_getString("usuario", arg_jSonBody);	
		} else {
			cad_usuarioRecibido_para_AutenticarConToken = arg_jSonBody;
		}
		// Signed with MI_KEY_PARA_APP_DESCARGAS_XMLS rather than MI_KEY, so the filter rejects
		// these tokens at the signature check.
		String miJwtToken = Jwts.builder()
			.setSubject(cad_usuarioRecibido_para_AutenticarConToken)
			.setIssuer("example.com")
			.setIssuedAt(new Date())
			.setExpiration(new Date(System.currentTimeMillis() + 5*60*60*1000)) // 5 hrs
			.signWith(SignatureAlgorithm.HS256, MI_KEY_PARA_APP_DESCARGAS_XMLS)
			.compact();
		//respondo en JSON:
		return Response.ok("{\"token\":\"" + miJwtToken + "\"}").build();
	}
	
	
	
	
}
