package norreZa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import norreZa.H2.c_H2TenantProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import velraVan.c_BN_empresa_tenant;
import velraVan.c_ListadoDeTenantsEnMem_crud;

/** De los datos de conexion del tenant salen su motor y, para H2, su base. */
class c_ResolucionTenantTest {

    @Test
    void el_motor_sale_del_host_puerto_y_motor_db() {
        String[][] casos = {{"h2", "0", "", "H2"}, {"/opt/maineserp_data/bd_h2", "0", "", "H2"}, {"10.0.0.5", "0", "", "H2"},
                {"carpeta", "3306", "", "H2"}, {"10.0.0.5", "3306", "", "MYSQL"}, {"localhost", "3306", "", "MYSQL"},
                {"maines_mysql", "3306", "", "MYSQL"}, {"db.example.com", "3306", "", "MYSQL"}, {"10.0.0.5", "3306", "postg", "POSTG"}};
        for (String[] c : casos) {
            assertEquals(c[3], new c_BN_empresa_tenant(c[0], Integer.parseInt(c[1]), true, c[2]).m_motorEnUso(), String.join(" ", c));
        }
        // el primer registro de un tenant se conserva
        c_ListadoDeTenantsEnMem_crud lista = new c_ListadoDeTenantsEnMem_crud();
        lista.m_agregarTenant("7501", true, "h2", "0", true, "");
        lista.m_agregarTenant(" 7501 ", false, "10.0.0.5", "3306", true, "");
        assertEquals("H2", lista.m_datosDeConexion("7501").m_motorEnUso());
        assertEquals(null, lista.m_datosDeConexion("7599"));
    }

    @Test
    void ruta_absoluta_abre_base_local_que_se_inicializa_solo_si_es_nueva(@TempDir Path a_dir) throws Exception {
        c_H2TenantProvider p = new c_H2TenantProvider("7401", a_dir.toString());
        try (Connection cn = p.getConnection(); Statement st = cn.createStatement()) {
            assertTrue(Files.exists(a_dir.resolve("7401.mv.db")));
            assertEquals(1, st.executeUpdate("DELETE FROM dbit_regmaestro.t_users"));   // el usuario semilla
        }
        p.shutdown();
        c_H2TenantProvider p2 = new c_H2TenantProvider("7401", a_dir.toString());
        try (Connection cn = p2.getConnection(); Statement st = cn.createStatement(); ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM dbit_regmaestro.t_users")) {
            rs.next();
            assertEquals(0, rs.getInt(1));   // la base ya existia: no se vuelve a sembrar
        }
        p2.shutdown();
        assertThrows(IllegalArgumentException.class, () -> new c_H2TenantProvider("7402;INIT=x", a_dir.toString()));
    }
}
