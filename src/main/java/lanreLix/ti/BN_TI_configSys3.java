package lanreLix.ti;

import EJB.TI.BN_ConfigSys3;

/** Variable de configuracion del sistema (dbit_config.t_config_sys3): el mismo BN que EJB.TI.BN_ConfigSys3. */
public class BN_TI_configSys3 extends BN_ConfigSys3 {
}
