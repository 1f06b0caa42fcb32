/*
 * Stores the component list of a kit product as rows of t_kit, keyed by id_kit and ordered by pos.
 * m_abrir loads the rows into a BN_MM_KIT_FakeCab that carries only the kit key and its rows.
 * m_GRABAR validates the rows and replaces all of them in one transaction.
 */
package cyroTo.mm;

import java.util.List;

import lanreLix.mm.BN_MM_KIT_FakeCab;
import lanreLix.mm.BN_MM_KIT_FakeCab.c_RenKit;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Kits: los componentes de un producto kit en dbmm_regmaestro.t_kit. */
public class SER_MM_KIT extends c_DAO_Comun<c_RenKit> {

    public SER_MM_KIT(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, c_RenKit.class, "dbmm_regmaestro.t_kit");
    }

    /** El kit con sus componentes; null si no tiene ninguno. */
    public BN_MM_KIT_FakeCab m_abrir(String a_idKit) {
        if (!m_consultar("SELECT * FROM " + v_tableName + " WHERE id_kit = ? ORDER BY pos", true, a_idKit)) {
            return null;
        }
        // A kit with no rows is reported as not found.
        if (v_listaBNs.isEmpty()) {
            v_msg1 = "No existe el kit o no tiene componentes:";
            return null;
        }
        BN_MM_KIT_FakeCab bn = new BN_MM_KIT_FakeCab();
        bn.setId_kit_fake(a_idKit);
        bn.setRenglones(v_listaBNs);
        return bn;
    }

    /** Reemplaza los componentes del kit (solo oper 2: el kit es un producto que ya existe). */
    public boolean m_GRABAR(int a_oper, BN_MM_KIT_FakeCab a_bn) {
        v_msg = v_msg1 = v_msg2 = "";
        String idKit = a_bn.getId_kit_fake() == null ? "" : a_bn.getId_kit_fake().trim();
        List<c_RenKit> rens = a_bn.getRenglones();
        if (idKit.isEmpty()) {
            v_msg1 = "Falta la clave del kit (id_kit)";
            return false;
        }
        for (c_RenKit r : rens) {
            // The self-containment check ignores case, so component kit01 in kit KIT01 is
            // rejected. All rows are checked before anything is deleted.
            if (idKit.equalsIgnoreCase(r.producto_clave) || r.cantidad <= 0) {
                v_msg1 = "Componente invalido: " + r.producto_clave + " (el kit no puede contenerse a si mismo y la cantidad debe ser mayor a 0)";
                return false;
            }
        }
        boolean res = m_transaccion(cn -> {
            // Deleting and then inserting inside one transaction replaces the whole list. An empty
            // list leaves the kit with no components.
            m_ejecutar(cn, "DELETE FROM " + v_tableName + " WHERE id_kit = ?", idKit);
            int pos = 0;
            for (c_RenKit r : rens) {
                r.id_kit = idKit;
                // Positions are renumbered 1, 2, 3 in list order, and id_kit and pos are written
                // into the caller's row objects.
                r.pos = ++pos;
                m_insertarBN(cn, v_tableName, r, "id");
            }
        });
        if (res) {
            v_msg1 = "Kit grabado con " + rens.size() + " componentes";
        }
        return res;
    }
}
