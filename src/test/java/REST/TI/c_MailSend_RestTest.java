/*
 * Sends mail through /ti/mailjava, which goes out through the SMTP server set in the tenant's
 * K_CorreoMail configuration. Here that server is a GreenMail instance. The test first shows that
 * sending fails while K_CorreoMail is missing. It then saves the config with a cache reload and
 * checks a plain HTML message, an unauthenticated request, a message carrying XML and PDF
 * attachments, and an invalid address. Messages pile up on the same server, so the later checks
 * count them cumulatively.
 */
package REST.TI;

import static A_Inicio.c_ServidorPrueba.m_b64;
import static A_Inicio.c_ServidorPrueba.m_headersAuth;
import static A_Inicio.c_ServidorPrueba.m_pedir;
import static A_Inicio.c_ServidorPrueba.m_pedirJSON;
import static A_Inicio.c_ServidorPrueba.m_servidorCorreo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** /ti/mailjava envia por el servidor SMTP del tenant (K_CorreoMail); aqui GreenMail. */
class c_MailSend_RestTest {

    /**
     * Posts the body as JSON with the tenant's auth headers and returns the parsed response.
     */
    private static JSONObject m_mail(String[] a_auth, String a_cuerpo) throws Exception {
        return m_pedirJSON("/ti/mailjava", a_cuerpo, a_auth);
    }

    @Test
    void correo_simple_y_con_cfdi_llegan_al_servidor_smtp_del_tenant() throws Exception {
        String[] auth = m_headersAuth("6021");
        // Sending fails before K_CorreoMail exists for tenant 6021.
        assertFalse(m_mail(auth, "{\"to\":\"a@cliente.mx\",\"subject\":\"s\",\"content\":\"c\"}").getBoolean("resp"));   // sin K_CorreoMail

        GreenMail smtp = m_servidorCorreo("envios@empresa.mx", "secreto");
        int puerto = smtp.getSmtp().getPort();
        // Points K_CorreoMail at the local GreenMail port with its user and password.
        // fg_reload_cache makes the next send read the new values instead of a cached
        // configuration.
        JSONObject r = m_pedirJSON("/config/grabar", "{\"fg_reload_cache\":true,\"campos\":[{\"variable\":\"K_CorreoMail\",\"modulo\":\"ti\","
                + "\"valor_string_1\":\"127.0.0.1\",\"valor_int_1\":" + puerto + ",\"valor_string_2\":\"envios@empresa.mx\",\"valor_string_3\":\"secreto\","
                + "\"valor_boolean_1\":true,\"valor_boolean_2\":true}]}", auth);
        assertTrue(r.getBoolean("resp"), r.toString());

        r = m_mail(auth, "{\"to\":\"a@cliente.mx; b@cliente.mx\",\"cc\":\"c@cliente.mx\",\"subject\":\"Aviso\",\"content\":\"<b>Hola</b>\",\"html_o_text\":\"html\"}");
        assertTrue(r.getBoolean("resp"), r.toString());
        MimeMessage[] recibidos = smtp.getReceivedMessages();
        // GreenMail keeps one received message per recipient: two addresses in "to" (separated by
        // ";") plus one "cc" give 3.
        assertEquals(3, recibidos.length);
        // The request is sent directly with the two header values rather than through m_pedirJSON,
        // and it gets 401. The unchanged count on the next line shows that nothing was sent.
        assertEquals(401, m_pedir("/ti/mailjava", "{\"to\":\"a@cliente.mx\",\"subject\":\"s\",\"content\":\"c\"}", auth[0], auth[1]).statusCode());   // sin sesion
        assertEquals(3, smtp.getReceivedMessages().length);
        assertEquals("Aviso", recibidos[0].getSubject());
        assertEquals("envios@empresa.mx", recibidos[0].getFrom()[0].toString());
        assertTrue(recibidos[0].getContentType().startsWith("text/html"));
        assertEquals("<b>Hola</b>", GreenMailUtil.getBody(recibidos[0]));

        String xml = "<cfdi:Comprobante Folio=\"15\"/>";
        String pdf = "%PDF-1.4 prueba";
        // The XML and PDF are sent base64-encoded, and cfdi_folio_factura gives the attachment
        // base names.
        r = m_mail(auth, "{\"to\":\"a@cliente.mx\",\"subject\":\"Factura\",\"content\":\"Adjunta\",\"cfdi_folio_factura\":\"A-15\","
                + "\"cfdi_xml_base64\":\"" + m_b64(xml) + "\",\"cfdi_pdf_base64\":\"" + m_b64(pdf) + "\"}");
        assertTrue(r.getBoolean("resp"), r.toString());
        // One more message on top of the earlier 3.
        assertEquals(4, smtp.getReceivedMessages().length);
        // The message is picked by its Subject header rather than by position, because the mailbox
        // also holds the earlier messages.
        MimeMessage factura = Arrays.stream(smtp.getReceivedMessages()).filter(m -> GreenMailUtil.getHeaders(m).contains("Subject: Factura")).findFirst().orElseThrow();
        Multipart partes = (Multipart) factura.getContent();
        // Three parts: the body, then A-15.xml, then A-15.pdf. Each attachment decodes back to the
        // exact original bytes.
        assertEquals(3, partes.getCount());
        assertEquals("A-15.xml", partes.getBodyPart(1).getFileName());
        assertEquals(xml, new String(partes.getBodyPart(1).getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals("A-15.pdf", partes.getBodyPart(2).getFileName());
        assertEquals(pdf, new String(partes.getBodyPart(2).getInputStream().readAllBytes(), StandardCharsets.UTF_8));

        // An unparseable address makes the send fail, and msg1 carries the "Error de envio"
        // prefix.
        r = m_mail(auth, "{\"to\":\"no es correo@@\",\"subject\":\"s\",\"content\":\"c\"}");
        assertFalse(r.getBoolean("resp"));
        assertTrue(r.getString("msg1").startsWith("Error de envio"), r.toString());
    }
}
