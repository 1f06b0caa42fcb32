package renlaRio.prod;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;

import com.valvotor.util.util.c_StrToNum;

import lanreLix.prod.BN_PROD_20_recetaProduc_CAB;
import lanreLix.prod.BN_PROD_20_recetaProduc_DET;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;
import renlaRio.mm.c_MM_SQL;

/** Recetas de produccion: cabecera y partidas (componentes). */
public class DAO_PROD_20_recetaProduc extends c_DAO_Comun<BN_PROD_20_recetaProduc_CAB> {

    // el JOIN de la lista nombra t_recetaproduc_cab y t_recetaproduc_det
    public String v_tableDB_cab = "dbpr_produccion.t_recetaproduc_cab";
    public String v_tableDB_det = "dbpr_produccion.t_recetaproduc_det";

    public DAO_PROD_20_recetaProduc(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_PROD_20_recetaProduc_CAB.class, "dbpr_produccion.t_recetaproduc_cab");
    }

    /** oper 1 alta (folio nuevo en el BN), 2 modificar (reemplaza las partidas). Con a_cn usa esa transaccion. */
    public boolean m_Graba_folio(int a_oper, BN_PROD_20_recetaProduc_CAB a_bn, Connection a_cn) {
        c_PasoSQL paso = cn -> {
            if (a_oper == 1) {
                if (a_bn.getFecha_Creacion() == null) {
                    a_bn.setFecha_Creacion(new Date(System.currentTimeMillis()));
                }
                a_bn.setFolio((int) c_MM_SQL.m_insertarBN_llave(cn, v_tableDB_cab, a_bn, "folio"));
            } else {
                if (m_actualizarBN(cn, v_tableDB_cab, a_bn, "folio") == 0) {
                    throw new SQLException("No existe la receta " + a_bn.getFolio());
                }
                m_ejecutar(cn, "DELETE FROM " + v_tableDB_det + " WHERE id_folio_cab = ?", a_bn.getFolio());
            }
            for (BN_PROD_20_recetaProduc_DET det : a_bn.getPartidas()) {
                det.setId_folio_cab(a_bn.getFolio());
                m_insertarBN(cn, v_tableDB_det, det, "id");
            }
        };
        boolean res;
        if (a_cn == null) {
            res = m_transaccion(paso);
        } else {
            try {
                paso.m_ejecutar(a_cn);
                res = true;
            } catch (Exception e) {
                m_error("Error al grabar la receta: ", e);
                res = false;
            }
        }
        if (res) {
            v_BN = a_bn;
            v_msg1 = "Receta grabada, folio " + a_bn.getFolio();
        }
        return res;
    }

    public boolean m_Abrir(String a_folio, boolean a_conDetalle) {
        int folio = c_StrToNum.m_StringToInt(a_folio);
        if (!m_abrirPor("folio", folio)) {
            return false;
        }
        if (a_conDetalle) {
            try (Connection cn = miTenantProvider.get()) {
                v_BN.setPartidas(m_consultarBNs(cn, "SELECT * FROM " + v_tableDB_det + " WHERE id_folio_cab = ? ORDER BY id", BN_PROD_20_recetaProduc_DET.class, folio));
            } catch (Exception e) {
                m_error("Error al leer los componentes de la receta: ", e);
                return false;
            }
        }
        return true;
    }

    /** Borra la receta con sus partidas. */
    public boolean m_Borrafolio(String a_folio) {
        int folio = c_StrToNum.m_StringToInt(a_folio);
        boolean res = m_transaccion(cn -> {
            m_ejecutar(cn, "DELETE FROM " + v_tableDB_det + " WHERE id_folio_cab = ?", folio);
            if (m_ejecutar(cn, "DELETE FROM " + v_tableDB_cab + " WHERE folio = ?", folio) == 0) {
                throw new SQLException("No existe la receta " + folio);
            }
        });
        if (res) {
            v_msg1 = "Receta eliminada: ";
        }
        return res;
    }
}
