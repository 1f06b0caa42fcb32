/*
 * Declares a version key constant, a nested string-list provider, and SQL built from a numeric
 * version.
 */
package meldeLia;

import java.util.List;

public interface i_VersionMaines_Querys {
	
	
	////////// VERSION DB MAINES
	
	String K_VARIABLE_VERSION = "K_SYS_Maines_Version";
	
	List<List<String>> m_listaActualizaciones();
	
	String m_sqlGrabarVersion(double a_version);
	

}
