/*
 * Maps system configuration variables onto dbit_config.t_config_sys3 keyed by variable. It reads
 * the company and branches JSON out of the K_EMPRESA_RAZONSOCIAL row.
 */
package renlaRio.ti;

import lanreLix.ti.BN_TI_configSys3;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ACommons.c_DAO_Comun;

/** Variables de configuracion del sistema (dbit_config.t_config_sys3), llave: variable. */
public class DAO_IT_configSys3 extends c_DAO_Comun<BN_TI_configSys3> {

    public DAO_IT_configSys3(c_Interfaz_providerConexionDB_ParaDAOs a_provider) {
        super(a_provider, BN_TI_configSys3.class, "dbit_config.t_config_sys3", "variable", CLAVE_DEL_BN);
    }

    /** JSON de la razon social y sus sucursales (valor_string_2 de K_EMPRESA_RAZONSOCIAL); "" si no existe. */
    public String m_get_JSOn_RAzonSocialYsucursales() {
        // Passes true to m_Abrir so that the row is loaded into v_listaBNs, which the next line
        // reads.
        if (!m_Abrir("K_EMPRESA_RAZONSOCIAL", true)) {
            return "";
        }
        // Only the first loaded bean is read. A null value becomes "", and surrounding spaces are
        // trimmed.
        String json = v_listaBNs.get(0).getValor_string_2();
        return json == null ? "" : json.trim();
    }
}
