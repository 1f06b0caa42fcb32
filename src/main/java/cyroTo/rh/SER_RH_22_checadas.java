/*
 * Records employee check-ins through the common HR base. Every public check-in path ends in
 * m_checar and differs only in the origin tag it stores. m_Checar_ConPassword first finds a user
 * linked to the employee whose password matches, then builds the bean itself. m_checar stamps
 * folio, origin, date, time and capture time, saves as an alta, and leaves the folio in v_ultFolio
 * and the formatted stamp in v_msg1. m_folioIgual looks up an existing check-in with the same
 * employee, date and time.
 */
package cyroTo.rh;

import com.valvotor.util.security.c_Encriptar_Maines;

import java.sql.Date;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import lanreLix.rh.BN_RH_22_checadas;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.rh.DAO_RH_22_checadas;

/** Checadas de entrada/salida: CRUD, lista y checar ahora (web, celular, password, Telegram). */
public class SER_RH_22_checadas extends c_SER_RH_Comun<BN_RH_22_checadas, DAO_RH_22_checadas> {

    public SER_RH_22_checadas(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(new DAO_RH_22_checadas(a_provider), "la checada");
    }

    public boolean m_Checar_UsuarioSesion(BN_RH_22_checadas a_bn) {
        return m_checar(a_bn, "WEB", null);
    }

    public boolean m_Checar_Celular(BN_RH_22_checadas a_bn) {
        return m_checar(a_bn, "CELULAR", null);
    }

    public boolean m_Checar_Telegram(BN_RH_22_checadas a_bn) {
        return m_checar(a_bn, "TELEGRAM", null);
    }

    /** Checa si la clave es la de un usuario ligado al empleado (t_users.No_Empleado). */
    public boolean m_Checar_ConPassword(int a_idEmpleado, String a_password, String a_tipoChecada, String a_autor) {
        v_ultFolio = "";
        if (a_idEmpleado <= 0 || a_password == null || a_password.isEmpty()) {
            v_msg1 = "Err: falta id_empleado o password";
            v_msg2 = "";
            return false;
        }
        // Loads the users linked to the employee into dao.v_arrData. A failed read stops here with
        // the DAO messages.
        if (!m_resultado(dao.m_usuariosDelEmpleado(a_idEmpleado))) {
            return false;
        }
        // Each row is read as user, stored password and two name parts. The password comparison
        // ignores case, and the first matching user wins.
        for (String[] ren : dao.v_arrData) {
            // igual que el login: la clave guardada descifrada, o tal cual si no esta cifrada
            if (a_password.equalsIgnoreCase(new c_Encriptar_Maines().m_DES_ENCRIPTAR_Master(ren[1])) || !c_Encriptar_Maines.m_estaCifrada(ren[1]) && a_password.equalsIgnoreCase(ren[1])) {
                BN_RH_22_checadas bn = new BN_RH_22_checadas();
                bn.setId_empleado(a_idEmpleado);
                // trim removes the space left when one name part is empty.
                bn.setEmpleado((ren[2] + " " + ren[3]).trim());
                bn.setTipo_checada(a_tipoChecada);
                // The author defaults to the matching row's first column.
                bn.setAutor(a_autor == null || a_autor.isBlank() ? ren[0] : a_autor);
                return m_checar(bn, "PASSWORD", null);
            }
        }
        // The same message covers a wrong password and an employee with no linked users.
        v_msg1 = "Err: Empleado o password incorrectos";
        v_msg2 = "";
        return false;
    }

    /** Graba una checada con la fecha y hora dada (null: ahora); v_msg1 queda con "yyyy-MM-dd HH:mm:ss". */
    boolean m_checar(BN_RH_22_checadas a_bn, String a_origen, LocalDateTime a_cuando) {
        v_msg1 = v_msg2 = v_ultFolio = "";
        if (a_bn == null || a_bn.getId_empleado() <= 0) {
            v_msg1 = "Err: falta el empleado (id_empleado)";
            return false;
        }
        if (a_bn.getTipo_checada() == null || a_bn.getTipo_checada().isBlank()) {
            v_msg1 = "Err: falta tipo_checada";
            return false;
        }
        // Nanoseconds are cleared so the stored time and the returned text have whole seconds.
        LocalDateTime ahora = LocalDateTime.now().withNano(0);
        LocalDateTime cuando = a_cuando == null ? ahora : a_cuando.withNano(0);
        // Folio 0 starts the alta. The generated folio is read back from the bean afterwards.
        a_bn.setFolio(0);
        a_bn.setOrigen(a_origen);
        a_bn.setFecha_checada(Date.valueOf(cuando.toLocalDate()));
        a_bn.setHora_checada(cuando.format(K_HORA));
        // The capture time is always now, while the check-in date and time come from a_cuando when
        // it is given. A check-in entered later for an earlier time still records when it was
        // entered.
        a_bn.setFecha_captura(ahora.format(K_FECHA_HORA));
        if (!m_resultado(dao.m_Grabar(1, a_bn))) {
            // Prefixes "Err: " to whatever v_msg1 holds after m_resultado.
            v_msg1 = "Err: " + v_msg1;
            return false;
        }
        v_ultFolio = "" + a_bn.getFolio();
        // Example: an a_cuando of 08:05:30.4 saves hora 08:05:30 and returns that date with
        // 08:05:30 in v_msg1.
        v_msg1 = cuando.format(K_FECHA_HORA);
        return true;
    }

    /** Folio de una checada igual ya grabada (0 si no hay). */
    long m_folioIgual(int a_idEmpleado, LocalDateTime a_cuando) {
        // Uses the same K_HORA format as m_checar, so the time text has the same form as the one
        // saved.
        return dao.m_buscarIgual(a_idEmpleado, Date.valueOf(a_cuando.toLocalDate()), a_cuando.format(K_HORA));
    }

    static final DateTimeFormatter K_FECHA_HORA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter K_HORA = DateTimeFormatter.ofPattern("HH:mm:ss");
}
