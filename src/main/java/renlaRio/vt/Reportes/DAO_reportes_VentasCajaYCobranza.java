/*
 * Holds only the filter values for the sales, cash and collection report. It passes no bean class
 * to the base DAO and names only the remision header table.
 */
package renlaRio.vt.Reportes;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Filtros del reporte de ventas, caja y cobranza (lo ejecuta SER_vt_reporteVentasCajaYCobranza). */
public class DAO_reportes_VentasCajaYCobranza extends c_DAO_Comun<Object> {

    public String filtro_fecha_INI, filtro_fecha_FIN, filtro_sucursal, filtro_almacen, filtro_vendedorID;
    public String filtro_hora_INI, filtro_hora_FIN, filtro_serieFoliosRemisiones, filtro_autor;
    /**
     * Set to 1 by m_limpia_filtros.
     */
    public int filtro_reporte_1completo_2Restringido;
    public String[] vec_tits = new String[0];

    public DAO_reportes_VentasCajaYCobranza(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, null, "dbsd_ventas.t_remisiones_cab");
        // Filters start as "" rather than null, so string checks on them never meet null.
        m_limpia_filtros();
    }

    /**
     * Called by the constructor and usable to reset the object between runs.
     */
    public void m_limpia_filtros() {
        filtro_fecha_INI = filtro_fecha_FIN = filtro_sucursal = filtro_almacen = filtro_vendedorID = "";
        filtro_hora_INI = filtro_hora_FIN = filtro_serieFoliosRemisiones = filtro_autor = "";
        filtro_reporte_1completo_2Restringido = 1;
    }
}
