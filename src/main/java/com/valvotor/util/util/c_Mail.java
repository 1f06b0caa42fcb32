/*
 * Sends SMTP mail. m_cargar_paramsMailServer builds the Session and must run before any send,
 * because m_mensaje creates messages on that session with the loaded user as sender. Send methods
 * never throw: they return false and leave the error text in v_msg, which a successful send
 * empties. The subclass reuses m_mensaje, m_parte, m_multiparte and m_enviar for multipart mail.
 */
package com.valvotor.util.util;

import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.util.Properties;

/** Envio de correo por SMTP con la cuenta que se cargue. */
public class c_Mail {

    public String v_msg = "";
    protected String v_user = "";
    protected Session v_session;

    /**
     * Each call replaces the session. Both timeouts are 15000 ms, and the credentials go to the
     * session only when a_auth is true.
     */
    public void m_cargar_paramsMailServer(String a_host, String a_port, String a_user, String a_pass, boolean a_tls, boolean a_ssl, boolean a_auth) {
        Properties p = new Properties();
        p.put("mail.smtp.host", a_host);
        p.put("mail.smtp.port", a_port);
        p.put("mail.smtp.auth", String.valueOf(a_auth));
        p.put("mail.smtp.starttls.enable", String.valueOf(a_tls));
        p.put("mail.smtp.ssl.enable", String.valueOf(a_ssl));
        p.put("mail.smtp.connectiontimeout", "15000");
        p.put("mail.smtp.timeout", "15000");
        v_user = a_user;
        v_session = Session.getInstance(p, a_auth ? new jakarta.mail.Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(a_user, a_pass);
            }
        } : null);
    }

    /** Mensaje con remitente y destinatarios (to, cc, cco separados por coma o punto y coma). */
    protected MimeMessage m_mensaje(String a_to, String a_cc, String a_cco, String a_subject) throws Exception {
        MimeMessage msg = new MimeMessage(v_session);
        msg.setFrom(new InternetAddress(v_user));
        // InternetAddress.parse splits on commas, so semicolons become commas first. a_cc and
        // a_cco must not be null, and blank ones add no recipients.
        msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(a_to.replace(';', ',')));
        if (!a_cc.isBlank()) {
            msg.setRecipients(Message.RecipientType.CC, InternetAddress.parse(a_cc.replace(';', ',')));
        }
        if (!a_cco.isBlank()) {
            msg.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(a_cco.replace(';', ',')));
        }
        // The subject is encoded as UTF-8, so accented text survives in the header.
        msg.setSubject(a_subject, "UTF-8");
        return msg;
    }

    protected boolean m_enviar(MimeMessage a_msg) {
        try {
            Transport.send(a_msg);
            v_msg = "";
            return true;
        } catch (Exception e) {
            v_msg = e.getMessage();
            return false;
        }
    }

    public boolean m_mail_enviar2(String a_to, String a_cc, String a_cco, String a_subject, String a_content, String a_html_o_text) {
        try {
            MimeMessage msg = m_mensaje(a_to, a_cc, a_cco, a_subject);
            // A type text containing "html" in any case sends text/html; anything else sends
            // text/plain, both in UTF-8.
            msg.setContent(a_content, a_html_o_text.toLowerCase().contains("html") ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8");
            return m_enviar(msg);
        } catch (Exception e) {
            v_msg = e.getMessage();
            return false;
        }
    }

    protected static MimeBodyPart m_parte(String a_texto) throws Exception {
        MimeBodyPart parte = new MimeBodyPart();
        parte.setContent(a_texto, "text/html; charset=UTF-8");
        return parte;
    }

    protected static Multipart m_multiparte(MimeBodyPart... a_partes) throws Exception {
        // The parts keep the given order, body first.
        MimeMultipart mp = new MimeMultipart();
        for (MimeBodyPart p : a_partes) {
            mp.addBodyPart(p);
        }
        return mp;
    }
}
