/*
 * Sends an email for the current tenant, either plain or with CFDI XML/PDF files attached from
 * Base64 text. m_EnviarCorreo_MASTER copies the request fields and the tenant's cached SMTP
 * settings into instance fields, then picks a sender. The private senders read only those fields,
 * so they depend on the master method having filled them first. The mail helpers are created on
 * first use and reused afterwards.
 */
package EJB.TI;

import com.valvotor.util.JSon.c_JSon_to_X;
import com.valvotor.util.JSon.c_Map;
import com.valvotor.util.util.c_Mail;
import com.valvotor.util.util.c_Mail_CFDI;

import meldeLia.c_Tenant_Cache_Consultar;

import jakarta.ejb.Stateless;
import jakarta.inject.Inject;

import java.util.HashMap;

import restutils.c_resp_BN;

@Stateless
public class EJB_MailJava {
	@Inject
	c_Tenant_Cache_Consultar miC_consultarCache;
	
	c_Mail miC_Mail;
	c_Mail_CFDI miC_Mail_CFDI;
	
	// parametros del server SMTP
	boolean  es_TLS_o_SSL=true;	
	/**
	 * These starting SMTP values are always overwritten from the tenant configuration in
	 * m_EnviarCorreo_MASTER before either sender runs.
	 */
	String cad_port="587";
	String cad_host="smtp.hostinger.com";
	String cad_user_remitente="remitente@correo.example";
	String cad_passwordRemitente="CHANGE_ME";
	boolean mail_Auth=true;

	// informacion de quien ENVIA y QUIENES reciben
	String cad_from_="";
	String cad_TO="";
	String cad_CC="";
	String cad_CCO="";
	String cad_subject="";
	String cad_content="";
	String cad_html_o_text="";
	// informacion del CFDI Oficial si esprecente
	String cad_cfdi_folio="";
	String cad_cfdi_xml_Base64="";
	String cad_cfdi_pdf_Base64="";
	
	public c_resp_BN m_EnviarCorreo_MASTER(String arg_jSon_body) {
		HashMap<String, Object> map_json= c_JSon_to_X.m_JSon_to_HashMap(arg_jSon_body);
		c_Map.m_getString("cliente_maines_cloud", map_json);
		cad_from_=c_Map.m_getString("from", map_json);
		cad_TO=c_Map.m_getString("to", map_json);
		cad_CC=c_Map.m_getString("cc", map_json);
		cad_CCO=c_Map.m_getString("cco", map_json);
		cad_subject=c_Map.m_getString("subject", map_json);
		cad_content=c_Map.m_getString("content", map_json);
		cad_html_o_text=c_Map.m_getString("html_o_text", map_json);

		cad_cfdi_folio=c_Map.m_getString("cfdi_folio_factura", map_json);
		cad_cfdi_xml_Base64=c_Map.m_getString("cfdi_xml_base64", map_json);
		cad_cfdi_pdf_Base64=c_Map.m_getString("cfdi_pdf_base64", map_json);
		
		// extrayendo la configuracion de Correo(server SMTP)
		es_TLS_o_SSL=this.miC_consultarCache.m_getConfig().isK_CorreoMail_tlsENabled();
		cad_port=""+this.miC_consultarCache.m_getConfig().getK_CorreoMail_Puerto();
		cad_host=this.miC_consultarCache.m_getConfig().getK_CorreoMail_Host();
		cad_user_remitente=this.miC_consultarCache.m_getConfig().getK_CorreoMail_User();
		cad_passwordRemitente=this.miC_consultarCache.m_getConfig().getK_CorreoMail_Pass();
		mail_Auth=this.miC_consultarCache.m_getConfig().isK_CorreoMail_Auth();
		// verifica si hay un correo para Enviar
		if (cad_user_remitente.equals("") || cad_host.equals("")) {
			return new c_resp_BN(false, "Error: No hay correo de envio configurado","","");
		}
		else {
			// dependiendo del tipo de envio si es simple o si es con archivos CFDI
			if (cad_cfdi_xml_Base64.length()==0 && cad_cfdi_pdf_Base64.length()==0) {
				return m_enviarCorreo_Simple();
			}
			else
				return m_enviarCorreo_Con_CFDI();
			
			
		}// fin de si hay correo para Enviar
		
	}

	// enviar un correo con HTML en el contenido
	private c_resp_BN m_enviarCorreo_Simple() {
		if (miC_Mail==null)
			miC_Mail= new c_Mail();
		// The TLS flag is passed together with its negation, so exactly one of those two flags is
		// ever true.
		miC_Mail.m_cargar_paramsMailServer(cad_host, cad_port, cad_user_remitente, cad_passwordRemitente, es_TLS_o_SSL, !es_TLS_o_SSL, mail_Auth);
		boolean res=miC_Mail.m_mail_enviar2(cad_TO, cad_CC, cad_CCO, cad_subject, cad_content, cad_html_o_text);
		if (res) {
			return new c_resp_BN(true, "Correo Enviado Correctamente","","");
		}
		else {
			return new c_resp_BN(false, "Error de envio "+miC_Mail.v_msg,"","");
		}
	}

	// enviar un correo con los archivos CFDI (XML y PDF) adjuntos
	private c_resp_BN m_enviarCorreo_Con_CFDI() {
		if (miC_Mail_CFDI==null)
			miC_Mail_CFDI= new c_Mail_CFDI();
		
		// 1. Inicializa el servidor
		miC_Mail_CFDI.m_cargar_paramsMailServer(cad_host, cad_port, cad_user_remitente, cad_passwordRemitente, es_TLS_o_SSL, !es_TLS_o_SSL, mail_Auth);
		// poner un nombre distinto pro default a los attach CFDI si viene nulo
		if (cad_cfdi_folio.equals(""))
			cad_cfdi_folio="factura";
		// 2. Envia el correo con las posibles variables
		boolean res=miC_Mail_CFDI.m_envia_cfdi_desde_Base64(cad_cfdi_folio, cad_TO, cad_CC, cad_CCO, cad_cfdi_xml_Base64, cad_cfdi_pdf_Base64, cad_subject, cad_content);
		if (res) {
			return new c_resp_BN(true, "Correo Enviado Correctamente","","");
		}
		else {
			// The failure text includes the helper's v_msg so the caller sees why sending failed.
			return new c_resp_BN(false, "Error de envio "+miC_Mail_CFDI.v_msg,"","");
		}
	}

	
}
