package cyroTo.vtas;

import java.util.ArrayList;
import java.util.List;

import renlaRio.vt.Reportes.DAO_reportes_VentasCajaYCobranza;

/** Reporte de ventas, caja y cobranza: aun no implementado (responde un error que lo dice). */
public class SER_vt_reporteVentasCajaYCobranza {

    private final DAO_reportes_VentasCajaYCobranza v_dao;
    public String v_msg1 = "";
    public String v_msg2 = "";
    public List<List<String>> arr_Data_final = new ArrayList<>();

    public SER_vt_reporteVentasCajaYCobranza(DAO_reportes_VentasCajaYCobranza a_dao) {
        v_dao = a_dao;
    }

    public boolean m_Ejecutar_Reporte(boolean a_esH2) {
        arr_Data_final = new ArrayList<>();
        v_msg1 = ": Err: reporte de ventas, caja y cobranza aun no implementado";
        v_msg2 = "";
        return false;
    }
}
