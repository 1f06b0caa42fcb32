/*
 * Saves cash movements through c_DAO_Docto as a header in t_movscaja_cab and lines in
 * t_movscaja_det, with the lines pointing to the header folio through id_folio_cab in CLAVE_MAX
 * mode. The only added behaviour is the m_antesDeGrabar hook, which fills in missing dates on new
 * documents before the shared save. The daily executive report later sums the ingreso and egreso
 * of these lines by header fecha.
 */
package renlaRio.fi;

import java.sql.Connection;
import java.sql.Date;
import java.time.LocalDate;
import java.time.LocalTime;

import lanreLix.fi.BN_fi_MovsDeCaja_CAB;
import lanreLix.fi.BN_fi_MovsDeCaja_DET;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Docto;

/** Movimientos de caja: cabecera y partidas (cada partida dice su caja, ingreso y egreso). */
public class DAO_FI_CA_75_MovsDeCaja extends c_DAO_Docto<BN_fi_MovsDeCaja_CAB, BN_fi_MovsDeCaja_DET> {

    public DAO_FI_CA_75_MovsDeCaja(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_fi_MovsDeCaja_CAB.class, BN_fi_MovsDeCaja_DET.class, "dbfi_finanzas.t_movscaja_cab", "dbfi_finanzas.t_movscaja_det",
                "folio", "id_folio_cab", null, CLAVE_MAX);
    }

    /** El alta lleva la fecha de hoy y la fecha y hora de creacion de ahora, si no las trae. */
    @Override
    protected void m_antesDeGrabar(Connection cn, int a_oper, BN_fi_MovsDeCaja_CAB a_bn) {
        if (a_oper == 1) {
            // fecha is the date the daily report filters on, so a new movement without one lands
            // on today.
            if (a_bn.getFecha() == null) {
                a_bn.setFecha(Date.valueOf(LocalDate.now()));
            }
            if (a_bn.getFecha_creacion() == null) {
                a_bn.setFecha_creacion(Date.valueOf(LocalDate.now()));
                // Creation time is only set together with a missing creation date, so a
                // caller-supplied fecha_creacion keeps whatever hora_creacion it came with.
                a_bn.setHora_creacion(LocalTime.now().withNano(0).toString());
            }
        }
    }
}
