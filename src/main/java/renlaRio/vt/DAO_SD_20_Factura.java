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
}
