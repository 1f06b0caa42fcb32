package cyroTo.vtas.PreciosVenta;

import java.util.List;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

/** Actualizacion masiva de los precios de venta de los productos con las 5 listas estandar: aun no implementada. */
public class SER_VT_Precios_5ListasPrecEstand_ActualizMasiv_MySQL {

    public String v_msg1 = "";
    public String v_msg2 = "";

    public SER_VT_Precios_5ListasPrecEstand_ActualizMasiv_MySQL(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
    }

    /** a_clavesProds: claves entre comillas, o null para todos los productos. */
    public boolean m_Master_actualiz_5_ListasEstandar(List<String> a_clavesProds) {
        v_msg1 = "Err: Actualizacion masiva de precios con las 5 listas estandar aun no implementada";
        v_msg2 = "";
        return false;
    }
}
