package renlaRio.vt;

import lanreLix.vt.BN_SD_15_Pedido_CAB;
import lanreLix.vt.BN_SD_15_Pedido_DET;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

/** Pedidos: dbsd_ventas.t_pedidos_cab + t_pedidos_det. */
public class DAO_SD_15_Pedidos extends c_DAO_VT_Docto<BN_SD_15_Pedido_CAB, BN_SD_15_Pedido_DET> {

    /** Usuario de la sesion que modifica o borra un pedido. */
    public static class c_Operador {
        public final String v_usuario;
        public final boolean v_esAdmin;
        public final int v_noEmpleado;

        public c_Operador(String a_usuario, boolean a_esAdmin, int a_noEmpleado) {
            v_usuario = a_usuario;
            v_esAdmin = a_esAdmin;
            v_noEmpleado = a_noEmpleado;
        }

        /** El admin opera cualquier pedido; los demas solo los suyos (autor o vendedor). */
        public boolean m_puedeOperar(BN_SD_15_Pedido_CAB a_pedido) {
            return v_esAdmin || v_usuario.equalsIgnoreCase(a_pedido.getAutor())
                    || (v_noEmpleado > 0 && v_noEmpleado == a_pedido.getId_Vendedor());
        }
    }

    public DAO_SD_15_Pedidos(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_SD_15_Pedido_CAB.class, BN_SD_15_Pedido_DET.class,
                "dbsd_ventas.t_pedidos_cab", "dbsd_ventas.t_pedidos_det", "pedido", "id_pedido");
    }

    /** "" si la fecha de captura del pedido es valida; si no, el error. */
    public static String m_validarFechaCaptura(BN_SD_15_Pedido_CAB a_bn) {
        return m_validarFecha(a_bn);
    }

    public boolean m_Abrir(String a_folio, String a_serie, boolean a_conDet) {
        return m_abrirDocto(a_folio, a_serie, a_conDet);
    }

    public boolean m_Grabar(int a_oper, BN_SD_15_Pedido_CAB a_bn) {
        return m_grabarDocto(a_oper, a_bn);
    }

    public boolean m_Borrar(String a_folio, String a_serie) {
        return m_borrarDocto(a_folio, a_serie);
    }
}
