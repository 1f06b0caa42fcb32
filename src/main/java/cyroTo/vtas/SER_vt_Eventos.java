/*
 * Saves commercial events that arrive without a session, filling a missing creation date with
 * today before handing the bean to DAO_SD_09_EventosComerciales.
 */
package cyroTo.vtas;

import java.time.LocalDate;

import lanreLix.vt.BN_SD_09_EventosComerciales;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.vt.DAO_SD_09_EventosComerciales;

/** Eventos comerciales capturados desde fuera (sin sesion). */
public class SER_vt_Eventos {

    private final c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    public String v_msg1 = "";

    public SER_vt_Eventos(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        miTenantProvider = a_provider;
    }

    /** Graba el evento (oper 1 con Folio 0 toma el siguiente folio); sin fecha de creacion usa la de hoy. */
    public boolean m_GRABAR_MACRO_PUBLIC(int a_oper, BN_SD_09_EventosComerciales a_bn) {
        if (a_bn.getFecha_Creacion() == null || a_bn.getFecha_Creacion().isBlank()) {
            a_bn.setFecha_Creacion(LocalDate.now().toString());
        }
        DAO_SD_09_EventosComerciales dao = new DAO_SD_09_EventosComerciales(miTenantProvider);
        boolean res = dao.m_Graba(a_oper, a_bn);
        // On success the folio is read back from the bean after the save; on failure both DAO
        // messages are joined into v_msg1.
        v_msg1 = res ? "Evento grabado: " + a_bn.getFolio() : dao.v_msg1 + dao.v_msg2;
        return res;
    }
}
