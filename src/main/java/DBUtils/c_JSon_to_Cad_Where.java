/*
 * Turns a JSON request into pieces of a SQL statement: the select list, where, group by, order by
 * and limit, plus a few single-value lookups. Column lists have their quotes stripped, and each
 * comma-separated piece is matched against a whitelist regex; one failing piece makes the method
 * throw IllegalArgumentException. The where clause comes from the /filtros child, which is turned
 * into filter beans; c_parDB_filtros appends one condition per bean, chosen by the bean's type.
 * Each method parses the JSON again on its own, so they can be called in any order.
 */
package DBUtils;

import com.valvotor.util.JSon.c_JSon_GET;
import com.valvotor.util.util.c_StrToNum;
import com.valvotor.util.util.c_String;

import java.util.List;

import renlaRio.ACommons.c_parDB_filtros;

import restutils.Json.c_filtros_DB_maines_BN;
import restutils.Json.c_filtros_DB_maines_DAO;

public class c_JSon_to_Cad_Where {

    private static final String NOMBRE_SQL = "[A-Za-z_][A-Za-z0-9_]*";
    private static final String IDENT_SQL = NOMBRE_SQL + "(\\." + NOMBRE_SQL + ")?";
    /**
     * Accepts "*", "t.*", a column or table.column, or an aggregate such as "COUNT(DISTINCT
     * t.id)", each optionally followed by an alias with or without "as". The (?i) flag makes the
     * keywords case-insensitive.
     */
    private static final String PATRON_CAMPO = "(?i)\\*|" + NOMBRE_SQL + "\\.\\*|(" + IDENT_SQL + "|(count|sum|avg|min|max)\\s*\\(\\s*(distinct\\s+)?(\\*|" + IDENT_SQL + ")\\s*\\))(\\s+(as\\s+)?" + NOMBRE_SQL + ")?";
    /**
     * A group-by item is a column, a table.column, or a select-list position such as "2".
     */
    private static final String PATRON_GROUP_BY = IDENT_SQL + "|[0-9]+";
    /**
     * Same as group by, plus an optional asc or desc; example "t.fecha DESC, 2".
     */
    private static final String PATRON_ORDER_BY = "(?i)(" + IDENT_SQL + "|[0-9]+)(\\s+(asc|desc))?";

    /**
     * Every comma-separated piece is trimmed and must match the whole pattern, or the whole list
     * is rejected. For example "a,,b" throws because of its empty middle piece. If every piece
     * passes, the input is returned unchanged, untrimmed.
     */
    private static String m_validarListaCampos(String a_cad, String a_patron){
        for (String parte : a_cad.split(",")){
            if (!parte.trim().matches(a_patron)){
                throw new IllegalArgumentException("Lista de campos no valida");
            }
        }
        return a_cad;
    }

    public static String m_JSon_To_CamposDeseados(String arg_Json_filtros){
        final String cad_campos = c_JSon_GET.m_get_JSON_hijo(arg_Json_filtros, "/campos").replace("\"", "");
        // A blank or missing /campos selects all columns ("*").
        return m_validarListaCampos(cad_campos.isBlank() ? "*" : cad_campos, PATRON_CAMPO);
    }
        
    public static String m_JSon_To_GroupBy_mysql(String arg_Json_filtros){
        String cad_campos_group_by = c_JSon_GET.m_get_JSON_hijo(arg_Json_filtros, "/group_by");
        // The empty check runs before quotes are removed, so an empty child gives no clause.
        if (cad_campos_group_by.isEmpty()) {
            return "";
        }
        cad_campos_group_by = m_validarListaCampos(cad_campos_group_by.replace("\"", ""), PATRON_GROUP_BY);
        // The surrounding spaces let the result be concatenated straight into the statement.
        return " group by " + cad_campos_group_by + " ";
    }

