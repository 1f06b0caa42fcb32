/*
 * Brings a tenant's database schema up to the version in c_Mem_Static.K_Maines_Version. It reads
 * the version stored in the K_SYS_Maines_Version row and, if that is lower, detects the database
 * engine from the connection metadata. It then runs that engine's versioned SQL commands and
 * writes the new version. Both public methods are synchronized on this application-scoped bean, so
 * only one tenant is processed at a time.
 */
package meldeLia;

import EJB.A_Configuracion.c_Mem_Static;

import com.valvotor.util.util.c_StrToNum;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;

import java.util.List;

import lanreLix.ti.BN_TI_configSys3;

import renlaRio.ABPoolConexion_tenant.c_Interfaz_providerConexionDB_ParaDAOs;
import renlaRio.ti.DAO_IT_configSys3;

@ApplicationScoped
public class c_VersionMaines_Actualizar {
    @Inject private c_Interfaz_providerConexionDB_ParaDAOs miTenantProvider;
    /**
     * Set by m_verificarVersionMaines and reused by m_ActualizacionAutomatica, so the update
     * method relies on a prior verify call having created it for the same tenant.
     */
    DAO_IT_configSys3 dao_config3;
    
    private String v_msg = "";
    private String cad_nombreVariable = "K_SYS_Maines_Version";
    /**
     * Each command row holds a version string in position 0 and the SQL text in position 1.
     */
    private int col_0_version = 0;
    private int col_1_cadSQL = 1;

    
    /**
     * Returns true when the schema is already current or after an update attempt, even if that
     * attempt recorded errors; it returns false only when no connection could be opened.
     */
    public synchronized boolean m_verificarVersionMaines(String tenantId) {

        dao_config3 = new DAO_IT_configSys3(miTenantProvider);
        String cadSQL = "SELECT valor_double_1 FROM dbit_config.t_config_sys3 WHERE variable='" + cad_nombreVariable + "'";
        
        boolean res = dao_config3.m_Metadata_(1, cadSQL, true);
        
        // A failed query or a missing row gives 0, which is below any positive system version, so
        // every command in the list passes the version filter.
        double versionACtual = (res && !dao_config3.v_listBNs.isEmpty() ? ((BN_TI_configSys3) dao_config3.v_listBNs.get(0)).getValor_double_1() : 0);
        
        
         double tolerancia = 0.00005;  // margen para comparar versiones double
        // For example, with a system version of 2.0, a stored 1.99996 meets the 1.99995 threshold
        // and counts as current.
        if (versionACtual >= (c_Mem_Static.K_Maines_Version - tolerancia)) return true;  

        String dbName = "";
        try {
            // Picks the SQL dialect from the product name. If there is no connection (unknown
            // tenant, database down) there is nothing to update.
            try (java.sql.Connection cn = miTenantProvider.get()) { dbName = cn.getMetaData().getDatabaseProductName(); }
        } catch (Exception e) {
            return false;
        }
        m_ActualizacionAutomatica(versionACtual, m_querysSegunMotor(dbName)); //si el tenant tiene version actual 0 o menor a la del sistema K_Sys_Maines_Version, procedera a intentar actualizar

        return true;
        
    }    
    
    /**
     * The match is a case-insensitive substring test on the product name; any other name,
     * including an empty one, falls back to the MySQL commands.
     */
    private i_VersionMaines_Querys m_querysSegunMotor(String dbName) {
        String motor = dbName == null ? "" : dbName.toUpperCase();
        if (motor.contains("H2")) {
            return new c_VersionMaines_Querys_H2();
        }
        if (motor.contains("POSTGRES")) {
            return new c_VersionMaines_Querys_Postgres();
        }
        return new c_VersionMaines_Querys_MySQL();
    }
    
    public synchronized void m_ActualizacionAutomatica(double a_versionEnDB, i_VersionMaines_Querys a_querys) {
        // For example, a stored 1.30 gives a threshold of 1.2998, so a row tagged 1.30 is run
        // again along with every later row.
        double v_version_desde_donde_seActualizara = a_versionEnDB - 0.0002;//ojo: esta variable es para si agregas una nueva actualizacion anterior a a_version_desde_donde_seActualizara no la aplique porque contiene una version MENOR a dicha.

        List<List<String>> liscaComandos = a_querys.m_listaActualizaciones();
        if (liscaComandos == null) {
            liscaComandos = List.of();
        }
        StringBuilder errorAcum = new StringBuilder();

        for (int ren = 0; ren < liscaComandos.size(); ren++) {
            try{
                // Rows that are null, too short, without a version or without SQL are skipped
                // silently.
                if (liscaComandos.get(ren) == null || liscaComandos.get(ren).size() < 2) continue;

                String cad_ver = liscaComandos.get(ren).get(col_0_version);
                if (cad_ver == null || cad_ver.isEmpty()) continue;

                double version_ren_actual = c_StrToNum.m_StringToDouble(cad_ver);
                if (version_ren_actual < v_version_desde_donde_seActualizara) continue;

                String cadSQL = liscaComandos.get(ren).get(col_1_cadSQL);
                if (cadSQL == null || cadSQL.isBlank()) continue;

                // A failed command only adds the DAO's message to errorAcum; the loop goes on to
                // the next row.
                boolean resUpd = dao_config3.m_executeUpdate(cadSQL);
                if (!resUpd) {
                    errorAcum.append(dao_config3.v_msg1).append("\n");
                }

                try {
                    Thread.sleep(200); // pequeña pausa entre comandos
                } catch (InterruptedException err) {
                    errorAcum.append("Sleep interrumpido en ren ").append(ren)
                            .append(": ").append(err.toString()).append("\n");
                }
            } catch(Exception e) {
                errorAcum.append(e.toString()).append("\n");
            }        
        }

        // The new version is written even if some commands failed, so the next check sees the
        // tenant as current.
        if (c_Mem_Static.K_Maines_Version > 0) {
            try {
                boolean resPutVer = dao_config3.m_executeUpdate(a_querys.m_sqlGrabarVersion(c_Mem_Static.K_Maines_Version));
                if (!resPutVer) {
                    errorAcum.append("No se pudo grabar la version: ").append(dao_config3.v_msg1).append("\n");
                }
            } catch (Exception e) {
                errorAcum.append("No se pudo grabar la version: ").append(e.toString()).append("\n");
            }
        } else {
            errorAcum.append("K_Maines_Version no inicializada; no se grabo la version\n");
        }
        
        // Errors are only printed to standard output, and nothing is returned to the caller; when
        // no errors occurred, an empty line is printed.
        System.out.println(errorAcum.toString());        
    }       
    
}
