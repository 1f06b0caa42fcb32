package lanreLix.ti;

import java.sql.Date;

/** Variable de configuracion del sistema (dbit_config.t_config_sys3). */
public class BN_TI_configSys3 {

    private String variable = "";
    private String modulo = "";
    private String MegaGrupo = "";
    private String Grupo = "";
    private String SubGrupo = "";
    private int valor_int_1 = 0;
    private String valor_string_1 = "";
    private double valor_double_1 = 0.0;
    private boolean valor_boolean_1 = false;
    private Date valor_date_1 = null;
    private String valor_string_2 = "";
    private int valor_int_2 = 0;
    private boolean valor_boolean_2 = false;
    private double valor_double_2 = 0.0;
    private String valor_string_3 = "";
    private String valor_string_4 = "";

    public BN_TI_configSys3() { }

    public String getVariable() { return variable; }

    public String getValor_string_1() { return valor_string_1; }

    public String getValor_string_2() { return valor_string_2; }

    public String getValor_string_3() { return valor_string_3; }

    public int getValor_int_1() { return valor_int_1; }

    public double getValor_double_1() { return valor_double_1; }

    public boolean isValor_boolean_1() { return valor_boolean_1; }

    public boolean isValor_boolean_2() { return valor_boolean_2; }
}
