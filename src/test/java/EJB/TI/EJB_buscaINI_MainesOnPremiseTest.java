package EJB.TI;

import static A_Inicio.c_ServidorPrueba.K_PASS_SEMILLA;
import static A_Inicio.c_ServidorPrueba.K_TENANT_HEADER;
import static A_Inicio.c_ServidorPrueba.K_TENANT_INI;
import static A_Inicio.c_ServidorPrueba.m_baseOnPremise;
import static A_Inicio.c_ServidorPrueba.m_basic;
import static A_Inicio.c_ServidorPrueba.m_pedirA;
import static A_Inicio.c_ServidorPrueba.m_rutaBdOnPremise;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** CORE-19: con maines.ini (MAINES_INI_PATH) la empresa de [EMPRESAS] entra a su base H2 local, sin la lista central. */
class EJB_buscaINI_MainesOnPremiseTest {

    private static JSONObject m_login(String a_tenant) throws Exception {
        return new JSONObject(m_pedirA(m_baseOnPremise(), "/usuarios/login", "{}", K_TENANT_HEADER, a_tenant, "authorization", m_basic("maines", K_PASS_SEMILLA)).body());
    }

    @Test
    void empresa_del_ini_entra_a_su_base_h2_local_y_otra_no() throws Exception {
        JSONObject ini = new JSONObject(m_pedirA(m_baseOnPremise(), "/config/mainesonpremisebuscaini", null).body());
        assertTrue(ini.getBoolean("onPremise"));
        assertEquals(K_TENANT_INI, ini.getJSONArray("empresas").getJSONObject(0).getString("id"));
        JSONObject r = m_login(K_TENANT_INI);
        assertTrue(r.getBoolean("resp"), r.toString());
        assertEquals("H2", r.getJSONObject("docto_json").getJSONObject("maines_licencia").getString("motor_db"));
        assertTrue(Files.exists(m_rutaBdOnPremise().resolve(K_TENANT_INI).resolve(K_TENANT_INI + ".mv.db")));
        // una empresa que no esta en el ini va a la lista central, que aqui no existe
        assertFalse(m_login("7602").getBoolean("resp"));
    }
}
