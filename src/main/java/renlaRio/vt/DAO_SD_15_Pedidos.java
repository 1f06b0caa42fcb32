/*
 * Maps orders onto the shared header/detail DAO and adds two rules used when orders are changed.
 * c_Operador decides whether a session user may touch a given order by admin flag, authorship or
 * salesperson number. m_validarFechaCaptura checks the capture date of any BN_SD_docVta_CAB, which
 * lets other document DAOs reuse it as a static call.
 */
package renlaRio.vt;

import java.time.LocalDate;

import lanreLix.vt.BN_SD_15_Pedido_CAB;
import lanreLix.vt.BN_SD_15_Pedido_DET;
import lanreLix.vt.BN_SD_docVta_CAB;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Docto;

/** Pedidos: dbsd_ventas.t_pedidos_cab + t_pedidos_det. */
public class DAO_SD_15_Pedidos extends c_DAO_Docto<BN_SD_15_Pedido_CAB, BN_SD_15_Pedido_DET> {

    /** Usuario de la sesion que modifica o borra un pedido. */
    public static class c_Operador {
        /**
         * Compared case-insensitively with the order's author.
         */
        public final String v_usuario;
        public final boolean v_esAdmin;
        /**
         * Zero or negative means the user has no employee number, so the salesperson match is
         * skipped.
         */
        public final int v_noEmpleado;

        public c_Operador(String a_usuario, boolean a_esAdmin, int a_noEmpleado) {
            v_usuario = a_usuario;
            v_esAdmin = a_esAdmin;
            v_noEmpleado = a_noEmpleado;
        }

        /** El admin opera cualquier pedido; los demas solo los suyos (autor o vendedor). */
        public boolean m_puedeOperar(BN_SD_15_Pedido_CAB a_pedido) {
            // Example: user "ana", not admin, employee 0 may operate only orders whose author is
            // "ANA" in any case, because an employee number of 0 never matches a salesperson id,
            // not even an id of 0.
            return v_esAdmin || v_usuario.equalsIgnoreCase(a_pedido.getAutor())
                    || (v_noEmpleado > 0 && v_noEmpleado == a_pedido.getId_Vendedor());
        }
    }

    public DAO_SD_15_Pedidos(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_SD_15_Pedido_CAB.class, BN_SD_15_Pedido_DET.class,
                "dbsd_ventas.t_pedidos_cab", "dbsd_ventas.t_pedidos_det", "pedido", "id_pedido", "serie", CLAVE_MAX);
    }

    /** "" si la fecha de captura del documento de ventas es valida (yyyy-MM-dd); si no, el error. */
    public static String m_validarFechaCaptura(BN_SD_docVta_CAB<?> a_bn) {
        if (a_bn == null) {
            return "Err: No se recibio el documento";
        }
        // A null date is turned into "", so null and blank both give the missing-date error
        // instead of a parse error.
        String f = a_bn.getFecha() == null ? "" : a_bn.getFecha().trim();
        if (f.isEmpty()) {
            return "Err: Falta la fecha de captura";
        }
        try {
            // Only the first 10 characters are parsed as ISO yyyy-MM-dd, so a date followed by a
            // time passes; any other layout throws and is returned as the error text with the
            // original value.
            LocalDate.parse(f.length() > 10 ? f.substring(0, 10) : f);
            return "";
        } catch (Exception e) {
            return "Err: Fecha de captura no valida: " + f;
        }
    }
}
