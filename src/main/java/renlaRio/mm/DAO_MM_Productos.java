/*
 * Saves, looks up and deletes products keyed by Clave_Producto, and proposes numeric keys. The
 * next key is worked out by scanning every product key and taking the largest all-digit one plus
 * one. m_sugerirClavesConsecutivas only returns candidates and reserves nothing. m_Graba_Producto
 * works out the key again inside its own transaction and checks for a duplicate before saving.
 */
package renlaRio.mm;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lanreLix.mm.BN_MM_Productos;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

public class DAO_MM_Productos extends c_DAO_Comun<BN_MM_Productos> {

    public DAO_MM_Productos(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_MM_Productos.class, "dbmm_regmaestro.t_productos", "Clave_Producto", CLAVE_DEL_BN);
    }

    public boolean m_buscaClaveProducto(String a_clave, boolean a_llenarBNs) {
        return m_Abrir(a_clave);
    }

    /** Las siguientes claves numericas libres (la mayor clave numerica + 1, + 2 ...); null si falla. */
    public List<String> m_sugerirClavesConsecutivas(int a_cantidad) {
        v_msg = v_msg1 = v_msg2 = "";
        try (Connection cn = miTenantProvider.get()) {
            // Example: with stored keys "7", "A12" and "0010", the largest numeric key is 10, so a
            // request for 3 gives "11", "12" and "13".
            long sig = m_mayorClaveNumerica(cn) + 1;
            List<String> claves = new ArrayList<>();
            // A quantity of zero or less still yields one key.
            for (int i = 0; i < Math.max(a_cantidad, 1); i++) {
                claves.add(String.valueOf(sig + i));
            }
            return claves;
        } catch (Exception e) {
            m_error("Error al sugerir claves: ", e);
            return null;
        }
    }

    private long m_mayorClaveNumerica(Connection cn) throws SQLException {
        long mayor = 0;
        for (var ren : m_mapas(cn, "SELECT Clave_Producto FROM " + v_tableName)) {
            String k = String.valueOf(ren.get("clave_producto")).trim();
            // Keys with letters or signs are skipped. The 18-digit limit keeps parseLong within
            // range, and leading zeros are accepted, so "0010" counts as 10.
            if (k.matches("\\d{1,18}")) {
                mayor = Math.max(mayor, Long.parseLong(k));
            }
        }
        return mayor;
    }

    /** oper 1 alta (con clave asignada por sistema: la siguiente numerica), 2 modificar. */
    public boolean m_Graba_Producto(int a_oper, boolean a_claveAsignadaPorSistema, BN_MM_Productos a_bn) {
        boolean res = m_transaccion(cn -> {
            if (a_oper == 1) {
                if (a_claveAsignadaPorSistema) {
                    // The key is worked out again here, on the transaction's connection, and not
                    // taken from any earlier suggestion.
                    long sig = m_mayorClaveNumerica(cn) + 1;
                    a_bn.setClave_Producto(String.valueOf(sig));
                    a_bn.setIndiceNumerico(sig);
                }
                // This catches a key that is already taken, including a generated key that another
                // save stored in the meantime.
                if (m_numero(cn, "SELECT COUNT(*) FROM " + v_tableName + " WHERE Clave_Producto = ?", a_bn.getClave_Producto()) > 0) {
                    throw new SQLException("Ya existe el producto " + a_bn.getClave_Producto());
                }
            }
            // A zero count fails the transaction; for a modification it means no product had this
            // key.
            if (m_grabarEn(cn, v_tableName, a_bn, a_oper, v_clave, false) == 0) {
                throw new SQLException("No existe el producto " + a_bn.getClave_Producto());
            }
        });
        if (res) {
            v_msg = v_msg1 = "Producto grabado";
        }
        return res;
    }

    public boolean m_Borra_ClaveProducto(String a_clave) {
        return m_Borrar(a_clave);
    }
}
