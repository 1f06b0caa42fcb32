package lanreLix.config;

/** Catalogos en JSON del tenant: almacenes y sucursales. */
public record c_subObj_xTenant_Catalogos(String jsonAlmacenes, String jsonSucursales) { }
