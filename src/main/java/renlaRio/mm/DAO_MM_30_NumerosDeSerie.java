package renlaRio.mm;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import com.valvotor.util.JSon.c_JSon_to_X;

import lanreLix.mm.BN_MM_30_NumerosDeSerie;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

public class DAO_MM_30_NumerosDeSerie extends c_DAO_Comun<BN_MM_30_NumerosDeSerie> {

    private static final String K_DONDE = " WHERE id_producto = ? AND no_de_serie = ?";

    public DAO_MM_30_NumerosDeSerie(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_MM_30_NumerosDeSerie.class, "dbmm_movsinventario.t_numeros_serie");
    }

    public boolean m_Abrir(String a_idProducto, String a_noSerie) {
        if (!m_consultar("SELECT * FROM " + v_tableName + K_DONDE, true, a_idProducto, a_noSerie)) {
            return false;
        }
        if (v_listaBNs.isEmpty()) {
            v_msg1 = "No existe el numero de serie " + a_noSerie + " del producto";
            return false;
        }
        return true;
    }

    /** oper 1 alta, 2 modificar (por producto y numero de serie). */
    public boolean m_Grabar_Serie(int a_oper, BN_MM_30_NumerosDeSerie a_bn) {
        boolean res = m_transaccion(cn -> {
            if (a_oper == 1) {
                m_insertarBN(cn, v_tableName, a_bn, "Main_Index");
            } else if (m_actualizar(cn, a_bn) == 0) {
                throw new SQLException("No existe el numero de serie " + a_bn.getNo_de_serie());
            }
        });
        if (res) {
            v_msg1 = "Numero de serie grabado";
        }
        return res;
    }

    private int m_actualizar(Connection cn, BN_MM_30_NumerosDeSerie a_bn) throws Exception {
        Map<?, ?> m = c_JSon_to_X.v_mapper.convertValue(a_bn, Map.class);
        return m_ejecutar(cn, "UPDATE " + v_tableName + " SET estatus = ?, producto = ?, almacen = ?, fecha = ?, hora = ?, autor = ?" + K_DONDE,
                m.get("estatus"), m.get("producto"), m.get("almacen"), m.get("fecha"), m.get("hora"), m.get("autor"), m.get("id_producto"), m.get("no_de_serie"));
    }

    public boolean m_Borrar_Serie(String a_idProducto, String a_noSerie) {
        boolean res = m_transaccion(cn -> {
            if (m_ejecutar(cn, "DELETE FROM " + v_tableName + K_DONDE, a_idProducto, a_noSerie) == 0) {
                throw new SQLException("No existe el numero de serie " + a_noSerie);
            }
        });
        if (res) {
            v_msg1 = "Numero de serie eliminado";
        }
        return res;
    }

    /** Graba (alta o actualiza) todos los numeros de serie del arreglo JSON en una sola transaccion. */
    public boolean m_Grabar_Series_Masivo_JSON(String a_jsonArray) {
        List<BN_MM_30_NumerosDeSerie> lista = c_JSon_to_X.m_Json_to_Array_BNs(a_jsonArray, BN_MM_30_NumerosDeSerie.class);
        if (lista == null || lista.isEmpty()) {
            v_msg1 = "Lista de numeros de serie vacia o erronea";
            v_msg2 = c_JSon_to_X.v_msg.get();
            return false;
        }
        boolean res = m_transaccion(cn -> {
            Map<String, Integer> cols = m_columnas(cn, v_tableName);
            for (BN_MM_30_NumerosDeSerie bn : lista) {
                if (m_actualizar(cn, bn) == 0) {
                    m_insertarBN(cn, v_tableName, cols, bn, "Main_Index");
                }
            }
        });
        if (res) {
            v_msg1 = "Numeros de serie grabados: " + lista.size();
        }
        return res;
    }
}
