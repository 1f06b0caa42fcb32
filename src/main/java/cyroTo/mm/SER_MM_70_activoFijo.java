package cyroTo.mm;

import lanreLix.mm.BN_MM_70_activoFijo;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Activos fijos: dbmm_regmaestro.t_activofijo_web. */
public class SER_MM_70_activoFijo extends c_DAO_Comun<BN_MM_70_activoFijo> {

    public String v_id_Ult = "";
    public String[] v_tits = new String[0];

    public SER_MM_70_activoFijo(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_MM_70_activoFijo.class, "dbmm_regmaestro.t_activofijo_web", "id_principal", CLAVE_MAX);
    }

    /** El activo; null si no existe. */
    public BN_MM_70_activoFijo m_abrir(String a_idPrincipal) {
        return m_Abrir(a_idPrincipal) ? v_BN : null;
    }

    /** oper 1 alta (id 0 toma el siguiente), 2 modificar. */
    public boolean m_GRABAR_MACRO(int a_oper, BN_MM_70_activoFijo a_bn) {
        boolean res = m_Grabar(a_oper, a_bn);
        v_id_Ult = res ? String.valueOf(a_bn.getId_principal()) : "";
        return res;
    }

    /** SELECT campos FROM la tabla con el where dado; titulos en v_tits, datos en v_arrData. */
    public boolean m_Lista_Filtrada(String a_campos, String a_where) {
        boolean res = m_consultar("SELECT " + (a_campos == null || a_campos.isBlank() ? "*" : a_campos) + " FROM " + v_tableName + " " + a_where, false);
        v_tits = v_titsCampos;
        return res;
    }

    /** El calculo de la depreciacion (tasas por clase de activo) aun no esta implementado. */
    public boolean m_actualizar_ValorActualDepreciado_mySQL(int a_year, String a_idsSeparadosComa) {
        v_msg1 = "Err: el calculo del valor actual depreciado aun no implementado";
        v_msg2 = "";
        return false;
    }
}
