/*
 * Saves a quotation through the inherited m_grabar, after filling a blank date with today's ISO
 * date and asking the header to recompute its totals from its lines.
 */
package cyroTo.vtas;

import java.time.LocalDate;

import lanreLix.vt.BN_SD_13_Cotizacion_CAB;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_SER_Comun;
import renlaRio.vt.DAO_SD_13_Cotizaciones;

/** Graba cotizaciones (cabecera y partidas en una transaccion). */
public class SER_sd_Cotizacion extends c_SER_Comun<BN_SD_13_Cotizacion_CAB, DAO_SD_13_Cotizaciones> {

    public SER_sd_Cotizacion(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(new DAO_SD_13_Cotizaciones(a_provider));
    }

    /** oper 1 alta (con cotizacion 0 toma el siguiente folio de la serie), 2 modifica; importes desde las partidas. Sin fecha usa la de hoy. */
    public boolean m_GRABAR_Cotiz_MACRO(int a_oper, BN_SD_13_Cotizacion_CAB a_bn) {
        // Unlike orders, a date supplied on a new quotation is kept; only a missing or blank one
        // is replaced.
        if (a_bn.getFecha() == null || a_bn.getFecha().isBlank()) {
            a_bn.setFecha(LocalDate.now().toString());
        }
        a_bn.m_calcularTotales();
        return m_grabar(a_oper, a_bn);
    }
}
