/*
 * Mutable static values shared process-wide; the version defaults to 0 and the letter "b".
 */
package EJB.A_Configuracion;

public class c_Mem_Static {
    
    public static double K_Maines_Version = 0;
    public static String K_Maines_Version_Letra = "b";
 
}
