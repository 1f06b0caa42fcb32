/*
 * Maps CRM opportunities onto dbsd_ventas.t_crm_oportunidades keyed by folio, in CLAVE_MAX mode,
 * and exposes the table name again as v_tableDB.
 */
package renlaRio.vt.CRM;

import lanreLix.vt.CRM.BN_VT_crm_Oportunidades;
import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Oportunidades del CRM (clave folio, el siguiente en el alta). La tabla no esta definida en el codigo; se supone dbsd_ventas.t_crm_oportunidades. */
public class DAO_VT_crm_Oportunidades extends c_DAO_Comun<BN_VT_crm_Oportunidades> {

    /**
     * Field initializers run after the super constructor returns, so this copies v_tableName as
     * the base constructor left it.
     */
    public String v_tableDB = v_tableName;

    public DAO_VT_crm_Oportunidades(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_VT_crm_Oportunidades.class, "dbsd_ventas.t_crm_oportunidades", "folio", CLAVE_MAX);
    }
}
