package renlaRio.mm;

import java.sql.SQLException;

import lanreLix.mm.BN_MM_10_Almacenes;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

public class DAO_MM_10_Almacenes extends c_DAO_Comun<BN_MM_10_Almacenes> {

    public DAO_MM_10_Almacenes(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_MM_10_Almacenes.class, "dbmm_regmaestro.t_almacenes");
    }

    public boolean m_Abrir(String a_clave) {
        return m_abrirPor("Clave_Almacen", a_clave);
    }

    /** oper 1 alta, 2 modificar; omite los campos que la tabla no tenga. */
    public boolean m_Grabar_Almacen(int a_oper, BN_MM_10_Almacenes a_bn) {
        boolean res = m_transaccion(cn -> {
            String[] omitir = c_MM_SQL.m_noColumnas(cn, v_tableName, BN_MM_10_Almacenes.class);
            if (a_oper == 1) {
                m_insertarBN(cn, v_tableName, a_bn, omitir);
            } else if (m_actualizarBN(cn, v_tableName, a_bn, "Clave_Almacen", omitir) == 0) {
                throw new SQLException("No existe el almacen " + a_bn.getClave_Almacen());
            }
        });
        if (res) {
            v_msg1 = "Almacen grabado";
        }
        return res;
    }

    public boolean m_Borra_ClaveAlmacen(String a_clave) {
        return m_borrarPor("Clave_Almacen", a_clave);
    }

    /** Todos los almacenes en v_listaBNs; orden 0 por nombre, otro por clave. */
    public boolean m_get_ListaAlmacenes_BNs(int a_orden) {
        return m_consultar("SELECT * FROM " + v_tableName + " ORDER BY " + (a_orden == 0 ? "Descrip_Almacen" : "Clave_Almacen"), true);
    }
}
