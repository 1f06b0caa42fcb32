package renlaRio.mm;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;

import com.valvotor.util.util.c_StrToNum;

import lanreLix.mm.BN_MM_22_movsInven_CAB;
import lanreLix.mm.BN_MM_22_movsInven_DET;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Movimientos de inventario: cabecera y partidas. La existencia es la suma de las cantidades de las partidas. */
public class DAO_MM_22_movsInven extends c_DAO_Comun<BN_MM_22_movsInven_CAB> {

    public String v_tableDB_cab = "dbmm_movsinventario.t_movsinven_cab";
    public String v_tableDB_det = "dbmm_movsinventario.t_movsinven_det";

    public DAO_MM_22_movsInven(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_MM_22_movsInven_CAB.class, "dbmm_movsinventario.t_movsinven_cab");
    }

    /** oper 1 alta (folio nuevo en el BN), 2 modificar (reemplaza las partidas). Con a_cn usa esa transaccion. */
    public boolean m_Grabar(int a_oper, BN_MM_22_movsInven_CAB a_bn, Connection a_cn) {
        v_msg1 = v_msg2 = v_msg = "";
        boolean res;
        if (a_cn == null) {
            res = m_transaccion(cn -> m_grabarDocto(cn, a_oper, a_bn));
        } else {
            try {
                m_grabarDocto(a_cn, a_oper, a_bn);
                res = true;
            } catch (Exception e) {
                m_error("Error al grabar el movimiento: ", e);
                res = false;
            }
        }
        if (res) {
            v_BN = a_bn;
            v_msg1 = "Movimiento de inventario grabado, folio " + a_bn.getFolio();
        }
        return res;
    }

    /** Graba cabecera y partidas con la conexion dada (sin commit). */
    public void m_grabarDocto(Connection cn, int a_oper, BN_MM_22_movsInven_CAB a_bn) throws Exception {
        if (a_oper == 1) {
            Date hoy = new Date(System.currentTimeMillis());
            a_bn.setFecha_creacion(hoy);
            a_bn.setHora_Creacion(LocalTime.now().truncatedTo(ChronoUnit.SECONDS).toString());
            if (a_bn.getFecha() == null) {
                a_bn.setFecha(hoy);
            }
            a_bn.setFolio(c_MM_SQL.m_insertarBN_llave(cn, v_tableDB_cab, a_bn, "folio"));
        } else {
            if (m_actualizarBN(cn, v_tableDB_cab, a_bn, "folio", "fecha_creacion", "hora_Creacion") == 0) {
                throw new SQLException("No existe el movimiento " + a_bn.getFolio());
            }
            m_ejecutar(cn, "DELETE FROM " + v_tableDB_det + " WHERE id_folio = ?", a_bn.getFolio());
        }
        for (BN_MM_22_movsInven_DET det : a_bn.getPartidas()) {
            det.setId_folio(a_bn.getFolio());
            m_insertarBN(cn, v_tableDB_det, det, "id");
        }
    }

    public boolean m_Abrir(String a_folio, boolean a_conDetalle) {
        long folio = c_StrToNum.m_StringToLong(a_folio);
        if (!m_abrirPor("folio", folio)) {
            return false;
        }
        if (a_conDetalle) {
            try (Connection cn = miTenantProvider.get()) {
                v_BN.setPartidas(m_consultarBNs(cn, "SELECT * FROM " + v_tableDB_det + " WHERE id_folio = ? ORDER BY id", BN_MM_22_movsInven_DET.class, folio));
            } catch (Exception e) {
                m_error("Error al leer las partidas del movimiento: ", e);
                return false;
            }
        }
        return true;
    }

    /** Borra el movimiento con sus partidas. */
    public boolean m_Borrar(String a_folio, boolean a_conDetalle) {
        long folio = c_StrToNum.m_StringToLong(a_folio);
        boolean res = m_transaccion(cn -> {
            m_ejecutar(cn, "DELETE FROM " + v_tableDB_det + " WHERE id_folio = ?", folio);
            if (m_ejecutar(cn, "DELETE FROM " + v_tableDB_cab + " WHERE folio = ?", folio) == 0) {
                throw new SQLException("No existe el movimiento " + folio);
            }
        });
        if (res) {
            v_msg1 = "Movimiento eliminado: ";
        }
        return res;
    }
}
