/*
 * Reads the certificate number from a Base64 X.509 certificate. The text is decoded and parsed,
 * and each non-zero byte of the serial number becomes one character. On failure the result is ""
 * and the reason is kept in v_msg, which a later success does not clear.
 */
package com.valvotor.util.security;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

public class c_Certificates {

    public String v_msg = "";

    /** Numero de certificado de un CSD: el numero de serie, cuyos bytes son los digitos en ASCII. "" si falla. */
    public String m_ExtraerNumeroSerie_de_Cert(String a_certBase64) {
        try {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(a_certBase64.trim())));
            // toByteArray may start with a 0 sign byte; skipping zero bytes drops it.
            byte[] serie = cert.getSerialNumber().toByteArray();
            StringBuilder sb = new StringBuilder();
            for (byte b : serie) {
                if (b != 0) {
                    sb.append((char) b);
                }
            }
            return sb.toString();
        } catch (Exception e) {
            v_msg = "No se pudo leer el certificado: " + e.getMessage();
            return "";
        }
    }
}