    public static String m_JSon_To_OrderBy_mysql(String arg_Json_filtros){
        String cad_campos_orderBy = c_JSon_GET.m_get_JSON_hijo(arg_Json_filtros, "/order_by");
        if (cad_campos_orderBy.isEmpty()) {
            return "";
        }
        cad_campos_orderBy = m_validarListaCampos(cad_campos_orderBy.replace("\"", ""), PATRON_ORDER_BY);
        return " order by " + cad_campos_orderBy + " ";        
    }

    public static String m_JSon_To_Limit_rensMostrar(String arg_Json_filtros){

        String cad_maximo_RensMostrar = c_JSon_GET.m_get_JSON_hijo(arg_Json_filtros, "/limit");

        cad_maximo_RensMostrar = cad_maximo_RensMostrar.replace("\"", "");

        // Example: "\"50\"" becomes "50" and yields " limit 50 ", while 0 yields no clause at all.
        int no_rens_maximo = c_StrToNum.m_StringToInt(cad_maximo_RensMostrar);        
        if (no_rens_maximo == 0){
            return "";
        }

        return " limit "+no_rens_maximo+" "; 

    }


    /** 
     * Obtiene el valor de /incluir_cuerpo del JSon
    */
    @Deprecated
    public static boolean m_JSon_incluirCuerpoDetalle(String arg_Json_filtros){
        final String cad_valor = c_JSon_GET.m_get_JSON_hijo(arg_Json_filtros, "/incluir_cuerpo");

        return c_StrToNum.m_StringToBoolean(cad_valor);
    }

    /** 
     * Obtiene el valor de /formato_de_reporte del JSon, sin comillas y recortado a sus 2 primeros caracteres.
     * @param a_soloDosPrimerosDigitos no se usa; siempre se regresan los 2 primeros caracteres.
    */    
    public static String m_JSon_idFormatoDeReporte(String arg_Json_filtros, boolean a_soloDosPrimerosDigitos){
        String cad_valor = c_JSon_GET.m_get_JSON_hijo(arg_Json_filtros, "/formato_de_reporte");
        cad_valor = cad_valor.replace("\"", "");
        return c_String.m_subString_Izq(cad_valor, 2);
    }    

    

