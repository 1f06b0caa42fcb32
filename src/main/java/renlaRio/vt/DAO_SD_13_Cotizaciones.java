/*
 * Binds the shared header/detail document DAO to the quotation header and detail tables, passing
 * both bean classes, both table names, the key columns and the CLAVE_MAX key mode to the base
 * constructor. Deletion is a thin wrapper over the inherited m_Borrar.
 */
package renlaRio.vt;

import lanreLix.vt.BN_SD_13_Cotizacion_CAB;
import lanreLix.vt.BN_SD_13_Cotizacion_DET;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Docto;

/** Cotizaciones: dbsd_ventas.t_cotizaciones_cab + t_cotizaciones_det. */
public class DAO_SD_13_Cotizaciones extends c_DAO_Docto<BN_SD_13_Cotizacion_CAB, BN_SD_13_Cotizacion_DET> {

    public DAO_SD_13_Cotizaciones(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_SD_13_Cotizacion_CAB.class, BN_SD_13_Cotizacion_DET.class,
                "dbsd_ventas.t_cotizaciones_cab", "dbsd_ventas.t_cotizaciones_det", "cotizacion", "id_cotizacion", "serie", CLAVE_MAX);
    }

    /** Borra la cotizacion con sus partidas. */
    public boolean m_Borrar(String a_folio, String a_serie, boolean a_conDet) {
        // a_conDet is not used: the inherited two-argument m_Borrar runs whatever value is passed.
        return m_Borrar(a_folio, a_serie);
    }
}
