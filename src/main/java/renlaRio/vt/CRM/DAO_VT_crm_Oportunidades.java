package renlaRio.vt.CRM;

import lanreLix.vt.CRM.BN_VT_crm_Oportunidades;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.vt.c_DAO_VT_Comun;

/** Oportunidades del CRM (clave folio). La tabla no esta definida en el codigo; se supone dbsd_ventas.t_crm_oportunidades. */
public class DAO_VT_crm_Oportunidades extends c_DAO_VT_Comun<BN_VT_crm_Oportunidades> {

    public String v_tableDB = "dbsd_ventas.t_crm_oportunidades";

    public DAO_VT_crm_Oportunidades(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_VT_crm_Oportunidades.class, "dbsd_ventas.t_crm_oportunidades");
    }

    /** oper 1 con folio 0 toma el siguiente folio; queda en el BN. */
    public boolean m_Grabar(int a_oper, BN_VT_crm_Oportunidades a_bn) {
        return m_grabar(a_oper, a_bn, "folio", false, true);
    }

    public boolean m_Abrir(String a_folio) {
        return m_abrirPor("folio", m_clave(a_folio));
    }

    public boolean m_Borrar(String a_folio) {
        return m_borrar("folio", a_folio);
    }
}
