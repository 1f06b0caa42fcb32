package renlaRio.co;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalTime;

import lanreLix.co.BN_CO_30_polizas_CAB;
import lanreLix.co.BN_CO_30_polizas_DET;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Polizas contables: cabecera t_polizas_cab y partidas t_polizas_det. */
public class DAO_CO_30_polizas extends c_DAO_Comun<BN_CO_30_polizas_CAB> {

    public String v_tableDB_cab = "dbco_polizas.t_polizas_cab";
    public String v_tableDB_det = "dbco_polizas.t_polizas_det";

    public DAO_CO_30_polizas(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_CO_30_polizas_CAB.class, "dbco_polizas.t_polizas_cab");
    }

    /** Abre la poliza en v_BN; con a_conDetalle tambien sus partidas. */
    public boolean m_Abrir(String a_poliza, boolean a_conDetalle) {
        int poliza;
        try {
            poliza = Integer.parseInt(a_poliza.trim());
        } catch (Exception e) {
            m_limpiar();
            v_msg1 = "Err: Folio de poliza no valido: ";
            return false;
        }
        if (!m_abrirPor("poliza", poliza)) {
            v_msg1 = v_msg.startsWith("No existe") ? "No existe la Poliza: " : v_msg1;
            return false;
        }
        if (a_conDetalle) {
            try (Connection cn = miTenantProvider.get()) {
                v_BN.setLista_det(m_consultarBNs(cn, "SELECT * FROM " + v_tableDB_det + " WHERE id_poliza = ? ORDER BY id",
                        BN_CO_30_polizas_DET.class, poliza));
            } catch (Exception e) {
                m_error("Error al leer las partidas de la poliza: ", e);
                return false;
            }
        }
        return true;
    }

    /** oper 1 da de alta con el siguiente numero de poliza; oper 2 modifica. Las partidas se reescriben. */
    public boolean m_Grabar_Poliza(int a_oper, BN_CO_30_polizas_CAB a_bn) {
        if (a_bn == null) {
            v_msg1 = "Err-DAO: la poliza es null";
            return false;
        }
        return m_transaccion(cn -> {
            if (a_oper == 1) {
                a_bn.setPoliza(m_maxMas1(cn, "SELECT MAX(poliza) FROM " + v_tableDB_cab));
                if (a_bn.getFecha_creacion() == null) {
                    a_bn.setFecha_creacion(Date.valueOf(LocalDate.now()));
                }
                a_bn.setHora_creacion(LocalTime.now().withNano(0).toString());
                m_insertarBN(cn, v_tableDB_cab, a_bn);
            } else if (m_actualizarBN(cn, v_tableDB_cab, a_bn, "poliza", "fecha_creacion", "hora_creacion") == 0) {
                throw new SQLException("No existe la Poliza " + a_bn.getPoliza());
            } else {
                m_ejecutar(cn, "DELETE FROM " + v_tableDB_det + " WHERE id_poliza = ?", a_bn.getPoliza());
            }
            if (a_bn.getLista_det() != null) {
                for (BN_CO_30_polizas_DET det : a_bn.getLista_det()) {
                    det.setId_poliza(a_bn.getPoliza());
                    m_insertarBN(cn, v_tableDB_det, det, "id");
                }
            }
        });
    }

    /** Borra partidas y cabecera de la poliza. a_opcion: sin uso. */
    public boolean m_Borra_Poliza_Completa_NOMINA_CAB_y_DET(String a_poliza, boolean a_opcion) {
        return m_transaccion(cn -> {
            int poliza = Integer.parseInt(a_poliza.trim());
            m_ejecutar(cn, "DELETE FROM " + v_tableDB_det + " WHERE id_poliza = ?", poliza);
            if (m_ejecutar(cn, "DELETE FROM " + v_tableDB_cab + " WHERE poliza = ?", poliza) == 0) {
                throw new SQLException("No existe la Poliza " + a_poliza);
            }
        });
    }

    /** SELECT con parametros para los reportes; llena v_titsCampos y v_arrData. */
    public boolean m_Consultar_SQL(String a_sql, Object... a_params) {
        return m_consultar(a_sql, false, a_params);
    }

    /** MAX(col)+1 de la consulta dada, 1 si no hay registros. */
    public static int m_maxMas1(Connection cn, String a_sqlMax) throws SQLException {
        try (Statement st = cn.createStatement(); ResultSet rs = st.executeQuery(a_sqlMax)) {
            return (rs.next() ? rs.getInt(1) : 0) + 1;
        }
    }
}
