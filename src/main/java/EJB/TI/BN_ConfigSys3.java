/*
 * Plain bean holding one configuration entry: an identifying variable, module and three grouping
 * levels, followed by typed value slots with getters and setters. Strings start empty, numbers at
 * 0, booleans true and the date null, so only getValor_date_1 can return null on a fresh instance.
 */
package EJB.TI;

import java.sql.Date;

public class BN_ConfigSys3 {

    /**
     * variable, modulo, MegaGrupo, Grupo and SubGrupo together name the entry; the valor_* fields
     * hold its value.
     */
    private String variable = "";
    private String modulo = "";
    private String MegaGrupo = "";
    private String Grupo = "";
    private String SubGrupo = "";
    /**
     * There are two slots each for int, double and boolean, four for String and one for Date;
     * callers read whichever slot matches the entry's type.
     */
    private int valor_int_1 = 0;
    private String valor_string_1 = "";
    private double valor_double_1 = 0.0;
    /**
     * Both booleans default to true, so a bean whose flags were never set reads as true, not
     * false.
     */
    private boolean valor_boolean_1 = true;
    /**
     * This is java.sql.Date, and the only field whose default is null.
     */
    private Date valor_date_1 = null;
    private String valor_string_2 = "";
    private int valor_int_2 = 0;
    private boolean valor_boolean_2 = true;
    private double valor_double_2 = 0.0;
    private String valor_string_3 = "";
    private String valor_string_4 = "";


    /**
     * Every default comes from the field initializers above; the constructor body changes no
     * field's value.
     */
    public BN_ConfigSys3() {
    
    variable=variable;
    
    }//Constructor por Default!


    public String getVariable() {
        return variable;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }

    public String getModulo() {
        return modulo;
    }

    public void setModulo(String modulo) {
        this.modulo = modulo;
    }

    public String getMegaGrupo() {
        return MegaGrupo;
    }

    /**
     * The fields MegaGrupo, Grupo and SubGrupo begin with a capital letter while the parameters do
     * not, so these setters need no this.
     */
    public void setMegaGrupo(String megaGrupo) {
        MegaGrupo = megaGrupo;
    }

    public String getGrupo() {
        return Grupo;
    }

    public void setGrupo(String grupo) {
        Grupo = grupo;
    }

    public String getSubGrupo() {
        return SubGrupo;
    }

    public void setSubGrupo(String subGrupo) {
        SubGrupo = subGrupo;
    }

    public int getValor_int_1() {
        return valor_int_1;
    }

    public void setValor_int_1(int valor_int_1) {
        this.valor_int_1 = valor_int_1;
    }

    public String getValor_string_1() {
        return valor_string_1;
    }

    public void setValor_string_1(String valor_string_1) {
        this.valor_string_1 = valor_string_1;
    }

    public double getValor_double_1() {
        return valor_double_1;
    }

    public void setValor_double_1(double valor_double_1) {
        this.valor_double_1 = valor_double_1;
    }

    /**
     * Boolean getters use the is prefix, while every other type uses get.
     */
    public boolean isValor_boolean_1() {
        return valor_boolean_1;
    }

    public void setValor_boolean_1(boolean valor_boolean_1) {
        this.valor_boolean_1 = valor_boolean_1;
    }

    /**
     * The stored Date reference is returned and set as is, so the caller and the bean share the
     * same instance.
     */
    public Date getValor_date_1() {
        return valor_date_1;
    }

    public void setValor_date_1(Date valor_date_1) {
        this.valor_date_1 = valor_date_1;
    }

    public String getValor_string_2() {
        return valor_string_2;
    }

    public void setValor_string_2(String valor_string_2) {
        this.valor_string_2 = valor_string_2;
    }

    public int getValor_int_2() {
        return valor_int_2;
    }

    public void setValor_int_2(int valor_int_2) {
        this.valor_int_2 = valor_int_2;
    }

    public boolean isValor_boolean_2() {
        return valor_boolean_2;
    }

    public void setValor_boolean_2(boolean valor_boolean_2) {
        this.valor_boolean_2 = valor_boolean_2;
    }

    public double getValor_double_2() {
        return valor_double_2;
    }

    public void setValor_double_2(double valor_double_2) {
        this.valor_double_2 = valor_double_2;
    }

    public String getValor_string_3() {
        return valor_string_3;
    }

    public void setValor_string_3(String valor_string_3) {
        this.valor_string_3 = valor_string_3;
    }

    public String getValor_string_4() {
        return valor_string_4;
    }

    public void setValor_string_4(String valor_string_4) {
        this.valor_string_4 = valor_string_4;
    }

    
}
