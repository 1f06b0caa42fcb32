package lanreLix.config;

/** Variables de compras: documento para la poliza financiera. */
public record c_subObj_xTenant_SM(String doctoPolizaFinanciera) { }
