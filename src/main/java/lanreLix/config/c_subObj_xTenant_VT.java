package lanreLix.config;

/** Variables de ventas: documento que genera la poliza financiera de CxC o ingreso. */
public record c_subObj_xTenant_VT(String doctoPolizaFinanciera) { }
