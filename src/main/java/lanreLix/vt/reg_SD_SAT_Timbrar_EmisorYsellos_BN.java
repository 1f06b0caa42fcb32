/*
 * Groups the issuer's identity, its seal material and the PAC credentials into one value object
 * for CFDI stamping. The fields start empty and every setter turns null into empty text, so no
 * getter ever returns null and readers can test for an unset value with isEmpty alone. The class
 * only holds values; it computes nothing and checks no format, so values such as an RFC or a
 * postal code come back exactly as they were given.
 */
package lanreLix.vt;

/** Datos del emisor y de sus sellos (CSD) y PAC para timbrar CFDI; se llena desde la config del tenant. */
public class reg_SD_SAT_Timbrar_EmisorYsellos_BN {

    /**
     * Seal data: the certificate fields and the key travel as text, the key already in Base64
     * form, together with its password; nothing here decodes or verifies them.
     */
    private String FE_CertificadoSHA1emisor = "";
    private String FE_KEYcer_formato_2_Base64 = "";
    private String FE_KEYcer_password = "";
    /**
     * Kept as plain text like the rest; this class attaches no behavior to its value.
     */
    private String Motor_cadenaoriginal = "";
    private String FE_noCertificadoEmisor = "";
    /**
     * PAC name, user and password, stored the same way and under the same null-to-empty rule.
     */
    private String PAC_nombre = "";
    private String PAC_user = "";
    private String PAC_pass = "";
    /**
     * Issuer identity and fiscal address fields. Each is independent, with no cross-check between
     * fields such as Emisor_pais and Emisor_codigoPostal.
     */
    private String Emisor_Nombre = "";
    private String Emisor_nombreComercial = "";
    private String Emisor_rfc = "";
    private String Emisor_regimenFiscal = "";
    private String Emisor_registroPatronal = "";
    private String Emisor_curp = "";
    private String Emisor_codigoPostal = "";
    private String Emisor_calle = "";
    private String Emisor_noExterior = "";
    private String Emisor_colonia = "";
    private String Emisor_localidad = "";
    private String Emisor_municipio = "";
    private String Emisor_estado = "";
    private String Emisor_pais = "";

    public reg_SD_SAT_Timbrar_EmisorYsellos_BN() { }

    /**
     * Every setter runs the same null check, so a missing config entry can be passed straight in:
     * setting null and then reading gives empty text. Once stored, null and empty cannot be told
     * apart.
     */
    public void setFE_CertificadoSHA1emisor(String a) { FE_CertificadoSHA1emisor = a == null ? "" : a; }
    public void setFE_KEYcer_formato_2_Base64(String a) { FE_KEYcer_formato_2_Base64 = a == null ? "" : a; }
    public void setFE_KEYcer_password(String a) { FE_KEYcer_password = a == null ? "" : a; }
    public void setMotor_cadenaoriginal(String a) { Motor_cadenaoriginal = a == null ? "" : a; }
    public void setFE_noCertificadoEmisor(String a) { FE_noCertificadoEmisor = a == null ? "" : a; }
    public void setPAC_nombre(String a) { PAC_nombre = a == null ? "" : a; }
    public void setPAC_user(String a) { PAC_user = a == null ? "" : a; }
    public void setPAC_pass(String a) { PAC_pass = a == null ? "" : a; }
    public void setEmisor_Nombre(String a) { Emisor_Nombre = a == null ? "" : a; }
    public void setEmisor_nombreComercial(String a) { Emisor_nombreComercial = a == null ? "" : a; }
    /**
     * Stored without trimming or any change of case, so spaces around the value stay.
     */
    public void setEmisor_rfc(String a) { Emisor_rfc = a == null ? "" : a; }
    public void setEmisor_regimenFiscal(String a) { Emisor_regimenFiscal = a == null ? "" : a; }
    public void setEmisor_registroPatronal(String a) { Emisor_registroPatronal = a == null ? "" : a; }
    public void setEmisor_curp(String a) { Emisor_curp = a == null ? "" : a; }
    public void setEmisor_codigoPostal(String a) { Emisor_codigoPostal = a == null ? "" : a; }
    public void setEmisor_calle(String a) { Emisor_calle = a == null ? "" : a; }
    public void setEmisor_noExterior(String a) { Emisor_noExterior = a == null ? "" : a; }
    public void setEmisor_colonia(String a) { Emisor_colonia = a == null ? "" : a; }
    public void setEmisor_localidad(String a) { Emisor_localidad = a == null ? "" : a; }
    public void setEmisor_municipio(String a) { Emisor_municipio = a == null ? "" : a; }
    public void setEmisor_estado(String a) { Emisor_estado = a == null ? "" : a; }
    public void setEmisor_pais(String a) { Emisor_pais = a == null ? "" : a; }

    /**
     * Getters return the stored reference directly; Strings are immutable, so callers cannot
     * change the object's state through them.
     */
    public String getFE_CertificadoSHA1emisor() { return FE_CertificadoSHA1emisor; }
    public String getFE_KEYcer_formato_2_Base64() { return FE_KEYcer_formato_2_Base64; }
    public String getFE_KEYcer_password() { return FE_KEYcer_password; }
    public String getMotor_cadenaoriginal() { return Motor_cadenaoriginal; }
    public String getFE_noCertificadoEmisor() { return FE_noCertificadoEmisor; }
    public String getPAC_nombre() { return PAC_nombre; }
    public String getPAC_user() { return PAC_user; }
    public String getPAC_pass() { return PAC_pass; }
    public String getEmisor_Nombre() { return Emisor_Nombre; }
    public String getEmisor_nombreComercial() { return Emisor_nombreComercial; }
    public String getEmisor_rfc() { return Emisor_rfc; }
    public String getEmisor_regimenFiscal() { return Emisor_regimenFiscal; }
    public String getEmisor_registroPatronal() { return Emisor_registroPatronal; }
    public String getEmisor_curp() { return Emisor_curp; }
    public String getEmisor_codigoPostal() { return Emisor_codigoPostal; }
    public String getEmisor_calle() { return Emisor_calle; }
    public String getEmisor_noExterior() { return Emisor_noExterior; }
    public String getEmisor_colonia() { return Emisor_colonia; }
    public String getEmisor_localidad() { return Emisor_localidad; }
    public String getEmisor_municipio() { return Emisor_municipio; }
    public String getEmisor_estado() { return Emisor_estado; }
    public String getEmisor_pais() { return Emisor_pais; }
}
