/*
 * Maps system users onto dbit_regmaestro.t_users keyed by usuario. Besides delete and a listing
 * without the password column, it finds a user from a typed comandero password. It loads the
 * candidates as beans and compares the typed text with each stored password and with that password
 * decrypted by c_Encriptar_Maines. Only the matching user is left in v_listaBNs, v_BN and
 * v_BN_cab, with a welcome or an error message.
 */
package renlaRio.ti;

import com.valvotor.util.security.c_Encriptar_Maines;

import lanreLix.ti.BN_TI_Users;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Usuarios del sistema (dbit_regmaestro.t_users), llave: usuario. */
public class DAO_TI_Users extends c_DAO_Comun<BN_TI_Users> {

    public static final String K_CLAVE_NO_VALIDA = "Err: Clave de comandero no valida";

    public DAO_TI_Users(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_TI_Users.class, "dbit_regmaestro.t_users", "usuario", CLAVE_DEL_BN);
    }

    public boolean m_Borra_User(String a_usuario) {
        return m_Borrar(a_usuario);
    }

    /** Listado de usuarios, sin la clave. */
    public boolean m_Usuarios_Lista_Todos(boolean a_llenarBNs) {
        // The column list leaves out password, so the listing never carries it.
        return m_consultar("SELECT usuario, PerfilUser, No_Empleado, Nombre_Empleado, Apellidos_Empleado, email, sucursales, maines_movil FROM "
                + v_tableName + " ORDER BY usuario", a_llenarBNs);
    }

    /** Comandero: busca al usuario cuya clave (guardada o descifrada) es la tecleada; deja solo ese en v_listaBNs. */
    public boolean m_buscarUser_PorPass_Comandero(String a_pass, boolean a_llenarBNs) {
        // Null or empty input clears the loaded state through m_limpiar and fails before any query
        // runs.
        if (a_pass == null || a_pass.isEmpty()) {
            m_limpiar();
            v_msg1 = v_msg = "Err: Falta la clave del comandero";
            return false;
        }
        // The empty where string makes the search cover every user.
        return m_buscarUser_PorPass_Comandero(a_pass, a_llenarBNs, "");
    }

    /**
     * Igual, solo entre los usuarios que cumplen a_where (" WHERE ..." o ""), y sin revisar antes la clave:
     * vacia no halla a nadie; null falla (NullPointerException) si hay usuarios que revisar.
     * Sin hallarlo el mensaje es K_CLAVE_NO_VALIDA; si falla la consulta, el de m_consultar.
     */
    public boolean m_buscarUser_PorPass_Comandero(String a_password, boolean a_llenarBNs, String a_where) {
        // a_where is appended as SQL text, so it must be empty or start with a space and WHERE.
        // The query always fills beans whatever a_llenarBNs says.
        if (!m_consultar("SELECT * FROM " + v_tableName + a_where, true)) {
            return false;
        }
        v_arrData = new String[0][];   // no se dejan las claves de todos en el DAO
        c_Encriptar_Maines encriptar = new c_Encriptar_Maines();
        for (BN_TI_Users bn : v_listaBNs) {
            // A null stored password is compared as "".
            String guardada = bn.getPassword() == null ? "" : bn.getPassword();
            // Users are tried in query order and the first match wins. The plain comparison comes
            // first, so a stored value equal to the typed text matches without being decrypted.
            if (!a_password.isEmpty() && (a_password.equals(guardada) || a_password.equals(encriptar.m_DES_ENCRIPTAR_Master(guardada)))) {
                v_listaBNs.clear();
                v_listaBNs.add(bn);
                v_BN = v_BN_cab = bn;
                v_msg1 = v_msg = "Bienvenido " + bn.getUsuario();
                return true;
            }
        }
        // Without a match the list and both bean fields are cleared, so nothing from the full load
        // stays behind.
        v_listaBNs.clear();
        v_BN = v_BN_cab = null;
        v_msg1 = v_msg = K_CLAVE_NO_VALIDA;
        return false;
    }
}
