/*
 * Keeps memberships on the single-table DAO keyed by folio, with the CLAVE_MAX key mode. Saving
 * and deleting are thin wrappers over the inherited m_Grabar and m_Borrar.
 */
package renlaRio.vt.Membresias;

import java.sql.Connection;

import lanreLix.vt.Membresias.BN_VT_Memb_20_Membresias_CAB;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Membresias (clave folio, el siguiente en el alta). La tabla no esta definida en el codigo; se supone dbsd_ventas.t_membresias_cab. */
public class DAO_VT_Membre_20_Membresias extends c_DAO_Comun<BN_VT_Memb_20_Membresias_CAB> {

    /**
     * Field initializers run after the super constructor returns, so this copies whatever
     * v_tableName holds at that point.
     */
    public String v_tableDB_cab = v_tableName;

    public DAO_VT_Membre_20_Membresias(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_VT_Memb_20_Membresias_CAB.class, "dbsd_ventas.t_membresias_cab", "folio", CLAVE_MAX);
    }

    /** a_cn: conexion compartida; los llamadores pasan null y se usa una transaccion propia. */
    public boolean m_Grabar(int a_oper, BN_VT_Memb_20_Membresias_CAB a_bn, Connection a_cn) {
        // a_cn is not used; the inherited two-argument save runs with its own handling.
        return m_Grabar(a_oper, a_bn);
    }

    public boolean m_Borrar_Membresia(String a_folio) {
        return m_Borrar(a_folio);
    }
}
