/*
 * Maps warehouses onto dbmm_regmaestro.t_almacenes through c_DAO_Comun, with the key Clave_Almacen
 * supplied by the bean. It adds save, delete by key and a full ordered list.
 */
package renlaRio.mm;

import lanreLix.mm.BN_MM_10_Almacenes;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Almacenes (clave Clave_Almacen). */
public class DAO_MM_10_Almacenes extends c_DAO_Comun<BN_MM_10_Almacenes> {

    public DAO_MM_10_Almacenes(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_MM_10_Almacenes.class, "dbmm_regmaestro.t_almacenes", "Clave_Almacen", CLAVE_DEL_BN);
    }

    public boolean m_Grabar_Almacen(int a_oper, BN_MM_10_Almacenes a_bn) {
        // The operation code is passed through unchanged, so the caller chooses between a new
        // record and an existing one.
        return m_Grabar(a_oper, a_bn);
    }

    public boolean m_Borra_ClaveAlmacen(String a_clave) {
        return m_Borrar(a_clave);
    }

    /** Todos los almacenes en v_listaBNs; orden 0 por nombre, otro por clave. */
    public boolean m_get_ListaAlmacenes_BNs(int a_orden) {
        // a_orden only picks one of two fixed column names; it never enters the SQL text itself.
        return m_consultar("SELECT * FROM " + v_tableName + " ORDER BY " + (a_orden == 0 ? "Descrip_Almacen" : "Clave_Almacen"), true);
    }
}
