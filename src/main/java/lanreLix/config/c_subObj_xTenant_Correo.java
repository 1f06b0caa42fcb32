package lanreLix.config;

/** Servidor de correo del tenant (variable K_CorreoMail). */
public record c_subObj_xTenant_Correo(String host, int puerto, String user, String pass, boolean tls, boolean auth) { }
