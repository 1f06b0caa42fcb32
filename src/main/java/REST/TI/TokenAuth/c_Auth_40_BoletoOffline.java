package REST.TI.TokenAuth;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Boleto para trabajar SIN internet.
 *
 *   - La llave PRIVADA (ECDSA P-256 en PKCS#8 DER o PEM, en Base64) se lee
 *     de la Variable de Entorno:
 *         MAINES_CEL_OFFLINE_PRIVATE_KEY_B64
 *     Si la variable no existe o es invalida, el servicio queda DESHABILITADO.
 *
 *   - La llave PUBLICA se deriva de la privada; su kid (identificador) va en
 *     el encabezado del boleto.
 *
 *   - El boleto es un JWT firmado ES256 con vigencia de hasta 7 dias,
 *     ligado a la huella jkt del dispositivo (claim "cnf").
 */
public final class c_Auth_40_BoletoOffline {

    /**
     * When this variable is missing or holds an unusable key, m_emitir always throws.
     */
    public static final String K_VARIABLE_LLAVE = "MAINES_CEL_OFFLINE_PRIVATE_KEY_B64";

    /** Vigencia maxima del boleto offline (dias). */
    public static final int K_DIAS_MAX = 7;

    /** Vigencia configurable (system property o variable de entorno opcional),
     *  limitada a 1..7: maines.offline.dias / MAINES_OFFLINE_DIAS */
    public static int m_diasVigencia() {
        // The system property wins over the environment variable; a blank property falls through
        // to it.
        String s = System.getProperty("maines.offline.dias");
        if (s == null || s.isBlank()) s = System.getenv("MAINES_OFFLINE_DIAS");
        int dias = K_DIAS_MAX;
        // Non-numeric text gives 7.
        try { if (s != null && !s.isBlank()) dias = Integer.parseInt(s.trim()); }
        catch (NumberFormatException e) { dias = K_DIAS_MAX; }
        // Clamped to 1..7, e.g. "0" or "-3" gives 1, and "30" gives 7.
        return Math.max(1, Math.min(K_DIAS_MAX, dias));
    }

    /**
     * Written only inside the synchronized m_configurado; volatile lets other readers see them.
     */
    private static volatile ECPrivateKey v_privada;
    private static volatile String v_kid;
    private static volatile boolean v_cargado = false;

    private c_Auth_40_BoletoOffline() { }

    /** Lee y valida la llave privada desde la variable de entorno (solo la primera vez).
     *  Devuelve true si el offline quedo habilitado. */
    public static synchronized boolean m_configurado() {
        // v_cargado is set before loading, so a failed load is not retried until the process
        // restarts.
        if (v_cargado) return v_privada != null;
        v_cargado = true;

        String b64 = System.getenv(K_VARIABLE_LLAVE);
        if (b64 == null || b64.isBlank()) {
            System.out.println("Boleto offline: no existe la variable " + K_VARIABLE_LLAVE
                    + ". Acceso sin internet deshabilitado.");
            return false;
        }
        try {
            ECPrivateKey priv = m_leerLlavePrivada(b64);
            ECPublicKey pub = m_publicaDe(priv);

            // Prueba de firma ida y vuelta: confirma que la llave privada y la
            // publica derivada son coherentes.
            byte[] prueba = "maines-boleto-offline".getBytes(StandardCharsets.US_ASCII);
            // Round-trip sign and verify proves the hand-derived public key matches the private
            // key before the kid is taken from it.
            Signature s = Signature.getInstance("SHA256withECDSA");
            s.initSign(priv);
            s.update(prueba);
            byte[] firma = s.sign();
            s.initVerify(pub);
            s.update(prueba);
            if (!s.verify(firma)) throw new IllegalStateException("llave inconsistente");

            // v_kid is set before v_privada, so a non-null key always has its kid.
            v_kid = m_kid(pub.getEncoded());
            v_privada = priv;
            System.out.println("Boleto offline: llave cargada de la variable " + K_VARIABLE_LLAVE
                    + " (kid " + v_kid + ", vigencia " + m_diasVigencia() + " dias)");
        } catch (Exception e) {
            // Any failure, such as a decode error, wrong key type or wrong curve size, leaves the
            // service disabled.
            v_privada = null;
            System.out.println("Boleto offline: la variable " + K_VARIABLE_LLAVE
                    + " no contiene una llave EC P-256 valida ("
                    + e.getClass().getSimpleName() + "). Acceso sin internet deshabilitado.");
        }
        return v_privada != null;
    }

    /** kid = primeros 16 caracteres base64url de SHA-256(publica DER). */
    public static String m_kid(byte[] pubDer) throws Exception {
        // SHA-256 gives 32 bytes, or 43 base64url characters; the first 16 keep 96 bits.
        byte[] h = MessageDigest.getInstance("SHA-256").digest(pubDer);
        return Base64.getUrlEncoder().withoutPadding()
                .encodeToString(h).substring(0, 16);
    }

    /** Emite el JWT de boleto offline.
     *  @param a_jkt   huella del dispositivo (base64url, 43 caracteres)
     *  @param a_datos datos adicionales que se incluyen en el claim "dat" */
    public static String m_emitir(String a_tid, String a_usuario, String a_jkt,
                                  Map<String, Object> a_datos) {
        // May trigger the first key load.
        if (!m_configurado()) throw new IllegalStateException("Boleto offline no configurado");
        if (a_tid == null || a_tid.isBlank() || a_usuario == null || a_usuario.isBlank()) {
            throw new IllegalArgumentException("Falta empresa o usuario");
        }
        // 43 unpadded base64url characters encode exactly 32 bytes.
        if (a_jkt == null || !a_jkt.matches("[A-Za-z0-9_-]{43}")) {
            throw new IllegalArgumentException("Huella de dispositivo invalida");
        }
        // One timestamp feeds both iat and exp, so the lifetime is exact.
        long ahora = System.currentTimeMillis();
        Map<String, Object> cnf = new LinkedHashMap<>();
        cnf.put("jkt", a_jkt);
        // Lifetime is days*86,400,000 ms, e.g. 7 days = 604,800,000 ms. a_datos is embedded as
        // given when not null.
        return Jwts.builder()
                .setHeaderParam("kid", v_kid)
                .setHeaderParam("typ", "maines-boleto-offline+jwt")
                .setIssuer("maineswar")
                .setAudience("maines-offline")
                .setSubject(a_usuario)
                .claim("tid", a_tid.trim())
                .claim("cnf", cnf)
                .claim("dat", a_datos == null ? new LinkedHashMap<>() : a_datos)
                .setIssuedAt(new Date(ahora))
                .setExpiration(new Date(ahora + m_diasVigencia() * 24L * 60L * 60L * 1000L))
                .setId(UUID.randomUUID().toString())
                .signWith(v_privada, SignatureAlgorithm.ES256)
                .compact();
    }

    // ----------------------------------------------------------------------
    // Utilidades criptograficas
    // ----------------------------------------------------------------------

    /** Acepta la llave en PKCS#8 DER (base64) o en PEM con encabezados. */
    static ECPrivateKey m_leerLlavePrivada(String a_b64) throws Exception {
        // The MIME decoder ignores line breaks and other non-alphabet characters in the variable.
        byte[] decodificado = Base64.getMimeDecoder().decode(a_b64.trim());
        // Si lo decodificado se parece a texto PEM, quitar encabezados y reintentar
        String texto = new String(decodificado, StandardCharsets.US_ASCII);
        // The variable may hold base64 of a whole PEM file; then the PEM body is stripped of
        // markers and whitespace and decoded again.
        byte[] der = texto.contains("-----BEGIN")
                ? Base64.getMimeDecoder().decode(texto
                        .replaceAll("-----(BEGIN|END) [A-Z ]+-----", "").replaceAll("\\s", ""))
                : decodificado;
        // A non-EC key fails the cast with ClassCastException, which m_configurado catches.
        ECPrivateKey k = (ECPrivateKey) KeyFactory.getInstance("EC")
                .generatePrivate(new PKCS8EncodedKeySpec(der));
        // Only the field size is checked, so any curve over a 256-bit field passes.
        if (k.getParams().getCurve().getField().getFieldSize() != 256) {
            throw new IllegalArgumentException("La llave no es P-256");
        }
        return k;
    }

    /** Publica = d * G (multiplicacion escalar en la curva, Java puro). */
    static ECPublicKey m_publicaDe(ECPrivateKey a_priv) throws Exception {
        ECParameterSpec params = a_priv.getParams();
        BigInteger p = ((ECFieldFp) params.getCurve().getField()).getP();
        BigInteger a = params.getCurve().getA();
        BigInteger[] g = { params.getGenerator().getAffineX(),
                           params.getGenerator().getAffineY() };
        BigInteger d = a_priv.getS();
        BigInteger[] r = null;
        // Double-and-add from the lowest bit: g holds 2^i*G at step i. E.g. d=5 (101b) gives r = G
        // + 4G = 5G.
        for (int i = 0; i < d.bitLength(); i++) {
            if (d.testBit(i)) r = m_sumar(r, g, a, p);
            g = m_sumar(g, g, a, p);
        }
        // r stays null when d is zero or the sum reaches the point at infinity.
        if (r == null) throw new IllegalArgumentException("Llave privada invalida");
        return (ECPublicKey) KeyFactory.getInstance("EC")
                .generatePublic(new ECPublicKeySpec(new ECPoint(r[0], r[1]), params));
    }

    /** Suma de puntos en y^2 = x^3 + a*x + b sobre Fp (null = punto al infinito). */
    private static BigInteger[] m_sumar(BigInteger[] P, BigInteger[] Q,
                                        BigInteger a, BigInteger p) {
        // Null acts as the identity element.
        if (P == null) return Q;
        if (Q == null) return P;
        BigInteger l;
        // Equal x with opposite y, or y = 0, gives infinity. Otherwise doubling uses the tangent
        // slope (3x^2 + a) / 2y.
        if (P[0].equals(Q[0])) {
            if (!P[1].equals(Q[1]) || P[1].signum() == 0) return null;
            l = P[0].pow(2).multiply(BigInteger.valueOf(3)).add(a)
                    .multiply(P[1].shiftLeft(1).modInverse(p)).mod(p);
        } else {
            // Distinct points use the chord slope (y2 - y1) / (x2 - x1).
            l = Q[1].subtract(P[1]).multiply(Q[0].subtract(P[0]).modInverse(p)).mod(p);
        }
        // x3 = l^2 - x1 - x2 and y3 = l(x1 - x3) - y1; BigInteger.mod always returns a value in
        // 0..p-1.
        BigInteger x = l.pow(2).subtract(P[0]).subtract(Q[0]).mod(p);
        BigInteger y = l.multiply(P[0].subtract(x)).subtract(P[1]).mod(p);
        return new BigInteger[] { x, y };
    }
}
