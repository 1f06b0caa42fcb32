/*
 * Maps invoices onto the shared header/detail DAO and adds one write: storing the stamping result
 * of an invoice (fiscal UUID, status and the stamping data as JSON) on its header row.
 */
package renlaRio.vt;

import lanreLix.vt.BN_SD_20_Factura_CAB;
import lanreLix.vt.BN_SD_20_Factura_DET;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Docto;

/** Facturas: dbsd_ventas.t_facturas_cab + t_facturas_det. */
public class DAO_SD_20_Factura extends c_DAO_Docto<BN_SD_20_Factura_CAB, BN_SD_20_Factura_DET> {

    public DAO_SD_20_Factura(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_SD_20_Factura_CAB.class, BN_SD_20_Factura_DET.class,
                "dbsd_ventas.t_facturas_cab", "dbsd_ventas.t_facturas_det", "factura", "id_factura", "serie", CLAVE_MAX);
    }

    /** Guarda el timbre del CFDI (UUID, estatus, datos del timbrado en JSON) en la cabecera de la factura. */
    public boolean m_guardarTimbre(int a_factura, String a_serie, String a_uuid, String a_estatus, String a_datosJson) {
        return m_transaccion(cn -> {
            // Runs inside m_transaccion; when the UPDATE matches no row for that factura and serie
            // the lambda throws, so a missing invoice is never counted as stamped. Parameters bind
            // in placeholder order, with the key last.
            if (m_ejecutar(cn, "UPDATE " + v_tableDB_cab + " SET UUID = ?, Estatus = ?, FE_datosTimbrado_json = ? WHERE factura = ? AND serie = ?",
                    a_uuid, a_estatus, a_datosJson, a_factura, a_serie) == 0) {
                throw new java.sql.SQLException("No existe la factura " + a_factura + a_serie);
            }
        });
    }
}
