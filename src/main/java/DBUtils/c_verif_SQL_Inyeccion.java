/*
 * Screens a filter string for SQL keywords, comment markers and timing functions, and returns
 * false on the first match or true when none is found. The reason for a rejection is stored in the
 * per-thread v_msg for callers to read after a false result.
 */
package DBUtils;

public class c_verif_SQL_Inyeccion {
    public static final ThreadLocal<String> v_msg = ThreadLocal.withInitial(() -> "");   // de cada hilo: cada peticion lee el suyo

    public static boolean m_verifSQL(String arg_sql, boolean arg_verif_No_Vacio){
        
        if (arg_verif_No_Vacio){
            // arg_sql must not be null, or this line or toLowerCase throws NullPointerException.
            if (arg_sql.equals("")){
                v_msg.set("Argumentos recibidos (Filtros) No deben ser vacio");
                return false;
            }    
        }
        

        // This message is set before any keyword test, so every later false result carries it. A
        // true result also leaves this text in v_msg.
        v_msg.set("Argumentos Invalidos, codigo sospechoso");
        // Lowercasing makes every check case-insensitive. For example, "DROP Table" becomes "drop
        // table" and is rejected by the drop test.
        arg_sql = arg_sql.toLowerCase();

        if (arg_sql.contains("delete")){
            return false;
        } else if (arg_sql.contains("union")) {
            return false;
        } else if (arg_sql.contains("drop")) {
            return false;
        } else if (arg_sql.contains("insert")) {
            return false;
        } else if (arg_sql.contains("modify")) {
            return false;
        } else if (arg_sql.contains("alter")) {
            return false;
        } else if (arg_sql.contains("add")) {
            return false;
        } else if (arg_sql.contains("truncate")) {
            return false;
        } else if (arg_sql.contains("update")) {
            return false;
        } else if (arg_sql.contains("select")) {
            return false;
        } else if (arg_sql.contains("--") || arg_sql.contains("/*") || arg_sql.contains("*/")) {
            return false;
        } else if (arg_sql.contains("sleep") || arg_sql.contains("benchmark") || arg_sql.contains("waitfor")) {
            return false;
        }
        return true;
    }
}
