package lanreLix.config;

/** Variables de contabilidad: ejercicios y periodos abiertos. */
public record c_subObj_xTenant_CO(String ejercicios, String periodos) { }