    /**
     * Returns either "" or a string that starts with " where ". Callers can therefore splice the
     * result into SQL without checking it first.
     */
    public static String m_JSon_To_Where(String arg_Json_filtros){

        //Obtengo el conjunto de filtros que se mandan dentro de etiqueta /filtros
        final String cad_json_filtros = c_JSon_GET.m_get_JSON_hijo(arg_Json_filtros, "/filtros");
        //Convierto los filtros desde formato JSon a un listado de BNs que los interpretare facilmente usando POJOs
        final List<c_filtros_DB_maines_BN> v_listFilstros_BNs = c_filtros_DB_maines_DAO.m_Json_to_BNs(cad_json_filtros);

        // With no filters the result is "", so a caller's placeholder is simply removed.
        if (v_listFilstros_BNs == null || v_listFilstros_BNs.isEmpty()) {
            return "";
        }

        String campo="";
        String tipo="";
        String cad_ini="";
        String cad_fin="";
        String comod_izq_x = "";
        String comod_der_x = "";
        boolean izq_comodin = false;
        boolean der_comodin = false;
        boolean excluir = false;

        final StringBuilder cad_sql = new StringBuilder("");
        for (int ren=0; ren < v_listFilstros_BNs.size(); ren++){
            campo = v_listFilstros_BNs.get(ren).getCampo();
                //Un filtro con el campo "campo_sql" no forma parte del where
                if (campo.equalsIgnoreCase("campo_sql")){
                    continue;
                }
            // The type match below is case-sensitive, so "Numero" falls through to the default
            // string handling.
            tipo = v_listFilstros_BNs.get(ren).getTipo().equals("")? "cadena" : v_listFilstros_BNs.get(ren).getTipo(); //Si viene vacio, lo pongo por default
            cad_ini = v_listFilstros_BNs.get(ren).getValorIni();
            cad_fin = v_listFilstros_BNs.get(ren).getValorFin();
            comod_izq_x = v_listFilstros_BNs.get(ren).getComod_izq();
            comod_der_x = v_listFilstros_BNs.get(ren).getComod_der();
            //Si el comodin viene vacio, se usa por default
            izq_comodin = comod_izq_x.equals("")? true : c_StrToNum.m_StringToBoolean(v_listFilstros_BNs.get(ren).getComod_izq());
            der_comodin = comod_der_x.equals("")? true : c_StrToNum.m_StringToBoolean(v_listFilstros_BNs.get(ren).getComod_der());
            // The exclude flag reaches the string, number and group calls only; the date and
            // boolean calls ignore it, and only number and date use the end value.
            excluir = c_StrToNum.m_StringToBoolean(v_listFilstros_BNs.get(ren).getValorNot());


            switch(tipo){
                case "cadena":
                    c_parDB_filtros.m_Cad_AND(cad_sql, campo, cad_ini, izq_comodin, der_comodin, excluir);
                    break;

                case "numero":
                case "num":
                    c_parDB_filtros.m_Num_AND(cad_sql, campo, cad_ini, cad_fin, excluir);
                    break;

                case "fecha":
                    c_parDB_filtros.m_Fecha_AND(cad_sql, campo, cad_ini, cad_fin);
                    break;

                case "boolean":
                case "bool":
                    c_parDB_filtros.m_Boolean_AND(cad_sql, campo, cad_ini);
                    break;

                case "group_cad":
                    c_parDB_filtros.m_Cad_Conj_AND(cad_sql, campo, cad_ini, excluir);
                    break;

                case "group_num":
                    c_parDB_filtros.m_Num_Conj_AND(cad_sql, campo, cad_ini, excluir);
                    break;
                
                default:
                    c_parDB_filtros.m_Cad_AND(cad_sql, campo, cad_ini, izq_comodin, der_comodin, excluir);
                    break;
            }

        }//FIN FOR

        //SI SI QUEDO CONCATENANDO ALGUN FILTRO, ENTONCES AGREGO EL WHERE INICIAL 
        if (cad_sql.toString().length()  > 0){

            // Inserted only once at least one filter appended something, so filters that produce
            // nothing leave no bare " where ".
            cad_sql.insert(0, " where ");
        }

        return cad_sql.toString();

    }



    /**
     * Reads the filter list from the JSON passed in, not from its /filtros child. Returns the
     * start value of the first filter whose field is "sql_cad", ignoring case, or "" if there is
     * none.
     */
    public static String m_get_Campo_SQL_desdeFluytter(String arg_Json_filtros){

        final List<c_filtros_DB_maines_BN> v_listFilstros_BNs = c_filtros_DB_maines_DAO.m_Json_to_BNs(arg_Json_filtros); 

        if (v_listFilstros_BNs == null || v_listFilstros_BNs.isEmpty()) {
            return "";
        }

        String campo="";

        for (int ren=0; ren < v_listFilstros_BNs.size(); ren++){
            campo = v_listFilstros_BNs.get(ren).getCampo();
            if (campo.equalsIgnoreCase("sql_cad")){
                return v_listFilstros_BNs.get(ren).getValorIni();
            }
           
        }//FIN FOR

        return "";

    }

    /**
     * Works like the sql_cad lookup but for "sql_tipo", converting the start value to int; 0 means
     * absent.
     */
    public static int m_get_SQL_Tipo_desdeFluytter(String arg_Json_filtros){

        final List<c_filtros_DB_maines_BN> v_listFilstros_BNs = c_filtros_DB_maines_DAO.m_Json_to_BNs(arg_Json_filtros); 

        if (v_listFilstros_BNs == null || v_listFilstros_BNs.isEmpty()) {
            return 0;
        }

        String campo="";

        for (int ren=0; ren < v_listFilstros_BNs.size(); ren++){
            campo = v_listFilstros_BNs.get(ren).getCampo();
            if (campo.equalsIgnoreCase("sql_tipo")){
                return c_StrToNum.m_StringToInt( v_listFilstros_BNs.get(ren).getValorIni());
            }
           
        }//FIN FOR

        return 0;

    }


}
