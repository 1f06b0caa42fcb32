package renlaRio.rh;

import lanreLix.rh.BN_RH_22_checadas;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;

public class DAO_RH_22_checadas extends c_DAO_RH_Comun<BN_RH_22_checadas> {

    public DAO_RH_22_checadas(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_RH_22_checadas.class, "dbrh_nomina.t_checadas_web");
    }

    public boolean m_Abrir(String a_folio) {
        return m_abrirPor("folio", m_clave(a_folio));
    }

    /** oper 1 crea (folio generado por la base y puesto en el BN), oper 2 modifica. */
    public boolean m_Grabar(int a_oper, BN_RH_22_checadas a_bn) {
        return m_grabar(a_oper, a_bn, "folio", true);
    }

    public boolean m_Borrar(String a_folio) {
        return m_borrarPor("folio", m_clave(a_folio));
    }

    /** Folio de una checada igual (empleado, fecha y hora) ya grabada; 0 si no hay. */
    public long m_buscarIgual(int a_idEmpleado, java.sql.Date a_fecha, String a_hora) {
        if (!m_consultar("SELECT folio FROM " + v_tableName + " WHERE id_empleado = ? AND fecha_checada = ? AND hora_checada = ?",
                false, a_idEmpleado, a_fecha, a_hora) || v_arrData.length == 0) {
            return 0;
        }
        return Long.parseLong(v_arrData[0][0]);
    }

    /** Las claves de usuario ligadas al empleado (dbit_regmaestro.t_users.No_Empleado): renglones usuario, password, nombre. */
    public boolean m_usuariosDelEmpleado(int a_idEmpleado) {
        return m_consultar("SELECT usuario, password, Nombre_Empleado, Apellidos_Empleado FROM dbit_regmaestro.t_users WHERE No_Empleado = ?",
                false, a_idEmpleado);
    }
}

