package lanreLix.config;

/** Datos generales del tenant: nombre, si es H2 (Maines Open), ERP o GOB y modulos de la licencia. */
public record c_subObj_xTenant_Empresa(String nombre, boolean esH2, boolean erpOGob, String modulosJson) { }
