package lanreLix.config;

/** Variables de materiales del tenant. */
public record c_subObj_xTenant_MM(boolean claveProdPorSistema, boolean contabilizarMovsInv) { }
