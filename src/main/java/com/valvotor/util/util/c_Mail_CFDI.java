/*
 * Sends one mail whose first part is the HTML body, followed by the XML and the PDF decoded from
 * Base64. The attachments are named after the folio, so folio A12 gives A12.xml and A12.pdf. An
 * empty Base64 text leaves that attachment out.
 */
package com.valvotor.util.util;

import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.util.ByteArrayDataSource;
import jakarta.activation.DataHandler;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** Correo con el XML y el PDF de un CFDI adjuntos; el folio nombra los adjuntos. */
public class c_Mail_CFDI extends c_Mail {

    public boolean m_envia_cfdi_desde_Base64(String a_folio, String a_to, String a_cc, String a_cco, String a_xmlBase64, String a_pdfBase64, String a_subject, String a_content) {
        try {
            MimeMessage msg = m_mensaje(a_to, a_cc, a_cco, a_subject);
            // Wrapped in an ArrayList because List.of alone cannot take the attachments added
            // below.
            List<MimeBodyPart> partes = new ArrayList<>(List.of(m_parte(a_content)));
            if (!a_xmlBase64.isEmpty()) {
                partes.add(m_adjunto(a_folio + ".xml", a_xmlBase64, "application/xml"));
            }
            if (!a_pdfBase64.isEmpty()) {
                partes.add(m_adjunto(a_folio + ".pdf", a_pdfBase64, "application/pdf"));
            }
            msg.setContent(m_multiparte(partes.toArray(new MimeBodyPart[0])));
            return m_enviar(msg);
        } catch (Exception e) {
            v_msg = e.getMessage();
            return false;
        }
    }

    private static MimeBodyPart m_adjunto(String a_nombre, String a_base64, String a_tipo) throws Exception {
        MimeBodyPart parte = new MimeBodyPart();
        // The MIME decoder ignores line breaks inside the Base64 text.
        parte.setDataHandler(new DataHandler(new ByteArrayDataSource(Base64.getMimeDecoder().decode(a_base64), a_tipo)));
        parte.setFileName(a_nombre);
        return parte;
    }
}
